package com.fenvoza.framework.data;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host CMS: the idle connections to one database.
 */
public class DBConnPool {
	final DBConnConfig config;
	private final List<DBConn> idle = new ArrayList<DBConn>();

	DBConnPool(DBConnConfig config) {
		this.config = config;
	}

	synchronized DBConn getConnection() {
		return idle.isEmpty() ? new DBConn(this) : idle.remove(idle.size() - 1);
	}

	synchronized void release(DBConn conn) {
		idle.add(conn);
	}

	/**
	 * Closes the idle connections.
	 */
	public synchronized void clear() {
		for (DBConn conn : idle) {
			try {
				conn.conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		idle.clear();
	}
}
