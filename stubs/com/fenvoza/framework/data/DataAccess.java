package com.fenvoza.framework.data;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stand-in for the host CMS: runs statements on one connection.
 */
public class DataAccess {
	private final DBConn conn;

	public DataAccess(DBConn conn) {
		if (conn == null) {
			throw new RuntimeException("No connection pool for this database");
		}
		this.conn = conn;
	}

	public DBConn getConnection() {
		return conn;
	}

	/**
	 * The count of rows that the statement gives.
	 */
	public int getCount(Q q) {
		DataTable dt = executeDataTable(new Q("select count(*) from (" + q.getSQL() + ") t", q.getParams()));
		return (int) dt.get(0).getLong(dt.columns.get(0));
	}

	public DataTable executeDataTable(Q q) {
		try (PreparedStatement ps = q.prepare(conn.conn)) {
			return new DataTable(ps.executeQuery());
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Page index (from 0) of size rows.
	 */
	public DataTable executePagedDataTable(Q q, int size, int index) {
		return executeDataTable(new Q(q.getSQL(), q.getParams()).append(" limit ? offset ?", size, size * index));
	}

	public int executeNoQuery(Q q) {
		try (PreparedStatement ps = q.prepare(conn.conn)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public void close() {
		conn.close();
	}
}
