package com.fenvoza.framework.collection;

import java.util.HashMap;

/**
 * Stand-in for the host CMS: a map that also gives its values as text.
 */
public class Mapx<K, V> extends HashMap<K, V> {
	public String getString(Object key) {
		V v = get(key);
		return v == null ? null : v.toString();
	}
}
