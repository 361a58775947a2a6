package com.fenvoza.platform.code;

/**
 * Stand-in for the host CMS: the Y/N code.
 */
public class YesOrNo {
	public static boolean isYes(String code) {
		return "Y".equals(code);
	}
}
