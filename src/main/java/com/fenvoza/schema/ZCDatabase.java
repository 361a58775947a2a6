/*
 * Row object for one registered outside database in table ZCDatabase, with getters for the
 * connection details used to reach it.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

/**
 * 外部数据库: 一行ZCDatabase表 (dbgather.sql)
 * 
 */
public class ZCDatabase extends DAO<ZCDatabase> {
	public ZCDatabase() {
		super("ZCDatabase");
	}

	public void setID(long id) {
		set("ID", id);
	}

	public long getID() {
		return getLong("ID");
	}

	/**
	 * 数据库类型, DatabaseType中的代码
	 */
	public String getServerType() {
		// TestHost registers its test databases with DatabaseType.MYSQL here.
		return getString("ServerType");
	}

	public String getAddress() {
		return getString("Address");
	}

	public long getPort() {
		return getLong("Port");
	}

	public String getDBName() {
		return getString("DBName");
	}

	public String getUserName() {
		return getString("UserName");
	}

	public String getPassword() {
		return getString("Password");
	}

	public String getTestTable() {
		return getString("TestTable");
	}

	public String getLatin1Flag() {
		return getString("Latin1Flag");
	}
}
