package com.fenvoza.framework.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host CMS: the named connection pools. Those of stubs/db.properties are made
 * first: pool Default is the CMS's own database.
 */
public class DBConnPoolManager {
	private static final Properties settings = new Properties();
	private static final Map<String, DBConnPool> pools = new ConcurrentHashMap<String, DBConnPool>();

	static {
		InputStream in = null;
		try {
			in = new FileInputStream(System.getProperty("dbgather.settings", "stubs/db.properties"));
			settings.load(in);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("Can't read the settings: " + e.getMessage(), e);
		}
		for (String key : settings.stringPropertyNames()) {
			if (key.endsWith(".DBType")) {
				String name = key.substring(0, key.length() - ".DBType".length());
				DBConnConfig dcc = new DBConnConfig();
				dcc.PoolName = name;
				dcc.DBType = settings.getProperty(key);
				dcc.DBServerAddress = settings.getProperty(name + ".DBServerAddress");
				dcc.DBPort = Integer.parseInt(settings.getProperty(name + ".DBPort"));
				dcc.DBName = settings.getProperty(name + ".DBName");
				dcc.DBUserName = settings.getProperty(name + ".DBUserName");
				dcc.DBPassword = settings.getProperty(name + ".DBPassword");
				addPool(dcc);
			}
		}
	}

	public static String getSetting(String key) {
		return settings.getProperty(key);
	}

	public static DBConnPool getPool(String poolName) {
		return pools.get(poolName);
	}

	public static void addPool(DBConnConfig dcc) {
		pools.put(dcc.PoolName, new DBConnPool(dcc));
	}

	public static void removePool(String poolName) {
		pools.remove(poolName);
	}

	/**
	 * A connection of the named pool, or null when there is no such pool.
	 */
	public static DBConn getConnection(String poolName) {
		DBConnPool pool = pools.get(poolName);
		return pool == null ? null : pool.getConnection();
	}

	public static DBConnConfig getDBConnConfig(String poolName) {
		DBConnPool pool = pools.get(poolName);
		return pool == null ? null : pool.config;
	}

	public static DBConnConfig getDBConnConfig() {
		return getDBConnConfig("Default");
	}
}
