/*
 * Checks DatabaseBL against an outside database made for the class. It covers the pool named after
 * the database ID, counting and paging rows by table and where part or by a whole statement, and
 * naming server type codes.
 */
package com.fenvoza.dbgather.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fenvoza.dbgather.TestHost;
import com.fenvoza.dbgather.code.DatabaseType;
import com.fenvoza.framework.data.DBConn;
import com.fenvoza.framework.data.DBConnPoolManager;
import com.fenvoza.framework.ConsoleHost;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseBLTest {
	private static final String DB = "dbgather_test_bl";
	private static long id;

	@BeforeClass
	public static void setUp() throws Exception {
		ConsoleHost.createTables();
		// Five rows, IDs 1 to 5, whose names alternate between a and b prefixes: a1, b2, a3, b4,
		// a5.
		id = TestHost.outsideDatabase(DB, 1, "create table $db.items (ID int primary key, Name varchar(20))",
				"insert into $db.items values (1,'a1'),(2,'b2'),(3,'a3'),(4,'b4'),(5,'a5')");
	}

	@AfterClass
	public static void tearDown() {
		TestHost.dropOutsideDatabase(DB, id);
	}

	@Test
	public void poolOfARegisteredDatabase() {
		DBConn conn = DatabaseBL.getConnection(id);
		assertEquals(DB, conn.getDBConfig().DBName);
		conn.close();
		// The pool name is "_OuterDatabase_" followed by the ID; after removal the pool manager no
		// longer knows it, and an unregistered ID gives no connection.
		assertEquals("_OuterDatabase_" + id, DatabaseBL.getDBConnConfig(id).PoolName);
		DatabaseBL.removeConnPool(id);
		assertNull(DBConnPoolManager.getPool("_OuterDatabase_" + id));
		assertNull(DatabaseBL.getConnection(-1));
	}

	@Test
	public void byTableWithBoundWherePart() {
		// a1, a3 and a5 match, hence 3; a null where part counts all 5.
		assertEquals(3, DatabaseBL.getTotal("items", id, new Q("where Name like ?", "a%")));
		assertEquals(5, DatabaseBL.getTotal("items", id, (Q) null));
		// ID>1 leaves IDs 2 to 5; with 2 rows per page, page 1 holds IDs 4 and 5, so pages count
		// from 0.
		DataTable dt = DatabaseBL.getData("items", id, new Q("where ID>? order by ID", 1), 2, 1);
		assertEquals(2, dt.getRowCount());
		assertEquals("4", dt.getString(0, "id"));
		// A where part not starting with where is refused by both calls.
		assertThrows(RuntimeException.class, () -> DatabaseBL.getTotal("items", id, new Q("ID>?", 1)));
		assertThrows(RuntimeException.class, () -> DatabaseBL.getData("items", id, new Q("ID>?", 1), 2, 0));
	}

	@Test
	public void byStatement() {
		Q q = new Q("select * from items where Name like ? order by ID desc", "b%");
		// b4 then b2 match in descending ID order, so with page size 1, page 1 is b2; a null
		// statement gives -1 as total.
		assertEquals(2, DatabaseBL.getTotal(id, q));
		assertEquals("b2", DatabaseBL.getData(id, q, 1, 1).getString(0, "Name"));
		assertEquals(-1, DatabaseBL.getTotal(id, null));
	}

	@Test
	public void decodeNamesTheKnownCodes() {
		DataTable dt = new DataTable();
		dt.insertColumn("ServerType");
		dt.insertRow(new Object[] { DatabaseType.MYSQL });
		dt.insertRow(new Object[] { DatabaseType.MSSQL });
		dt.insertRow(new Object[] { "SYBASE" });
		DatabaseType.decode(dt, "ServerType");
		assertEquals("MySql", dt.getString(0, "ServerTypeName"));
		assertEquals("Sql Server", dt.getString(1, "ServerTypeName"));
		// A code without a known name leaves the name cell null.
		assertNull(dt.getString(2, "ServerTypeName"));
	}
}
