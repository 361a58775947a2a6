package com.fenvoza.advertise.bl;

import com.fenvoza.schema.ZCAdPosition;

/**
 * Stand-in for the host CMS: the script file that shows an ad position on a platform. Writing the
 * file is the host's publishing; here only its name is made.
 */
public class AdvertiseBL {
	public static String createJSFile(String action, ZCAdPosition position, String platformID) {
		return platformID + "/js/" + position.getID() + ".js";
	}
}
