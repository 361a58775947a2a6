/*
 * Builds a small database in the old layout for site 198 and checks that ZCMS1xTransfer copies its
 * site, catalogs with articles, image players, ad positions with ads and votes with subjects and
 * items into a new site. Each test makes its own transfer, reading through the old database's pool
 * or, in the last test, through DatabaseBL without one.
 */
package com.fenvoza.dbgather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvoza.dbgather.TestHost;
import com.fenvoza.dbgather.bl.DatabaseBL;
import com.fenvoza.framework.ConsoleHost;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.platform.util.NoUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZCMS1xTransferTest {
	private static final String DB = "dbgather_test_old";
	private static long run, id;

	/** An old site 198 whose child catalog is listed before its parent. */
	@BeforeClass
	public static void setUp() throws Exception {
		ConsoleHost.createTables();
		// A number unique to this run makes the old site's alias new each time, since a second
		// transfer of the same alias is refused.
		run = NoUtil.getMaxID("ZCMS1xTransferTest");
		// Child catalog 2 is listed before its parent 3, catalog 3 gets 1001 articles from a
		// sequence table, article 2000 of type 4 sits in the child, and one player points to
		// catalog 7, which does not exist.
		id = TestHost.outsideDatabase(DB, 1, "create table $db.zcsite (ID int, Alias varchar(50))",
				"insert into $db.zcsite values (198,'old" + run + "')",
				"create table $db.zccatalog (ID int, SiteID int, ParentID int, URL varchar(50), TreeLevel int, Type int)",
				"insert into $db.zccatalog values (2,198,3,'c/',2,1),(3,198,0,'p/',1,1)",
				"create table $db.zcarticle (ID int, CatalogID int, Title varchar(9), Type int, Content text)",
				"insert into $db.zcarticle select seq,3,'a',1,'/old.site/x /oldXsite/y' from seq_1_to_1001",
				"insert into $db.zcarticle values (2000,2,'link',4,'')",
				"create table $db.zcimageplayer (ID int, SiteID int, CatalogID int)",
				"insert into $db.zcimageplayer values (1,198,3),(2,198,7)",
				"create table $db.ZCAdPosition (ID int, SiteID int, CatalogID int, PositionType varchar(20), Align varchar(2), PaddingLeft int)",
				"insert into $db.ZCAdPosition values (5,198,0,'text','Y',9)",
				"create table $db.ZCAdvertisement (ID bigint, PositionID int)",
				"insert into $db.ZCAdvertisement values (1,5),(2,5)",
				"create table $db.zcvote (ID int, SiteID int, CatalogID int)", "insert into $db.zcvote values (8,198,0)",
				"create table $db.zcvotesubject (ID int, VoteID int)", "insert into $db.zcvotesubject values (6,8)",
				"create table $db.zcvoteItem (ID int, SubjectID int, VoteID int)", "insert into $db.zcvoteItem values (1,6,8),(2,6,8)");
		// Opening and closing a connection creates the pool named "_OuterDatabase_" plus the ID,
		// which transfer(true) reads from.
		DatabaseBL.getConnection(id).close();
	}

	@AfterClass
	public static void tearDown() {
		TestHost.dropOutsideDatabase(DB, id);
	}

	/** A transfer from the old database's pool into a new site, or through DatabaseBL without a pool. */
	private static ZCMS1xTransfer transfer(boolean pool) {
		ZCMS1xTransfer zt = new ZCMS1xTransfer();
		zt.setPoolName(pool ? "_OuterDatabase_" + id : null);
		zt.setDatabaseID(id);
		zt.setOldSiteID("198");
		// Each transfer gets a new destination site ID, so tests do not see each other's rows.
		zt.setDestSiteID("" + NoUtil.getMaxID("SiteID"));
		zt.setOldPrefix("/old.site/");
		zt.setNewPrefix("/new/");
		return zt;
	}

	private static DataTable rows(String sql, Object... params) {
		return new Q(sql, params).fetch();
	}

	@Test
	public void siteOnceByItsAlias() {
		ZCMS1xTransfer zt = transfer(true);
		assertTrue(zt.transferSite());
		// The new site's path is the old alias; a second transfer of the same site is refused.
		assertEquals("old" + run, rows("select Path from ZCSite where ID=?", zt.getDestSiteID()).getString(0, "Path"));
		assertFalse(transfer(true).transferSite());
	}

	@Test
	public void catalogsParentsFirstWithTheirArticlesThenPlayersFindThem() {
		ZCMS1xTransfer zt = transfer(true);
		assertTrue(zt.transferCatalog());
		// Ordered by TreeLevel, row 0 is the parent and row 1 the child, though the child came
		// first in the old table.
		DataTable dt = rows("select * from ZCCatalog where SiteID=? order by TreeLevel", zt.getDestSiteID());
		assertEquals(dt.getString(0, "ID"), dt.getString(1, "ParentID"));
		assertTrue(dt.getString(1, "InnerCode").startsWith(dt.getString(0, "InnerCode")));
		// All 1001 articles land in the parent under its new inner code.
		assertEquals(1001, new Q("select count(*) from ZCContent where CatalogID=? and CatalogInnerCode=?",
				dt.getString(0, "ID"), dt.getString(0, "InnerCode")).executeInt());
		// Only the exact prefix is replaced: "/old.site/x" becomes "/new/x" while "/oldXsite/y"
		// stays, so the dot matches only a dot.
		assertEquals("/new/x /oldXsite/y", rows("select BodyText from ZCArticleBody b join ZCContent c on b.ID=c.ID"
				+ " where c.CatalogID=?", dt.getString(0, "ID")).getString(0, "BodyText"));
		// The old type 4 article becomes a content with LinkFlag Y.
		assertEquals("Y", rows("select LinkFlag from ZCContent where CatalogID=?", dt.getString(1, "ID")).getString(0, "LinkFlag"));
		// Run after the catalogs so players map to the new catalog IDs; the player of the unknown
		// catalog 7 gets 0.
		zt.transferImagePlayer();
		DataTable players = rows("select * from ZCImagePlayer where SiteID=? order by ID", zt.getDestSiteID());
		assertEquals(dt.getString(0, "ID"), players.getString(0, "CatalogID"));
		assertEquals("0", players.getString(1, "CatalogID"));
	}

	@Test
	public void adPositionsWithTheirAds() {
		ZCMS1xTransfer zt = transfer(true);
		zt.transferAd();
		DataTable dt = rows("select * from ZCAdPosition where SiteID=?", zt.getDestSiteID());
		// The script name is the platform "PC", then js and the new position ID; PaddingLeft 9 in
		// the old row and the width come out as 0, and both ads follow the position.
		assertEquals("PC/js/" + dt.getString(0, "ID") + ".js", dt.getString(0, "JsName"));
		assertEquals("0", dt.getString(0, "PaddingLeft"));
		assertEquals("0", dt.getString(0, "PositionWidth"));
		assertEquals(2, new Q("select count(*) from ZCAdvertisement where PositionID=?", dt.getString(0, "ID")).executeInt());
	}

	@Test
	public void votesWithTheirSubjectsAndItems() {
		ZCMS1xTransfer zt = transfer(true);
		zt.transferVote();
		DataTable dt = rows("select * from ZCVote where SiteID=?", zt.getDestSiteID());
		// The new vote's code is its new ID, and both items are tied to the new subject and vote.
		assertEquals(dt.getString(0, "ID"), dt.getString(0, "Code"));
		assertEquals(2, new Q("select count(*) from ZCVoteItem i join ZCVoteSubject s on i.SubjectID=s.ID"
				+ " where s.VoteID=? and i.VoteID=?", dt.getString(0, "ID"), dt.getString(0, "ID")).executeInt());
	}

	@Test
	public void throughDatabaseBLTheSameRows() {
		ZCMS1xTransfer zt = transfer(false);
		zt.transferImagePlayer();
		zt.transferAd();
		zt.transferVote();
		// Without a pool the three transfers give the same counts: two players, two ads and two
		// vote items.
		assertEquals(2, new Q("select count(*) from ZCImagePlayer where SiteID=?", zt.getDestSiteID()).executeInt());
		assertEquals(2, new Q("select count(*) from ZCAdvertisement where SiteID=?", zt.getDestSiteID()).executeInt());
		assertEquals(2, new Q("select count(*) from ZCVoteItem i join ZCVote v on i.VoteID=v.ID where v.SiteID=?",
				zt.getDestSiteID()).executeInt());
	}
}
