package com.fenvoza.contentcore.util;

import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZCCatalog;

/**
 * Stand-in for the host CMS: catalog helpers.
 */
public class CatalogUtil {
	/**
	 * The catalog of this ID, or null when there is none.
	 */
	public static ZCCatalog getDAO(long catalogID) {
		ZCCatalog catalog = new ZCCatalog();
		catalog.setID(catalogID);
		return catalog.fill() ? catalog : null;
	}

	/**
	 * The parent's inner code (none for a top-level catalog) followed by the next six-digit
	 * number of that parent.
	 */
	public static String createCatalogInnerCode(String parentInnerCode) {
		String parent = parentInnerCode == null ? "" : parentInnerCode;
		return parent + String.format("%06d", NoUtil.getMaxID("CatalogInnerCode" + parent));
	}
}
