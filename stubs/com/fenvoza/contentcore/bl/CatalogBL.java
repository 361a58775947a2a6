package com.fenvoza.contentcore.bl;

import com.fenvoza.platform.util.NoUtil;

/**
 * Stand-in for the host CMS: catalogs.
 */
public class CatalogBL {
	public static long getCatalogMaxID() {
		return NoUtil.getMaxID("CatalogID");
	}
}
