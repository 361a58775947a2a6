package com.fenvoza.contentcore.util;

import com.fenvoza.platform.util.NoUtil;

/**
 * Stand-in for the host CMS: the next content ID.
 */
public class ContentMaxNo {
	public static long getMaxID() {
		return NoUtil.getMaxID("ContentID");
	}
}
