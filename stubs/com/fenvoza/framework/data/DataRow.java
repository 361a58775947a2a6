package com.fenvoza.framework.data;

import com.fenvoza.framework.collection.Mapx;

import java.util.List;

/**
 * Stand-in for the host CMS: one row of a DataTable.
 */
public class DataRow {
	private final DataTable table;
	final List<Object> values;

	DataRow(DataTable table, List<Object> values) {
		this.table = table;
		this.values = values;
	}

	Object get(String column) {
		int i = table.indexOf(column);
		return i < 0 ? null : values.get(i);
	}

	public String getString(String column) {
		Object v = get(column);
		return v == null ? null : v.toString();
	}

	public long getLong(String column) {
		Object v = get(column);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		return v == null || v.toString().trim().length() == 0 ? 0L : Long.parseLong(v.toString().trim());
	}

	public void set(String column, Object value) {
		values.set(table.indexOf(column), value);
	}

	/**
	 * The row as a map of its column names to its values.
	 */
	public Mapx<String, Object> toMapx() {
		Mapx<String, Object> map = new Mapx<String, Object>();
		for (int i = 0; i < values.size(); i++) {
			map.put(table.columns.get(i), values.get(i));
		}
		return map;
	}
}
