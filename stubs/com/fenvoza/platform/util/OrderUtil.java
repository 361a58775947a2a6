package com.fenvoza.platform.util;

/**
 * Stand-in for the host CMS: the order number of a new item, so that newer items sort first.
 */
public class OrderUtil {
	public static long getDefaultOrder() {
		return System.currentTimeMillis();
	}
}
