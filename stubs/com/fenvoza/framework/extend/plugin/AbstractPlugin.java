package com.fenvoza.framework.extend.plugin;

/**
 * Stand-in for the host CMS: the base class of a plug-in that the host starts and stops.
 */
public abstract class AbstractPlugin {
	public abstract void start() throws PluginException;

	public abstract void stop() throws PluginException;
}
