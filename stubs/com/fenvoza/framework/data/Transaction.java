package com.fenvoza.framework.data;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.orm.DAOSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host CMS: DAOs to insert (1), update (2) or delete (5) by ID, run at commit
 * with their values as they are then, in one JDBC transaction on the Default pool.
 */
public class Transaction {
	private final List<DAO<?>> daos = new ArrayList<DAO<?>>();
	private final List<Integer> operations = new ArrayList<Integer>();
	private String exceptionMessage;

	public void add(DAO<?> dao, int operation) {
		daos.add(dao);
		operations.add(operation);
	}

	public void add(DAOSet<?> set, int operation) {
		for (Object dao : set) {
			add((DAO<?>) dao, operation);
		}
	}

	public void insert(DAO<?> dao) {
		add(dao, 1);
	}

	public boolean commit() {
		DBConn conn = DBConnPoolManager.getConnection("Default");
		DataAccess da = new DataAccess(conn);
		try {
			conn.conn.setAutoCommit(false);
			for (int i = 0; i < daos.size(); i++) {
				da.executeNoQuery(statement(daos.get(i), operations.get(i)));
			}
			conn.conn.commit();
			return true;
		} catch (Exception e) {
			exceptionMessage = e.getMessage();
			return false;
		} finally {
			daos.clear();
			operations.clear();
			try {
				conn.conn.rollback();// undoes a failed commit; after a commit there is nothing to undo
				conn.conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			da.close();
		}
	}

	private static Q statement(DAO<?> dao, int operation) {
		Mapx<String, Object> values = dao.toMapx();
		Object id = values.get("ID");
		if (operation == 5) {
			return new Q("delete from " + dao.table() + " where ID=?", id);
		}
		Q q = new Q(operation == 1 ? "insert into " + dao.table() + " set ID=?" : "update " + dao.table() + " set ID=?", id);
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (!"ID".equals(e.getKey()) && (operation != 1 || e.getValue() != null)) {
				q.append("," + e.getKey() + "=?", e.getValue());
			}
		}
		return operation == 1 ? q : q.append(" where ID=?", id);
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}
}
