package com.fenvoza.framework.i18n;

/**
 * Stand-in for the host CMS: there are no language files here, so a key is given back as it is.
 */
public class Lang {
	public static String get(String key, Object... args) {
		return key;
	}
}
