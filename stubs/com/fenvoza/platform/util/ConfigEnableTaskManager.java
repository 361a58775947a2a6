package com.fenvoza.platform.util;

import com.fenvoza.framework.collection.Mapx;

/**
 * Stand-in for the host CMS: a kind of scheduled task whose tasks are configured by the user;
 * the host's scheduler lists them and runs one by its ID.
 */
public abstract class ConfigEnableTaskManager {
	public abstract Mapx<String, String> getConfigEnableTasks();

	public abstract void execute(String id);

	public abstract String getExtendItemID();

	public abstract String getExtendItemName();
}
