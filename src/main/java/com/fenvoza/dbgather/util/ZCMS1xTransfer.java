/*
 * Copies one site from an older CMS database into the current one. It moves the site row, its
 * type-1 catalogs with their articles, image players, ad positions with their ads, and votes with
 * their subjects and items. Each read takes source rows from the named connection pool when
 * poolName is set, and otherwise through DatabaseBL from the external database given by
 * databaseID. transferSite must succeed first because it sets destSiteID, which every later method
 * writes into its new rows. transferCatalog imports articles itself and stores each old catalog ID
 * in Prop2, which players, ads and votes query to find their new catalog, so those need the
 * catalogs committed first. New rows get fresh IDs from the counters rather than keeping the
 * source IDs.
 */
package com.fenvoza.dbgather.util;

import com.fenvoza.advertise.bl.AdvertiseBL;
import com.fenvoza.article.ArticleContent;
import com.fenvoza.contentcore.IContent;
import com.fenvoza.contentcore.IPublishPlatform;
import com.fenvoza.contentcore.bl.CatalogBL;
import com.fenvoza.contentcore.bl.ContentLogBL;
import com.fenvoza.contentcore.bl.SiteBL;
import com.fenvoza.contentcore.service.PublishPlatformService;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentcore.util.ContentMaxNo;
import com.fenvoza.dbgather.bl.DatabaseBL;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.imageplayer.item.ImagePlayerPCPublishPlatform;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.platform.util.OrderUtil;
import com.fenvoza.schema.ZCAdPosition;
import com.fenvoza.schema.ZCAdvertisement;
import com.fenvoza.schema.ZCArticleBody;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCContent;
import com.fenvoza.schema.ZCImagePlayer;
import com.fenvoza.schema.ZCSite;
import com.fenvoza.schema.ZCVote;
import com.fenvoza.schema.ZCVoteItem;
import com.fenvoza.schema.ZCVoteSubject;
import com.fenvoza.vote.bl.VoteBL;

import java.util.Date;
import java.util.List;

/**
 * ZCMS1.x数据转移
 */
public class ZCMS1xTransfer {
	/**
	 * Rows per article page; each page is also committed on its own.
	 */
	private static final int BATCH_SIZE = 1000;
	/**
	 * Names the external source database; used only when poolName is empty.
	 */
	private long databaseID;
	private String poolName;
	private String destSiteID;
	private String oldSiteID;
	/**
	 * Optional progress sink; when null, all progress updates are skipped.
	 */
	private LongTimeTask task;
	/**
	 * Article body text is rewritten from oldPrefix to newPrefix only when both prefixes are
	 * non-empty.
	 */
	private String oldPrefix;
	private String newPrefix;

	public void setTask(LongTimeTask task) {
		this.task = task;
	}

	public String getOldPrefix() {
		return oldPrefix;
	}

	public void setOldPrefix(String oldPrefix) {
		this.oldPrefix = oldPrefix;
	}

	public void setNewPrefix(String newPrefix) {
		this.newPrefix = newPrefix;
	}

	public String getNewPrefix() {
		return newPrefix;
	}

	public String getPoolName() {
		return poolName;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public void setDatabaseID(long databaseID) {
		this.databaseID = databaseID;
	}

	public long getDatabaseID() {
		return databaseID;
	}

	public void setDestSiteID(String destSiteID) {
		this.destSiteID = destSiteID;
	}

	public String getDestSiteID() {
		return destSiteID;
	}

	public void setOldSiteID(String oldSiteID) {
		this.oldSiteID = oldSiteID;
	}

	public String getOldSiteID() {
		return oldSiteID;
	}

	/**
	 * 转移站点
	 */
	public boolean transferSite() {
		DataTable dt;
		if (StringUtil.isNotEmpty(poolName)) {
			dt = new Q("select * from zcsite where id=?", new Object[] { getOldSiteID() }).fetch(poolName);
		} else {
			Q qb = new Q("where id=?", new Object[] { getOldSiteID() });
			dt = DatabaseBL.getData("zcsite", databaseID, qb, -1, -1);
		}

		// A missing source site ends the import before any ID is allocated or row written.
		if (dt.getRowCount() == 0) {
			return false;
		}
		DataRow dataRow = dt.get(0);
		long siteID = NoUtil.getMaxID("SiteID");
		// Queried in the target database with no pool name, because the old Alias becomes the new
		// Path; any existing site with that path aborts the import.
		int aliasCount = new Q("select count(*) from zcsite where Path = ?", new Object[] { dataRow.getString("Alias") })
				.executeInt();
		if (aliasCount > 0) {
			LogUtil.info(Lang.get("Contentcore.DirectoryNameExists"));
			return false;
		}
		ZCSite site = new ZCSite();
		// setValue copies every source column first, so the setters below must come after it to
		// override ID, order, path, inner code and template.
		site.setValue(dataRow);
		site.setID(siteID);
		site.setOrderFlag(OrderUtil.getDefaultOrder());
		site.setPath(dataRow.getString("Alias"));
		site.setBranchInnerCode("0001");
		site.setAddTime(new Date());
		site.setAddUser("ZCMS2x");
		site.setIndexTemplate("/template/index.template.html");

		Transaction trans = new Transaction();
		trans.add(site, 1);
		if (trans.commit()) {
			// Directory setup and destSiteID happen only after a successful commit, so a failed
			// import leaves destSiteID as it was and callers should not go on to transferCatalog.
			SiteBL.initDirectory(site);
			LogUtil.info("导入站点成功");
			setDestSiteID(siteID + "");
			return true;
		} else {
			LogUtil.info("导入站点失败");
			return false;
		}
	}

	/**
	 * 将栏目转移到新站点
	 */
	public boolean transferCatalog() {
		DataTable dt;
		if (StringUtil.isNotEmpty(poolName)) {
			// Only type 1 catalogs are read, and only these are mapped and given articles later.
			dt = new Q("select * from zccatalog where siteid=? and type=1", new Object[] { getOldSiteID() })
					.fetch(poolName);
		} else {
			Q qb = new Q("where siteid=? and type=1", new Object[] { getOldSiteID() });
			dt = DatabaseBL.getData("zccatalog", databaseID, qb, -1, -1);
		}
		// Required by the parent lookup below; without this sort a child could come before its
		// parent and be made top-level. Example: old catalog 5 (level 1) and its child 7 with
		// ParentID 5. Catalog 5 is processed first and gets tree level 1. Catalog 7 then finds it
		// in the map and gets level 2, and catalog 5 gets child count 1 and leaf flag 0.
		dt.sort("TreeLevel", "asc");
		if (task != null) {
			task.setPercent(10);
			task.setCurrentInfo("导入栏目");
		}

		Transaction trans = new Transaction();
		Mapx<String, ZCCatalog> catalogMap = new Mapx<String, ZCCatalog>();
		for (DataRow dataRow : dt) {
			ZCCatalog catalog = new ZCCatalog();
			String parentID = dataRow.getString("ParentID");
			// dt is sorted by TreeLevel, so a parent row comes before its children; a catalog whose
			// parent is not found gets a blank ZCCatalog, giving a top-level catalog with tree level 1.
			ZCCatalog pCatalog = catalogMap.get(parentID);
			if (pCatalog == null) {
				pCatalog = new ZCCatalog();
			}
			catalog.setValue(dataRow);
			catalog.setParentID(pCatalog.getID());
			catalog.setSiteID(getDestSiteID());
			catalog.setTreeLevel(pCatalog.getTreeLevel() + 1);
			pCatalog.setChildCount(pCatalog.getChildCount() + 1);
			pCatalog.setIsLeaf(0);

			// The inner code is derived from the parent's inner code, so the parent's code must
			// already be set in the map entry.
			catalog.setInnerCode(CatalogUtil.createCatalogInnerCode(pCatalog.getInnerCode()));
			catalog.setID(CatalogBL.getCatalogMaxID());
			// The new path is taken from the old URL column, not from the old path.
			catalog.setPath(dataRow.getString("URL"));
			catalog.setContentType("Article");
			catalog.setChildCount(0);
			catalog.setIsLeaf(1);
			catalog.setTotal(0);
			catalog.setType("Default");
			catalog.setVisibleFlag("Y");
			catalog.setGenerateFlag("Y");
			// Players, ads and votes find their new catalog by the old ID kept in Prop2.
			catalog.setProp2(dataRow.getString("ID"));
			// Keyed by the old ID as a string, matching the string ParentID read above.
			catalogMap.put(dataRow.getString("ID"), catalog);

			trans.add(catalog, 1);
		}

		if (trans.commit()) {
			LogUtil.info("导入栏目成功");
			if (task != null) {
				task.setPercent(20);
				task.setCurrentInfo("导入栏目成功");
			}
			// Articles are imported once the catalogs are committed, so their inner codes are found.
			for (String oldID : catalogMap.keySet()) {
				// The result of transferArticle is not checked, so this method returns true even
				// when an article batch fails.
				transferArticle(Long.parseLong(oldID), catalogMap.get(oldID).getID());
			}
			return true;
		} else {
			LogUtil.info("导入栏目失败");
			if (task != null) {
				task.setPercent(20);
				task.setCurrentInfo("导入栏目失败");
			}
			return false;
		}

	}

	/**
	 * 将文章导入到新站点
	 */
	public boolean transferArticle(long srcCatalogID, long destCatalogID) {
		int count = 0;
		boolean flag = true;
		if (StringUtil.isNotEmpty(poolName)) {
			count = new Q("select count(*) from zcarticle where catalogid=?", new Object[] { srcCatalogID })
					.executeInt(poolName);
		} else {
			// The pool path binds the catalog ID as a parameter, while this path passes a literal
			// where clause to getTotal.
			count = DatabaseBL.getTotal("zcarticle", databaseID, "where catalogid=" + srcCatalogID);
		}
		if (task != null) {
			task.setPercent(25);
			task.setCurrentInfo("导入文章");
		}
		LogUtil.info("文章条数：" + count);
		// Runs count/BATCH_SIZE+1 passes, so an exact multiple gets one extra pass: 2000 rows
		// gives 3 passes. Both paths page with BATCH_SIZE and page index i.
		for (int i = 0; i < count / BATCH_SIZE + 1; i++) {
			// Uses the framework's current transaction rather than a new one, and commits it once
			// per page.
			Transaction trans = Current.getTransaction();
			Q qb = new Q("where catalogid=?", new Object[] { srcCatalogID });
			DataTable dt;
			if (StringUtil.isNotEmpty(poolName)) {
				dt = new Q("select * from zcarticle where catalogid=? limit ? offset ?",
						new Object[] { srcCatalogID, BATCH_SIZE, i * BATCH_SIZE }).fetch(poolName);
			} else {
				// DatabaseBL is given a page size and page index, while the pool query above turns
				// the same index into an offset of i * BATCH_SIZE rows.
				dt = DatabaseBL.getData("zcarticle", databaseID, qb, BATCH_SIZE, i);
			}
			for (DataRow dataRow : dt) {
				ZCContent article = new ZCContent();
				article.setValue(dataRow);
				article.setID(ContentMaxNo.getMaxID());
				article.setSiteID(getDestSiteID());
				article.setCatalogID(destCatalogID);
				// Read from the target database for every row; destCatalogID does not change
				// inside the loop, so all rows get the same code.
				String innerCode = new Q("select innercode from zccatalog where id=?", new Object[] { destCatalogID })
						.executeString();
				article.setCatalogInnerCode(innerCode);
				// Source type 4 marks a link article; every other type becomes a normal article.
				if ("4".equals(dataRow.getString("Type"))) {
					article.setLinkFlag("Y");
				} else {
					article.setLinkFlag("N");
				}

				ZCArticleBody body = new ZCArticleBody();
				// The body is filled from the same source row and shares the article's new ID,
				// which is how the two rows stay paired.
				body.setValue(dataRow);
				body.setID(article.getID());
				String content = dataRow.getString("Content");
				if (StringUtil.isNotEmpty(oldPrefix) && StringUtil.isNotEmpty(newPrefix)) {
					content = content.replace(oldPrefix, newPrefix);
				}
				body.setBodyText(content);
				trans.insert(article);
				trans.insert(body);

				IContent ac = new ArticleContent();
				ac.loadWithDAO(article, body);
				// Each article is logged as added under the data-transfer label before its page is
				// committed.
				ContentLogBL.success(article, "add", "@{Gather.DataTransfer}");
			}
			// A failed page only clears flag; later pages still run, and pages that were already
			// committed stay in place.
			if (trans.commit()) {
				LogUtil.info("导入文章成功:" + dt.getRowCount());
			} else {
				flag = false;
				LogUtil.info("导入文章失败:" + dt.getRowCount());
			}
			if (task != null) {
				// spread the remaining 75% evenly over all batches
				task.setPercent((int) (25 + ((double) 75 / (count / BATCH_SIZE + 1)) * (i + 1)));
			}
		}
		return flag;
	}

	/**
	 * 转移图片播放器
	 */
	public void transferImagePlayer() {
		DataTable dt;
		if (StringUtil.isNotEmpty(poolName)) {
			dt = new Q("select* from zcimageplayer where siteid=?", new Object[] { getOldSiteID() }).fetch(poolName);
		} else {
			Q qb = new Q("where siteid=?", new Object[] { getOldSiteID() });
			dt = DatabaseBL.getData("zcimageplayer", databaseID, qb, -1, -1);
		}
		for (DataRow dataRow : dt) {
			ZCImagePlayer imagePlayerDAO = new ZCImagePlayer();
			imagePlayerDAO.setValue(dataRow);
			// The player gets a new ID, while its catalog ID still holds the old value that the
			// query below looks up.
			imagePlayerDAO.setID(NoUtil.getMaxID("ZCimagePlayerID"));
			imagePlayerDAO.setSiteID(getDestSiteID());

			ZCCatalog catalogDAO = new ZCCatalog();
			// Maps the old catalog ID to a catalog of the new site through prop2; with no match the
			// player is kept but detached, with catalog ID 0 and an empty inner code.
			DAOSet<ZCCatalog> set = catalogDAO
					.query(new Q("where prop2=? and siteid=?", new Object[] { imagePlayerDAO.getCatalogID(), getDestSiteID() }));
			if (set == null || set.size() == 0) {
				imagePlayerDAO.setCatalogInnerCode("");
				imagePlayerDAO.setCatalogID(0L);
			} else {
				catalogDAO = set.get(0);
				imagePlayerDAO.setCatalogInnerCode(catalogDAO.getInnerCode());
				imagePlayerDAO.setCatalogID(catalogDAO.getID());
			}

			// Each player is inserted on its own with no shared transaction, and its files are
			// copied only after a successful insert.
			if (imagePlayerDAO.insert()) {
				LogUtil.info(Lang.get("Imageplayer.ImagePlayerUI.addImagePlayer.AddSuccess"));
				new ImagePlayerPCPublishPlatform().copyNeedFile(imagePlayerDAO);
			} else {
				LogUtil.info(Lang.get("Imageplayer.ImagePlayerUI.addImagePlayer.addFailed"));
			}
		}
	}

	/**
	 * 转移广告位
	 */
	public void transferAd() {
		DataTable dt;
		if (StringUtil.isNotEmpty(poolName)) {
			dt = new Q("select* from ZCAdPosition where siteid=?", new Object[] { getOldSiteID() }).fetch(poolName);
		} else {
			Q qb = new Q("where siteid=?", new Object[] { getOldSiteID() });
			dt = DatabaseBL.getData("ZCAdPosition", databaseID, qb, -1, -1);
		}
		// One transaction holds all positions and their ads, so they are committed or rejected
		// together.
		Transaction trans = new Transaction();
		for (DataRow dataRow : dt) {
			ZCAdPosition position = new ZCAdPosition();
			position.setValue(dataRow);
			position.setID(NoUtil.getMaxID("AdPositionID"));
			position.setSiteID(getDestSiteID());

			ZCCatalog catalogDAO = new ZCCatalog();
			// Resolves the old catalog through prop2 the same way as image players, falling back
			// to catalog ID 0 and an empty inner code.
			DAOSet<ZCCatalog> set = catalogDAO
					.query(new Q("where prop2=? and siteid=?", new Object[] { position.getCatalogID(), getDestSiteID() }));
			if (set == null || set.size() == 0) {
				position.setCatalogInnerCode("");
				position.setCatalogID(0L);
			} else {
				catalogDAO = set.get(0);
				position.setCatalogInnerCode(catalogDAO.getInnerCode());
				position.setCatalogID(catalogDAO.getID());
			}
			// Aligned positions have their padding reset to zero.
			if ("Y".equals(position.getAlign())) {
				position.setPaddingLeft(0);
				position.setPaddingTop(0);
			}

			// Text positions carry no size, so width and height are set to zero.
			if ("text".equals(position.getPositionType())) {
				position.setPositionWidth("0");
				position.setPositionHeight("0");
			}

			// A JS file is created for each publish platform in use; JsName is overwritten on each
			// pass, so the name from the last platform is kept.
			List<IPublishPlatform> list = PublishPlatformService.getUsedPublishPlatform(position.getSiteID());
			for (IPublishPlatform pt : list) {
				String platformID = pt.getExtendItemID();
				position.setJsName(AdvertiseBL.createJSFile("add", position, platformID));
			}
			trans.insert(position);
			
			// Ads are fetched the way the positions were.
			DataTable dtAdv = fetch(new Q("select* from ZCAdvertisement where positionID=?", new Object[] {dataRow.getString("ID")}));
			for (DataRow advRow : dtAdv) {
				ZCAdvertisement adv = new ZCAdvertisement();
				adv.setValue(advRow);
				adv.setID(NoUtil.getMaxID("AdvertisementID"));
				// Ads are looked up by the old position ID from the source row but linked to the
				// new position ID.
				adv.setPositionID(position.getID());
				adv.setSiteID(getDestSiteID());
				
				trans.insert(adv);
			}
		}
		if (trans.commit()) {
			LogUtil.info("迁移广告成功");
		} else {
			LogUtil.info("迁移广告失败");
		}
	}

	/**
	 * 转移投票
	 */
	public void transferVote() {
		DataTable dt;
		if (StringUtil.isNotEmpty(poolName)) {
			dt = new Q("select* from zcvote where siteid=?", new Object[] { getOldSiteID() }).fetch(poolName);
		} else {
			Q qb = new Q("where siteid=?", new Object[] { getOldSiteID() });
			dt = DatabaseBL.getData("zcvote", databaseID, qb, -1, -1);
		}
		Transaction trans = new Transaction();
		for (DataRow dataRow : dt) {
			ZCVote vote = new ZCVote();
			vote.setValue(dataRow);
			vote.setID(NoUtil.getMaxID("VoteID"));
			// The vote code is always the new ID as text, whatever code the source row had.
			vote.setCode(vote.getID() + "");
			vote.setSiteID(getDestSiteID());

			StringBuilder path = new StringBuilder();
			// Example: a vote with new ID 42 gets its relative path followed by vote_42.js.
			path.append(VoteBL.getVoteRelativePath(vote));
			path.append("vote_").append(vote.getID()).append(".js");
			vote.setPath(path.toString());
			vote.setViewType("Yes");

			ZCCatalog catalogDAO = new ZCCatalog();
			// Old catalog IDs are mapped through prop2 here as well, falling back to catalog ID 0
			// and an empty inner code.
			DAOSet<ZCCatalog> set = catalogDAO
					.query(new Q("where prop2=? and siteid=?", new Object[] { vote.getCatalogID(), getDestSiteID() }));
			if (set == null || set.size() == 0) {
				vote.setCatalogInnerCode("");
				vote.setCatalogID(0L);
			} else {
				catalogDAO = set.get(0);
				vote.setCatalogInnerCode(catalogDAO.getInnerCode());
				vote.setCatalogID(catalogDAO.getID());
			}
			trans.insert(vote);
			
			// Subjects and items are fetched the way the votes were and linked to the new vote and
			// subject IDs, and all of them commit together with the votes.
			DataTable dtSubject = fetch(new Q("select* from zcvotesubject where voteID=?", new Object[] { dataRow.getString("ID") }));
			for (DataRow dataRowSubject : dtSubject) {
				ZCVoteSubject subjectDAO = new ZCVoteSubject();
				subjectDAO.setValue(dataRowSubject);
				subjectDAO.setID(NoUtil.getMaxID("VoteSubjectID"));
				subjectDAO.setVoteID(vote.getID());
				subjectDAO.setAddUser("ZCMS2x");
				subjectDAO.setAddTime(new Date());
				trans.insert(subjectDAO);
				
				DataTable dtItems = fetch(new Q("select* from zcvoteItem where subjectID=?", new Object[] { dataRowSubject.getString("ID") }));
				for (DataRow dataRowItem : dtItems) {
					ZCVoteItem item = new ZCVoteItem();
					item.setValue(dataRowItem);
					item.setID(NoUtil.getMaxID("VoteItemID"));
					item.setSubjectID(subjectDAO.getID());
					item.setVoteID(vote.getID());
					item.setAddUser("ZCMS2x");
					item.setAddTime(new Date());
					
					trans.insert(item);
				}
			}
		}
		// Votes, subjects and items from every source vote are committed in this single
		// transaction.
		if (trans.commit()) {
			LogUtil.info("迁移投票成功");
		} else {
			LogUtil.info("迁移投票失败");
		}
	}

	/**
	 * 从旧库取数据: 有连接池时取自连接池，否则经DatabaseBL取自外部数据库
	 */
	private DataTable fetch(Q qb) {
		return StringUtil.isNotEmpty(poolName) ? qb.fetch(poolName) : DatabaseBL.getData(databaseID, qb, -1, -1);
	}

	/**
	 * Sample run against a pool named ZCMS1x: catalogs and their articles are imported only when
	 * the site import succeeds, and players, ads and votes are not moved here.
	 */
	public static void main(String[] args) {
		ZCMS1xTransfer zt = new ZCMS1xTransfer();
		zt.setPoolName("ZCMS1x");
		zt.setOldSiteID("198");
		zt.setOldPrefix("/webroot/wwwroot/www.cms-vendor.example/");
		zt.setNewPrefix("/ZCMS2/preview/");

		if (zt.transferSite()) {
			zt.transferCatalog();
		}
	}
}
