package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

/**
 * Stand-in for the host CMS: the base of a UI facade; the host fills Request with the posted
 * values and sends Response back to the page.
 */
public class UIFacade {
	public Mapx<String, Object> Request = new Mapx<String, Object>();
	public Mapx<String, Object> Response = new Mapx<String, Object>();

	public String $V(String key) {
		return Request.getString(key);
	}

	public long $L(String key) {
		String v = $V(key);
		return StringUtil.isEmpty(v) ? 0L : Long.parseLong(v.trim());
	}

	public void $S(String key, Object value) {
		Response.put(key, value);
	}

	public void success(String message) {
		Response.put("_Status", 1);
		Response.put("_Message", message);
	}

	public void fail(String message) {
		Response.put("_Status", 0);
		Response.put("_Message", message);
	}
}
