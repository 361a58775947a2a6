package com.fenvoza.framework.orm;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DBConnPoolManager;
import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host CMS: one row of a table of the Default database, keyed by its column ID;
 * the table's columns come from the database.
 */
public abstract class DAO<T extends DAO<T>> {
	private static final Map<String, DataTable> columnInfo = new ConcurrentHashMap<String, DataTable>();
	private final String table;
	private final DataTable values = new DataTable();
	private final DataRow row;

	protected DAO(String table) {
		this.table = table;
		DataTable info = columnInfo.get(table);
		if (info == null) {
			info = DBUtil.getColumnInfo(DBConnPoolManager.getDBConnConfig(), table);
			columnInfo.put(table, info);
		}
		for (DataRow dr : info) {
			values.insertColumn(dr.getString("Column_Name"));
		}
		values.insertRow(new Object[0]);
		row = values.get(0);
	}

	public String table() {
		return table;
	}

	protected String getString(String column) {
		return row.getString(column);
	}

	protected long getLong(String column) {
		return row.getLong(column);
	}

	protected void set(String column, Object value) {
		row.set(column, value);
	}

	/**
	 * Reads the row of this ID; false when there is none.
	 */
	public boolean fill() {
		DataTable dt = new Q("select * from " + table + " where ID=?", getString("ID")).fetch();
		if (dt.getRowCount() == 0) {
			return false;
		}
		setValue(dt.get(0));
		return true;
	}

	public DAOSet<T> query() {
		return query(new Q());
	}

	/**
	 * The rows that a where part (with its bound values) selects.
	 */
	@SuppressWarnings("unchecked")
	public DAOSet<T> query(Q wherePart) {
		DAOSet<T> set = new DAOSet<T>();
		for (DataRow dr : new Q("select * from " + table + " " + wherePart.getSQL(), wherePart.getParams()).fetch()) {
			try {
				T dao = (T) getClass().getDeclaredConstructor().newInstance();
				dao.setValue(dr);
				set.add(dao);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		return set;
	}

	public boolean insert() {
		Transaction trans = new Transaction();
		trans.insert(this);
		return trans.commit();
	}

	public Mapx<String, Object> toMapx() {
		return row.toMapx();
	}

	/**
	 * Copies the entries whose names are columns of the table, in any case.
	 */
	public void setValue(Map<String, ?> map) {
		for (Map.Entry<String, ?> e : map.entrySet()) {
			if (values.containsColumn(e.getKey())) {
				set(e.getKey(), e.getValue());
			}
		}
	}

	public void setValue(DataRow dr) {
		setValue(dr.toMapx());
	}
}
