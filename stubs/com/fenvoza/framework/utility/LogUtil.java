package com.fenvoza.framework.utility;

/**
 * Stand-in for the host CMS: the log, printed to standard output.
 */
public class LogUtil {
	public static void info(Object message) {
		System.out.println("[INFO] " + message);
	}
}
