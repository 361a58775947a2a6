package com.fenvoza.contentcore.bl;

import com.fenvoza.framework.User;
import com.fenvoza.schema.ZCSite;

/**
 * Stand-in for the host CMS: sites.
 */
public class SiteBL {
	/**
	 * The site that the host made current with the user; 0 without a user.
	 */
	public static long getCurrentSite() {
		User user = User.getCurrent();
		return user == null ? 0L : user.getSiteID();
	}

	/**
	 * The host makes a new site's folders here; there is no site folder in this stand-in, so it
	 * does nothing.
	 */
	public static void initDirectory(ZCSite site) {
	}
}
