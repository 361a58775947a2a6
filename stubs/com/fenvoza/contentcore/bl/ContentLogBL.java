package com.fenvoza.contentcore.bl;

import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.schema.ZCContent;

/**
 * Stand-in for the host CMS: the log of what was done to content, printed by LogUtil.
 */
public class ContentLogBL {
	public static void success(ZCContent content, String action, String message) {
		LogUtil.info(action + " content " + content.getID() + ": " + message);
	}
}
