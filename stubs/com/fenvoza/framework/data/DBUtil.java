package com.fenvoza.framework.data;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the host CMS: a table's columns, read from the JDBC metadata.
 */
public class DBUtil {
	/**
	 * One row a column: Column_Name, Type_Name, IS_NULLABLE (YES or NO) and isKey (Y or N).
	 */
	public static DataTable getColumnInfo(DBConnConfig dcc, String table) {
		DBConn conn = DBConnPoolManager.getConnection(dcc.PoolName);
		try {
			DatabaseMetaData md = conn.conn.getMetaData();
			Set<String> keys = new HashSet<String>();
			ResultSet rs = md.getPrimaryKeys(dcc.DBName, null, table);
			while (rs.next()) {
				keys.add(rs.getString("COLUMN_NAME").toLowerCase());
			}
			rs.close();
			DataTable dt = new DataTable();
			dt.insertColumn("Column_Name");
			dt.insertColumn("Type_Name");
			dt.insertColumn("IS_NULLABLE");
			dt.insertColumn("isKey");
			rs = md.getColumns(dcc.DBName, null, table, null);
			while (rs.next()) {
				String name = rs.getString("COLUMN_NAME");
				dt.insertRow(new Object[] { name, rs.getString("TYPE_NAME"), rs.getString("IS_NULLABLE"),
						keys.contains(name.toLowerCase()) ? "Y" : "N" });
			}
			rs.close();
			return dt;
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			conn.close();
		}
	}
}
