/*
 * Manages connection pools for outer databases configured in ZCDatabase and runs counts and paged
 * selects against them. Each pool is named "_OuterDatabase_" plus the row ID, and every method
 * that touches a pool rebuilds that name. The first getConnection or getDBConnConfig call loads
 * every row into a pool once, guarded by initFlag and mutex; getConnection also creates a pool on
 * demand for a row added later. The getTotal and getData overloads open a DataAccess on that
 * connection and close it in finally; the table form of getData adds an order by for SQL Server
 * paging through prepareForSQLServer.
 */
package com.fenvoza.dbgather.bl;

import com.fenvoza.framework.data.DBConn;
import com.fenvoza.framework.data.DBConnConfig;
import com.fenvoza.framework.data.DBConnPool;
import com.fenvoza.framework.data.DBConnPoolManager;
import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.DataAccess;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.code.YesOrNo;
import com.fenvoza.schema.ZCDatabase;

/**
 * 针对zc_database的工具类
 * 
 */
public class DatabaseBL {

	/**
	 * Stays true until the first getConnection or getDBConnConfig call has run init; mutex
	 * serializes that one-time load.
	 */
	private static boolean initFlag = true;
	private static Object mutex = new Object();

	/**
	 * 初始化所有的外部数据库连接池
	 */
	public static void init() {
		DAOSet<ZCDatabase> set = new ZCDatabase().query();// 取全部外部数据库
		for (int i = 0; i < set.size(); i++) {
			ZCDatabase db = set.get(i);
			addConnPool(db);
		}
	}
	/**
	 * 增加一个外部数据库连接池
	 * @param db ZCDatabase实体
	 */
	public static void addConnPool(ZCDatabase db) {
		DBConnConfig dcc = new DBConnConfig();
		dcc.DBName = db.getDBName();
		dcc.DBPassword = db.getPassword();
		dcc.DBPort = (int) db.getPort();
		dcc.DBServerAddress = db.getAddress();
		dcc.DBType = db.getServerType();
		dcc.DBUserName = db.getUserName();
		// For example, ID 7 gives pool name _OuterDatabase_7, the same name getConnection and
		// removeConnPool look up.
		dcc.PoolName = "_OuterDatabase_" + db.getID();
		dcc.TestTable = db.getTestTable();
		dcc.isLatin1Charset = "Y".equals(db.getLatin1Flag());
		// An existing pool is kept as is, so changed settings for an ID take effect only after
		// removeConnPool drops the old pool.
		if (DBConnPoolManager.getPool(dcc.PoolName) == null) {// 连接池不存在时才添加
			DBConnPoolManager.addPool(dcc);
		}
	}
	/**
	 * 取Conn
	 * @param id 外部数据库配置ID
	 * @return DBConn
	 */
	public static DBConn getConnection(long id) {
		// The outer test skips locking once init has run; the inner test stops a thread that
		// waited on mutex from loading every pool a second time.
		if (initFlag) {
			synchronized (mutex) {// 加锁以避免多线程同时初始化
				if (initFlag) {
					init();
					initFlag = false;
				}
			}
		}
		DBConn conn = DBConnPoolManager.getConnection("_OuterDatabase_" + id);
		// A row added after the initial load has no pool yet, so it is filled by ID and pooled on
		// demand; if no row exists, null is returned.
		if (conn == null) {// 如果没有找到连接池，则试着从数据库中取一次配置
			ZCDatabase db = new ZCDatabase();
			db.setID(id);
			if (db.fill()) {
				addConnPool(db);
				conn = DBConnPoolManager.getConnection("_OuterDatabase_" + id);
			}
		}
		return conn;
	}
	/**
	 * 删除连接池
	 * @param id 数据库ID
	 */
	public static void removeConnPool(long id) {
		DBConnPool pool = DBConnPoolManager.getPool("_OuterDatabase_" + id);
		if (pool == null) {
			return;
		}
		// Connections are cleared before the pool is unregistered; a later getConnection for this
		// ID rebuilds the pool from the table.
		pool.clear();
		DBConnPoolManager.removePool("_OuterDatabase_" + id);
	}
	/**
	 * 取DB连接配置信息
	 * @param id 外部数据库配置ID
	 * @return DBConnConfig
	 */
	public static DBConnConfig getDBConnConfig(long id) {
		// Same one-time load as getConnection, but an ID missing from the pools is not looked up
		// again here.
		if (initFlag) {
			synchronized (mutex) {
				if (initFlag) {
					init();
					initFlag = false;
				}
			}
		}
		return DBConnPoolManager.getDBConnConfig("_OuterDatabase_" + id);
	}
	/**
	 * 取满足条件表的总记录数
	 * 
	 * @param tableCode
	 *            String 表名
	 * @param databaseID
	 *            long DatabaseID
	 * @param qbWherePart
	 *            Q 查询条件，表达式中可绑参，需要以where开头
	 */
	public static int getTotal(String tableCode, long databaseID, Q qbWherePart) {
		if (StringUtil.isEmpty(tableCode)) {
			throw new RuntimeException("表名不可为空");
		}
		// The check trims and lowercases first, so " WHERE a=?" passes while "a=?" or "order by x"
		// is rejected.
		if (qbWherePart != null && !qbWherePart.getSQL().trim().toLowerCase().startsWith("where")) {
			throw new RuntimeException("指定的wherePart不是以where开头的字符串");
		}
		DataAccess da = new DataAccess(getConnection(databaseID));
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ");
		sb.append(tableCode);
		if (qbWherePart != null) {
			sb.append(" ").append(qbWherePart.getSQL());
		}
		try {
			// getCount gets the full select with the where part's bound parameters, or an empty
			// array when there is none; the connection is closed even if counting throws.
			return da.getCount(new Q(sb.toString(), qbWherePart == null ? new Object[0] : qbWherePart.getParams()));
		} finally {
			da.close();
		}
	}

	/**
	 * 取满足条件表的总记录数
	 * 
	 * @param tableCode
	 *            String 表名
	 * @param databaseID
	 *            long DatabaseID
	 * @param wherePart
	 *            String 查询条件表达式（不能绑参），需要以where开头
	 */
	public static int getTotal(String tableCode, long databaseID, String wherePart) {
		return getTotal(tableCode, databaseID, new Q(wherePart));
	}

	/**
	 * 取指定表的部分数据
	 * 
	 * @param tableCode
	 *            String 表名
	 * @param databaseID
	 *            long DatabaseID
	 * @param wherePart
	 *            Q 查询条件，表达式中可绑参，需要以where开头
	 * @param pageSize
	 *            int 每页尺寸
	 * @param pageIndex
	 *            int 页码，从0开始累加
	 * @return DataTable 取得的数据
	 */
	public static DataTable getData(String tableCode, long databaseID, Q wherePart, int pageSize, int pageIndex) {
		if (wherePart != null && !wherePart.getSQL().trim().toLowerCase().startsWith("where")) {
			throw new RuntimeException("指定的wherePart不是以where开头的字符串");
		}
		DataAccess da = new DataAccess(getConnection(databaseID));
		DataTable dt = null;
		if (wherePart != null) {
			// The caller's Q is changed in place: "where a=?" on table T becomes "select * from T
			// where a=?", so reusing that Q would prefix the select again.
			wherePart.setSQL("select * from " + tableCode + " " + wherePart.getSQL());
		} else {
			wherePart = new Q("select * from " + tableCode);
		}
		// Negative page indexes become 0; a pageSize of 0 or less skips paging and returns every
		// matching row.
		pageIndex = pageIndex < 0 ? 0 : pageIndex;
		try {
			if (pageSize > 0) {
				// 如果是SQLServer则要进行order by处理
				if (da.getConnection().getDBConfig().isSQLServer()) {
					// Whitespace is collapsed before the search, so "ORDER\n BY" still counts; an
					// order by is added only when none is present.
					if (wherePart.getSQL().toLowerCase().replaceAll("\\s+", " ").indexOf(" order by ") < 0) {
						prepareForSQLServer(wherePart, tableCode, databaseID);
					}
				}
				dt = da.executePagedDataTable(wherePart, pageSize, pageIndex);
			} else {
				dt = da.executeDataTable(wherePart);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			da.close();
		}
		return dt;
	}
	/**
	 * 取指定语句的总记录数
	 * 
	 * @param databaseID
	 *            long DatabaseID
	 * @param qbSql
	 *            Q 取数据的语句
	 * @return int 总记录数，语句为空时返回-1
	 */
	public static int getTotal(long databaseID, Q qbSql) {
		if (qbSql == null) {
			return -1;
		}
		DataAccess da = new DataAccess(getConnection(databaseID));
		try {
			return da.getCount(qbSql);
		} finally {
			da.close();
		}
	}
	/**
	 * 取指定语句从第几条开始到第几条结束（页码）的数据
	 * 
	 * @param databaseID
	 *            long DatabaseID
	 * @param qbSql
	 *            Q 取数据的语句
	 * @param pageSize
	 *            int 每页尺寸
	 * @param pageIndex
	 *            int 页码，从0开始累加
	 * @return DataTable 取得的数据
	 */
	public static DataTable getData(long databaseID, Q qbSql, int pageSize, int pageIndex) {
		if (qbSql == null) {
			// A null statement gives an empty table, while errors below give null.
			return new DataTable();
		}
		DataAccess da = new DataAccess(getConnection(databaseID));
		DataTable dt = null;
		pageIndex = pageIndex < 0 ? 0 : pageIndex;
		try {
			if (pageSize > 0) {
				// 如果是SQLServer则要进行order by检测
				if (da.getConnection().getDBConfig().isSQLServer()) {
					// Unlike the table form, no order by is added here; the exception thrown for
					// SQL Server is caught below, so the caller receives null.
					if (qbSql.getSQL().toLowerCase().replaceAll("\\s+", " ").indexOf(" order by ") < 0) {
						throw new RuntimeException("指定的sql不是带OrderBy，在SqlServer数据库下分页不能成功！");
					}
				}
				dt = da.executePagedDataTable(qbSql, pageSize, pageIndex);
			} else {
				dt = da.executeDataTable(qbSql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			da.close();
		}
		return dt;
	}
	/**
	 * 为SQLServer分页补上order by子句，优先按主键列排序，没有主键时按第一列排序
	 */
	private static void prepareForSQLServer(Q qb, String tableName, long databaseID) {
		if (qb.getSQL().toLowerCase().replaceAll("\\s+", " ").indexOf(" order by ") > 0) {
			return;
		}
		// Column metadata is read through the outer database's pool config; each row's isKey and
		// Column_Name decide the sort.
		DBConnConfig dcc = getDBConnConfig(databaseID);
		DataTable dt = DBUtil.getColumnInfo(dcc, tableName);
		StringBuilder orderPart = new StringBuilder();
		for (DataRow dr : dt) {
			if (YesOrNo.isYes(dr.getString("isKey"))) {
				// Every key column is sorted descending and joined by commas, e.g. keys A and B
				// give " order by A desc,B desc".
				orderPart.append(orderPart.length() == 0 ? " order by " : ",").append(dr.getString("Column_Name")).append(" desc");
			}
		}
		if (orderPart.length() == 0) {
			// With no key column, the first column in the metadata is used, descending.
			orderPart.append(" order by ").append(dt.getString(0, "Column_Name")).append(" desc");
		}
		// Appended to the Q passed in, which getData then pages.
		qb.append(orderPart.toString());
	}

}
