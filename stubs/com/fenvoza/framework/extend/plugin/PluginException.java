package com.fenvoza.framework.extend.plugin;

/**
 * Stand-in for the host CMS: a plug-in's failure to start or stop.
 */
public class PluginException extends Exception {
	public PluginException(String message) {
		super(message);
	}
}
