/*
 * Drives FromDBUI through its request and response maps against a fresh site, a registered outside
 * database and an Article catalog. It checks saving, loading, deleting and listing tasks, the
 * mapping grids and gathering runs. ui fills a request, save stores a task under a unique name,
 * execute starts a run and waits for its long task, and contents counts gathered articles by
 * title. Tests share tables, so counts taken before a run are compared with counts after it.
 */
package com.fenvoza.dbgather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvoza.dbgather.DBGatherTaskManager;
import com.fenvoza.dbgather.TestHost;
import com.fenvoza.framework.ConsoleHost;
import com.fenvoza.framework.User;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.ui.control.TreeAction;
import com.fenvoza.platform.util.NoUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;

public class FromDBUITest {
	private static final String DB = "dbgather_test_ui";
	private static long site, databaseID, catalogID;

	@BeforeClass
	public static void setUp() throws Exception {
		ConsoleHost.createTables();
		// A new site ID keeps this class's tasks and contents apart from those of other runs.
		site = NoUtil.getMaxID("SiteID");
		// news has a key column and three rows; nokey has no key, so it is gathered whole on each
		// run.
		databaseID = TestHost.outsideDatabase(DB, site,
				"create table $db.news (ID int primary key, headline varchar(50), body text, catalogid int)",
				"insert into $db.news values (1,'First','one',0),(2,'Second','two',0),(3,'Third','three',0)",
				"create table $db.nokey (headline varchar(50))", "insert into $db.nokey values ('A'),('B')");
		catalogID = NoUtil.getMaxID("CatalogID");
		// The catalog takes Article content, so gathering also writes ZCArticleBody rows.
		new Q("insert into ZCCatalog (ID,SiteID,Name,InnerCode,ContentType) values (?,?,'News','000099','Article')", catalogID, site)
				.executeNoQuery();
	}

	@AfterClass
	public static void tearDown() {
		// Tasks are removed by the two users that save them in these tests.
		new Q("delete from ZCDBGather where AddUser in ('tester','other')").executeNoQuery();
		TestHost.dropOutsideDatabase(DB, databaseID);
	}

	@Before
	public void signIn() {
		// Runs before each test, since some tests switch the user to another site or to none.
		User.setCurrent(new User("tester", site));
	}

	private static FromDBUI ui(Object... pairs) {
		FromDBUI ui = new FromDBUI();
		for (int i = 0; i < pairs.length; i += 2) {
			// Values other than a DataTable are turned into strings, as a form would send them.
			ui.Request.put((String) pairs[i], pairs[i + 1] instanceof DataTable ? pairs[i + 1] : "" + pairs[i + 1]);
		}
		return ui;
	}

	/** Saves a new task of the current site, with the mapping of these Code and Mapping pairs; returns its ID. */
	private static long save(String table, String status, String... mapping) {
		DataTable dt = new DataTable();
		dt.insertColumn("Code");
		dt.insertColumn("Mapping");
		for (int i = 0; i < mapping.length; i += 2) {
			dt.insertRow(new Object[] { mapping[i], mapping[i + 1] });
		}
		// A name unique by time keeps the name check from refusing another task in the same site.
		String name = "task" + System.nanoTime();
		FromDBUI ui = ui("Name", name, "DatabaseID", databaseID, "TableName", table, "CatalogID", catalogID, "Status", status, "DataTable", dt);
		ui.save();
		// _Status 1 means the save was accepted; 0, as in later tests, means it was refused.
		assertEquals(1, ui.Response.get("_Status"));
		return new Q("select ID from ZCDBGather where Name=?", name).executeInt();
	}

	private static LongTimeTask execute(long id, String restartFlag) throws InterruptedException {
		ui("ID", id, "RestartFlag", restartFlag).execute();
		// The run is found by its type, "DBGather" plus the task ID, and joined, so the caller
		// sees it finished.
		LongTimeTask task = LongTimeTask.getInstanceByType("DBGather" + id);
		task.join();
		return task;
	}

	private static int contents(String title) {
		// Joining ZCArticleBody counts only contents that got their extend row, and the other
		// conditions check the fields executeGather fills from the catalog, site and user.
		return new Q("select count(*) from ZCContent c join ZCArticleBody b on b.ID=c.ID where c.CatalogID=? and c.Title=?"
				+ " and c.CatalogInnerCode='000099' and c.SiteID=? and c.AddUser='tester'", catalogID, title, site).executeInt();
	}

	@Test
	public void saveNewUpdateAndRefuseAnotherTasksName() {
		long id = save("news", "Y");
		String name = new Q("select Name from ZCDBGather where ID=?", id).executeString();
		FromDBUI ui = ui("Name", name, "DatabaseID", databaseID, "TableName", "news", "CatalogID", catalogID);
		// The same name in the same site without an ID is refused.
		ui.save();
		assertEquals(0, ui.Response.get("_Status"));
		// A basic save by ID changes the status and records the current user as modifier, read
		// back together as "Ntester".
		ui = ui("ID", id, "Name", name, "Status", "N", "SaveType", "Basic");
		ui.save();
		assertEquals(1, ui.Response.get("_Status"));
		assertEquals("Ntester", new Q("select concat(Status,ModifyUser) from ZCDBGather where ID=?", id).executeString());
	}

	@Test
	public void initLoadsCopiesOrDefaults() {
		long id = save("news", "Y");
		FromDBUI ui = ui("ID", id);
		ui.init();
		assertEquals("News" + DB, ui.Response.get("CatalogName") + "" + ui.Response.get("DatabaseName"));
		// A copy carries the fields but no ID, and with neither ID nor CopyID the status defaults
		// to Y.
		ui = ui("CopyID", id);
		ui.init();
		assertEquals("news", ui.Response.get("TableName"));
		assertFalse(ui.Response.containsKey("ID"));
		ui = ui();
		ui.init();
		assertEquals("Y", ui.Response.get("Status"));
	}

	@Test
	public void bindTreeSaveAndDelKeepToTheCurrentSite() {
		long own = save("news", "Y");
		User.setCurrent(new User("other", NoUtil.getMaxID("SiteID")));
		long other = save("news", "Y");
		signIn();
		// Deleting both IDs removes only the current site's task, so one row stays; saving over
		// the other site's task is refused, and the tree lists only this site's tasks.
		ui("IDs", own + "," + other).del();
		assertEquals(1, new Q("select count(*) from ZCDBGather where ID in (?,?)", own, other).executeInt());
		FromDBUI ui = ui("ID", other, "Status", "N", "SaveType", "Basic");
		ui.save();
		assertEquals(0, ui.Response.get("_Status"));
		long kept = save("news", "Y");
		TreeAction ta = new TreeAction();
		ui().bindTree(ta);
		assertTrue(ta.getDataSource().toMapx(0, 1).containsKey("" + kept));
		assertFalse(ta.getDataSource().toMapx(0, 1).containsKey("" + other));
	}

	@Test
	public void mappingColumnsOfTheCatalogOrTheSavedTask() {
		// Without a task the columns come from the catalog, with BodyText second in the grid; with
		// a saved task the grid shows its Mapping and initColumn returns its one saved row.
		FromDBUI ui = ui("CatalogID", catalogID, "DatabaseID", databaseID);
		ui.initColumn();
		assertEquals("Author,Publishdate,Title", ui.Response.get("verifyColumn"));
		DataGridAction dga = new DataGridAction(20, 0);
		ui.mappingToColumn(dga);
		assertEquals("BodyText", dga.getDataSource().getString(1, "Code"));
		ui = ui("ID", save("news", "Y", "Title", "headline"));
		ui.mappingToColumn(dga);
		assertEquals("headline", dga.getDataSource().getString(0, "Mapping"));
		ui.initColumn();
		assertEquals(1, ((DataTable) ui.Response.get("DataTable")).getRowCount());
	}

	@Test
	public void columnDataBindPagesTheSourceColumns() {
		// With one column per page, page 1 holds headline, the column after ID.
		DataGridAction dga = new DataGridAction(1, 1);
		ui("DatabaseID", databaseID, "TableName", "news").columnDataBind(dga);
		assertEquals(2, dga.getTotal());
		assertEquals("headline", dga.getDataSource().getString(0, "Code"));
	}

	@Test
	public void getContentTypeOfTheCatalog() {
		FromDBUI ui = ui("CatalogID", catalogID);
		ui.getContentType();
		assertEquals("Article", ui.Response.get("contentType"));
	}

	@Test
	public void executeGathersNewRowsThenAllAgainOnRestart() throws Exception {
		long id = save("news", "Y", "Title", "headline", "BodyText", "body");
		int first = contents("First"), fourth = contents("Fourth");
		// The first run reaches 100 percent and gathers each row once; the newest Third carries
		// the mapped body "three".
		assertEquals(100, execute(id, "N").getPercent());
		assertEquals(first + 1, contents("First"));
		assertEquals("three", new Q("select BodyText from ZCArticleBody b join ZCContent c on c.ID=b.ID"
				+ " where c.CatalogID=? and c.Title='Third' order by c.ID desc", catalogID).executeString());
		// With LastKey 3 saved, the next run reads only ID>3, so only Fourth is added; a restart
		// then reads all four again.
		new Q("insert into " + DB + ".news values (4,'Fourth','four',0)").executeNoQuery();
		execute(id, "N");
		assertEquals(first + 1, contents("First"));
		assertEquals(fourth + 1, contents("Fourth"));
		execute(id, "Y");
		assertEquals(first + 2, contents("First"));
		assertEquals(fourth + 2, contents("Fourth"));
		// Row 4 is removed so other tests see the original three rows.
		new Q("delete from " + DB + ".news where ID=4").executeNoQuery();
	}

	@Test
	public void executeGathersATableWithoutKeyWholeOnEachRun() throws Exception {
		long id = save("nokey", "Y", "Title", "headline");
		execute(id, "N");
		execute(id, "N");
		// Without a key both runs read both rows, so B is gathered twice.
		assertEquals(2, contents("B"));
	}

	@Test
	public void executeReportsAFailedPage() throws Exception {
		// Without a Title mapping the page fails, and the error recorded on the task names Title.
		assertTrue(execute(save("news", "Y", "BodyText", "body"), "N").getErrors().get(0).contains("Title"));
	}

	@Test
	public void executeIsRefusedWhileTheTaskRuns() throws Exception {
		final CountDownLatch latch = new CountDownLatch(1);
		// A run of the same type as task 999999 is held open by the latch, so execute finds it
		// running.
		LongTimeTask running = new LongTimeTask() {
			public void execute() {
				try {
					latch.await();
				} catch (InterruptedException e) {
				}
			}
		};
		running.setType("DBGather999999");
		running.start();
		FromDBUI ui = ui("ID", 999999);
		ui.execute();
		// Released before the assertion so the held run ends whatever the outcome.
		latch.countDown();
		assertEquals(0, ui.Response.get("_Status"));
	}

	@Test
	public void scheduledTaskListsAndRunsEnabledTasks() {
		long enabled = save("news", "Y", "Title", "headline");
		long disabled = save("news", "N", "Title", "headline");
		User.setCurrent(new User("other", NoUtil.getMaxID("SiteID")));
		long otherSite = save("news", "Y");
		signIn();
		DBGatherTaskManager manager = new DBGatherTaskManager();
		// With a user only enabled tasks of that user's site are listed; with no user, tasks of
		// other sites are listed too.
		assertTrue(manager.getConfigEnableTasks().containsKey("" + enabled));
		assertFalse(manager.getConfigEnableTasks().containsKey("" + disabled));
		assertFalse(manager.getConfigEnableTasks().containsKey("" + otherSite));
		User.setCurrent(null);
		assertTrue(manager.getConfigEnableTasks().containsKey("" + otherSite));
		int before = contents("Second");
		// A disabled task and ID 0 gather nothing; the enabled one adds one Second, credited to
		// tester through AddUser since no user is signed in.
		manager.execute("" + disabled);
		manager.execute("0");
		assertEquals(before, contents("Second"));
		manager.execute("" + enabled);
		assertEquals(before + 1, contents("Second"));
	}
}
