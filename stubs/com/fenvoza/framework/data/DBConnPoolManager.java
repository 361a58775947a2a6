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
		try (InputStream in = new FileInputStream(System.getProperty("dbgather.settings", "stubs/db.properties"))) {
			settings.load(in);
		} catch (IOException e) {
			throw new RuntimeException("Can't read the settings: " + e.getMessage(), e);
		}
		for (String key : settings.stringPropertyNames()) {
			if (key.endsWith(".DBType")) {
				DBConnConfig dcc = new DBConnConfig();
				dcc.PoolName = key.substring(0, key.length() - 7);
				dcc.DBType = settings.getProperty(key);
				dcc.DBServerAddress = getSetting(dcc.PoolName + ".DBServerAddress");
				dcc.DBPort = Integer.parseInt(getSetting(dcc.PoolName + ".DBPort"));
				dcc.DBName = getSetting(dcc.PoolName + ".DBName");
				dcc.DBUserName = getSetting(dcc.PoolName + ".DBUserName");
				dcc.DBPassword = getSetting(dcc.PoolName + ".DBPassword");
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
