package com.fenvoza.framework.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the host CMS: an SQL statement with its bound values, run on the Default pool or
 * a named one.
 */
public class Q {
	private String sql;
	private final List<Object> params = new ArrayList<Object>();

	public Q() {
		this("");
	}

	public Q(String sql, Object... params) {
		this.sql = sql;
		this.params.addAll(Arrays.asList(params));
	}

	public String getSQL() {
		return sql;
	}

	public void setSQL(String sql) {
		this.sql = sql;
	}

	public Object[] getParams() {
		return params.toArray();
	}

	public Q append(String part, Object... values) {
		sql += part;
		params.addAll(Arrays.asList(values));
		return this;
	}

	public Q where() {
		return append(" where");
	}

	/**
	 * Appends "column in (?,?...)", binding each of the comma separated IDs.
	 */
	public Q in(String column, String ids) {
		String[] values = ids.split(",");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
			marks.append(i == 0 ? "?" : ",?");
		}
		return append(" " + column + " in (" + marks + ")", (Object[]) values);
	}

	PreparedStatement prepare(Connection conn) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			Object v = params.get(i);
			ps.setObject(i + 1, v instanceof Date ? new Timestamp(((Date) v).getTime()) : v);
		}
		return ps;
	}

	public DataTable fetch() {
		return fetch("Default");
	}

	public DataTable fetch(String poolName) {
		DataAccess da = new DataAccess(DBConnPoolManager.getConnection(poolName));
		try {
			return da.executeDataTable(this);
		} finally {
			da.close();
		}
	}

	public String executeString() {
		DataTable dt = fetch();
		return dt.getRowCount() == 0 ? null : dt.get(0).getString(dt.columns.get(0));
	}

	public int executeInt() {
		return executeInt("Default");
	}

	public int executeInt(String poolName) {
		DataTable dt = fetch(poolName);
		return dt.getRowCount() == 0 ? 0 : (int) dt.get(0).getLong(dt.columns.get(0));
	}

	/**
	 * Runs a statement that gives no rows on the Default pool; returns the count of rows changed.
	 */
	public int executeNoQuery() {
		DataAccess da = new DataAccess(DBConnPoolManager.getConnection("Default"));
		try {
			return da.executeNoQuery(this);
		} finally {
			da.close();
		}
	}
}
