package com.fenvoza.framework.utility;

/**
 * Stand-in for the host CMS: text checks.
 */
public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNull(String s) {
		return s == null;
	}
}
