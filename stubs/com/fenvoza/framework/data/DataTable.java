package com.fenvoza.framework.data;

import com.fenvoza.framework.collection.Mapx;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host CMS: rows of named columns; column names are matched without regard to
 * case.
 */
public class DataTable implements Iterable<DataRow> {
	final List<String> columns = new ArrayList<String>();
	final List<DataRow> rows = new ArrayList<DataRow>();

	public DataTable() {
	}

	DataTable(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			columns.add(md.getColumnLabel(i));
		}
		while (rs.next()) {
			Object[] values = new Object[columns.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = rs.getObject(i + 1);
			}
			insertRow(values);
		}
	}

	int indexOf(String column) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(column)) {
				return i;
			}
		}
		return -1;
	}

	public boolean containsColumn(String column) {
		return indexOf(column) >= 0;
	}

	public void insertColumn(String column) {
		insertColumn(column, null);
	}

	public void insertColumn(String column, Object defaultValue) {
		columns.add(column);
		for (DataRow dr : rows) {
			dr.values.add(defaultValue);
		}
	}

	public void insertRow(Object[] values) {
		List<Object> row = new ArrayList<Object>(Arrays.asList(values));
		while (row.size() < columns.size()) {
			row.add(null);
		}
		rows.add(new DataRow(this, row));
	}

	public int getRowCount() {
		return rows.size();
	}

	public DataRow get(int row) {
		return rows.get(row);
	}

	public DataRow getDataRow(int row) {
		return rows.get(row);
	}

	public String getString(int row, String column) {
		return rows.get(row).getString(column);
	}

	/**
	 * Sorts by one column, "asc" or "desc"; numbers compare as numbers, other values as text.
	 */
	public void sort(String column, String order) {
		Comparator<DataRow> c = (a, b) -> {
			Object x = a.get(column), y = b.get(column);
			if (x instanceof Number && y instanceof Number) {
				return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
			}
			return String.valueOf(x).compareTo(String.valueOf(y));
		};
		Collections.sort(rows, "desc".equalsIgnoreCase(order) ? Collections.reverseOrder(c) : c);
	}

	/**
	 * Page index (from 0) of size rows, in a new table.
	 */
	public DataTable getPagedDataTable(int size, int index) {
		DataTable dt = new DataTable();
		dt.columns.addAll(columns);
		for (int i = size * index; i < Math.min(rows.size(), size * (index + 1)); i++) {
			dt.insertRow(rows.get(i).values.toArray());
		}
		return dt;
	}

	public Mapx<String, Object> toMapx(int keyColumn, int valueColumn) {
		Mapx<String, Object> map = new Mapx<String, Object>();
		for (DataRow dr : rows) {
			map.put(String.valueOf(dr.values.get(keyColumn)), dr.values.get(valueColumn));
		}
		return map;
	}

	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(String.join("\t", columns));
		for (DataRow dr : rows) {
			sb.append('\n').append(dr.values.toString());
		}
		return sb.toString();
	}
}
