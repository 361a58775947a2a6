package com.fenvoza.framework.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the host CMS: a connection of a pool; closing it gives it back to the pool.
 */
public class DBConn {
	final Connection conn;
	private final DBConnPool pool;

	DBConn(DBConnPool pool) {
		this.pool = pool;
		DBConnConfig c = pool.config;
		if (!"MYSQL".equals(c.DBType)) {
			throw new RuntimeException("No " + c.DBType + " server runs here: pool " + c.PoolName + " can't connect");
		}
		try {
			conn = DriverManager.getConnection("jdbc:mariadb://" + c.DBServerAddress + ":" + c.DBPort + "/" + c.DBName,
					c.DBUserName, c.DBPassword);
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public DBConnConfig getDBConfig() {
		return pool.config;
	}

	public void close() {
		pool.release(this);
	}
}
