/*
 * Fixed code list of supported outer database server types, each code stored with a display label,
 * plus a decode helper that writes readable names into a table.
 */
package com.fenvoza.dbgather.code;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.platform.FixedCodeType;

/**
 * zc_database的组件类型代码项.
 * 
 */
public class DatabaseType extends FixedCodeType {
	public static final String ID = "Database.Type";
	public static final String MYSQL = "MYSQL";
	public static final String MSSQL = "MSSQL";
	public static final String MSSQL2000 = "MSSQL2000";
	public static final String DB2 = "DB2";
	public static final String ORACLE = "ORACLE";

	public DatabaseType() {
		super(ID, "@{Gather.DatabaseType}", false, false);
		addFixedItem(MYSQL, "MySql", null);
		addFixedItem(MSSQL, "Sql Server 2005/2008", null);
		addFixedItem(MSSQL2000, "Sql Server 2000", null);
		addFixedItem(DB2, "DB2", null);
		addFixedItem(ORACLE, "Oracle", null);
	}

	public static void decode(DataTable dt, String column) {
		if (dt.containsColumn(column)) {
			// The added column is named after the source column plus "Name", e.g. ServerType gives
			// ServerTypeName.
			dt.insertColumn(column + "Name");
		}
		for (DataRow dr : dt) {
			// MSSQL decodes to plain "Sql Server" rather than the "Sql Server 2005/2008" label in
			// the code list; rows with any other code are left untouched.
			if (MYSQL.equals(dr.getString(column))) {
				dr.set(column + "Name", "MySql");
			} else if (MSSQL.equals(dr.getString(column))) {
				dr.set(column + "Name", "Sql Server");
			} else if (MSSQL2000.equals(dr.getString(column))) {
				dr.set(column + "Name", "Sql Server 2000");
			} else if (DB2.equals(dr.getString(column))) {
				dr.set(column + "Name", "DB2");
			} else if (ORACLE.equals(dr.getString(column))) {
				dr.set(column + "Name", "Oracle");
			}
		}
	}
}
