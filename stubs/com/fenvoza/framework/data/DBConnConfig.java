package com.fenvoza.framework.data;

/**
 * Stand-in for the host CMS: where a pool's database is and how to sign in to it.
 */
public class DBConnConfig {
	public String DBName;
	public String DBPassword;
	public int DBPort;
	public String DBServerAddress;
	public String DBType;
	public String DBUserName;
	public String PoolName;
	public String TestTable;
	public boolean isLatin1Charset;

	public boolean isSQLServer() {
		return "MSSQL".equals(DBType) || "MSSQL2000".equals(DBType);
	}
}
