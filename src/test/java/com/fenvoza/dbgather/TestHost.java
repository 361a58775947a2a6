package com.fenvoza.dbgather;

import com.fenvoza.dbgather.bl.DatabaseBL;
import com.fenvoza.dbgather.code.DatabaseType;
import com.fenvoza.framework.data.DBConnConfig;
import com.fenvoza.framework.data.DBConnPoolManager;
import com.fenvoza.framework.data.Q;
import com.fenvoza.platform.util.NoUtil;

/**
 * Test set-up: the host's and the plug-in's tables, and outside databases on the same server.
 */
public class TestHost {
	/**
	 * Makes database dbName anew with the statements ("$db" names it), registered
	 * as a ZCDatabase row of the site; returns its ID.
	 */
	public static long outsideDatabase(String dbName, long siteID, String... statements) {
		// Dropped first so that a database left by a failed run does not stop the create.
		new Q("drop database if exists " + dbName).executeNoQuery();
		new Q("create database " + dbName).executeNoQuery();
		for (String sql : statements) {
			new Q(sql.replace("$db", dbName)).executeNoQuery();
		}
		long id = NoUtil.getMaxID("ZCDatabaseID");
		// The outside database lives on the host's own server, with the same user and password.
		DBConnConfig dcc = DBConnPoolManager.getDBConnConfig();
		new Q("insert into ZCDatabase (ID,SiteID,Name,ServerType,Address,Port,DBName,UserName,Password) values (?,?,?,?,?,?,?,?,?)",
				id, siteID, dbName, DatabaseType.MYSQL, dcc.DBServerAddress, dcc.DBPort, dbName, dcc.DBUserName,
				dcc.DBPassword).executeNoQuery();
		return id;
	}

	/**
	 * Takes away what outsideDatabase made, so that the next run starts anew.
	 */
	public static void dropOutsideDatabase(String dbName, long id) {
		new Q("delete from ZCDatabase where ID=?", id).executeNoQuery();
		// The pool is removed with the row, so none is left for an ID that no longer exists.
		DatabaseBL.removeConnPool(id);
		new Q("drop database " + dbName).executeNoQuery();
	}
}
