/*
 * Declares the database gather plugin with a fixed ID string; start and stop are empty, so loading
 * or unloading it runs no setup or cleanup.
 */
package com.fenvoza.dbgather;

import com.fenvoza.framework.extend.plugin.AbstractPlugin;
import com.fenvoza.framework.extend.plugin.PluginException;

/**
 * 数据库采集插件
 * 
 */
public class DBGatherPlugin extends AbstractPlugin {
	public static final String ID = "com.fenvoza.dbgather";

	@Override
	public void start() throws PluginException {
	}

	@Override
	public void stop() throws PluginException {
	}
}
