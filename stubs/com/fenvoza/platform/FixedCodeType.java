package com.fenvoza.platform;

import com.fenvoza.framework.collection.Mapx;

/**
 * Stand-in for the host CMS: a code list whose items are fixed in the code.
 */
public class FixedCodeType {
	private final Mapx<String, String> items = new Mapx<String, String>();

	public FixedCodeType(String codeType, String codeName, boolean allowAddItem, boolean multiLevel) {
	}

	public void addFixedItem(String code, String name, String icon) {
		items.put(code, name);
	}
}
