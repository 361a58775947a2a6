/*
 * Serves the screens for database gather jobs: it loads, copies, saves and deletes job records,
 * lists them in a tree, builds the source-column and target-column grids, and starts a gather run
 * in the background. Every method reads its input from the request and writes its output to the
 * response. A CopyID, when present, wins over ID: the job is loaded but its ID is dropped from the
 * response, so the form opens without one. Both grids apply the shared static filter list, and the
 * target columns also set the verifyColumn value and the per-job mapping config that save stores.
 */
package com.fenvoza.dbgather.ui;

import com.fenvoza.contentcore.IContentType;
import com.fenvoza.contentcore.bl.SiteBL;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.dbgather.bl.DatabaseBL;
import com.fenvoza.dbgather.bl.FromDBBL;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.annotation.Verify;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DBConnConfig;
import com.fenvoza.framework.data.DBConnPoolManager;
import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.ui.control.TreeAction;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCDBGather;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库采集UI类
 * 
 */
@Alias("FromDB")
public class FromDBUI extends UIFacade {
	/**
	 * Lower-case column names hidden from both column grids; callers lower-case each column name
	 * before the lookup, so entries must stay lower case for the match to work.
	 */
	private static List<String> filter = new ArrayList<String>();

	static {
		filter.add("id");
		filter.add("catalogid");
		filter.add("cataloginnercode");
		filter.add("branchinnercode");
		filter.add("adduser");
		filter.add("addtime");
	}

	@Priv
	public void init() {
		long ID = $L("ID");
		long copyID = $L("CopyID");
		// When copying, the source job is read through CopyID and the response then loses its ID,
		// so the copy opens without an ID.
		if (copyID != 0L) {
			ID = $L("CopyID");
		}
		if (ID != 0L) {
			ZCDBGather gather = new ZCDBGather();
			gather.setID(ID);
			gather.fill();
			Response.putAll(gather.toMapx());
			ZCCatalog catalog = CatalogUtil.getDAO(gather.getCatalogID());
			if (catalog != null)
				$S("CatalogName", catalog.getName());
			if (copyID != 0L) {
				Response.remove("ID");
			}
			// The database name is looked up only among databases of the current site.
			$S("DatabaseName", new Q("select name from ZCDatabase where SiteID=? and ID=?", new Object[] {
					SiteBL.getCurrentSite(), gather.getDatabaseID() }).executeString());

			$S("contentType", getCatalogContent(gather.getCatalogID()));
		} else {
			// Defaults for a new job: no catalog, no table, Status "Y".
			$S("CatalogName", "");
			$S("TableName", "");
			$S("Status", "Y");
		}
	}

	@Priv
	public void bindTree(TreeAction ta) {
		String sql = "select ID,Name,Status from ZCDBGather where SiteID=?";
		DataTable dt = new Q(sql, new Object[] { SiteBL.getCurrentSite() }).fetch();

		ta.setRootText(Lang.get("Gather.DBGatherList"));
		ta.setIdentifierColumnName("ID");

		// Every row gets the same icon value before binding.
		dt.insertColumn("Icon", "icons/icon026a1.png");
		ta.bindData(dt);
	}

	@Priv
	@Verify(ignoreAll = true)
	public void save() {
		String name = $V("Name");
		long id = $L("ID");
		// The name check runs only when a name is posted; the current id is passed along with it.
		if (StringUtil.isNotEmpty(name)) {
			if (FromDBBL.isNameExists(name, id)) {
				fail(Lang.get("Cron.Name") + Lang.get("Common.Exists"));
				return;
			}
		}
		ZCDBGather dg = new ZCDBGather();
		Transaction tran = new Transaction();
		if (id != 0L) {
			dg.setID(id);
			dg.fill();
			// An existing job whose stored site differs from the current site is refused before
			// anything is committed.
			if (dg.getSiteID() != SiteBL.getCurrentSite()) {
				fail(Lang.get("Common.SaveFailed"));
				return;
			}
			dg.setModifyTime(new Date());
			dg.setModifyUser(User.getUserName());
			tran.add(dg, 2);
		} else {
			dg.setID(NoUtil.getMaxID("ZCDBGatherID"));
			dg.setAddTime(new Date());
			dg.setAddUser(User.getUserName());
			tran.add(dg, 1);
		}
		// Request values are copied in after the record is added to the transaction but before
		// commit.
		dg.setValue(Request);
		// The mapping config is rebuilt from the request only when SaveType is empty or "Column";
		// any other SaveType leaves the config as it is after setValue.
		if ((StringUtil.isEmpty($V("SaveType"))) || ("Column".equals($V("SaveType")))) {
			dg.setMappingConfig(FromDBBL.generateConfig(Request));
		}
		// Set after setValue, so a SiteID in the request cannot replace the current site.
		dg.setSiteID(SiteBL.getCurrentSite());

		if (tran.commit())
			success(Lang.get("Common.SaveSuccess"));
		else
			fail(Lang.get("Common.SaveFailed") + ":" + tran.getExceptionMessage());
	}

	@Priv
	public void del() {
		String ids = $V("IDs");
		Transaction trans = new Transaction();

		DAOSet<ZCDBGather> set = new ZCDBGather().query(new Q().where().in("id", ids));
		long siteID = SiteBL.getCurrentSite();
		// Walking backwards keeps the indexes of unvisited rows valid while rows from other sites
		// are removed, so only jobs of the current site get deleted.
		for (int i = set.size() - 1; i >= 0; i--) {
			if (set.get(i).getSiteID() != siteID) {
				set.remove(i);
			}
		}
		trans.add(set, 5);

		if (trans.commit())
			success(Lang.get("Common.DeleteSuccess"));
		else
			fail(Lang.get("Common.DeleteFailed"));
	}

	@Priv
	public void initColumn() {
		long ID = $L("ID");
		DataTable dt = null;
		long copyID = $L("CopyID");
		if (copyID != 0L) {
			ID = $L("CopyID");
		}
		long catalogID = $L("CatalogID");
		long DatabaseID = $L("DatabaseID");

		if (ID != 0L) {
			ZCDBGather gather = new ZCDBGather();
			gather.setID(ID);
			gather.fill();

			// Fields saved in the mapping config go back into the response, while the
			// target-column table is rebuilt from current metadata instead of coming from the
			// config.
			Mapx<String, Object> configMap = FromDBBL.parseConfig(gather.getMappingConfig());
			dt = getMappingTable(gather.getCatalogID(), gather.getDatabaseID(), filter);

			$S("contentType", getCatalogContent(gather.getCatalogID()));
			$S("verifyColumn", getVerifyColumn(dt));

			Response.putAll(configMap);
			if (copyID != 0L)
				Response.remove("ID");
		} else if ((catalogID != 0L) && (DatabaseID != 0L)) {
			dt = getMappingTable(catalogID, DatabaseID, filter);
			$S("verifyColumn", getVerifyColumn(dt));
			$S("contentType", getCatalogContent(catalogID));
		}
	}

	@Priv
	public void columnDataBind(DataGridAction dga) {
		// CopyID is read first and ID is the fallback, which gives the same result as the override
		// in init.
		long ID = $L("CopyID");
		if (ID == 0L) {
			ID = $L("ID");
		}
		long databaseID = 0L;
		String tableName = "";
		if (ID != 0L) {
			ZCDBGather gather = new ZCDBGather();
			gather.setID(ID);
			gather.fill();
			databaseID = gather.getDatabaseID();
			tableName = gather.getTableName();
		} else {
			databaseID = $L("DatabaseID");
			tableName = $V("TableName");
		}
		// No database, an empty table name or the literal text "undefined" binds an empty grid, so
		// no metadata query runs.
		if ((databaseID == 0L) || (StringUtil.isEmpty(tableName)) || ("undefined".equals(tableName))) {
			dga.bindData(new DataTable());
			return;
		}
		DBConnConfig dcc = DatabaseBL.getDBConnConfig(databaseID);
		// Columns come from the job's own database connection, not from the default pool.
		DataTable dt = DBUtil.getColumnInfo(dcc, tableName);
		DataTable newTable = new DataTable();
		newTable.insertColumn("Code");
		newTable.insertColumn("IsPrimaryKey");
		newTable.insertColumn("DataType");
		for (int i = 0; i < dt.getRowCount(); i++) {
			DataRow dr = dt.getDataRow(i);
			if (!filter.contains(dr.getString("Column_Name").toLowerCase())) {
				newTable.insertRow(new Object[] { dr.getString("Column_Name"), dr.getString("isKey"),
						dr.getString("Type_Name") });
			}
		}
		// Sorting and paging happen in memory after filtering, so the total counts only the
		// columns that remain.
		newTable.sort("Code", "asc");
		dga.setTotal(newTable.getRowCount());
		dga.bindData(newTable.getPagedDataTable(dga.getPageSize(), dga.getPageIndex()));
	}

	@Priv
	public void mappingToColumn(DataGridAction dga) {
		long ID = $L("ID");
		long catalogID = $L("CatalogID");
		long DatabaseID = $L("DatabaseID");
		long copyID = $L("CopyID");

		if (copyID != 0L) {
			ID = $L("CopyID");
		}
		if (ID != 0L) {
			ZCDBGather gather = new ZCDBGather();
			gather.setID(ID);
			gather.fill();

			Mapx<String, Object> configMap = FromDBBL.parseConfig(gather.getMappingConfig());
			// A stored job takes its grid from the "DataTable" entry of its parsed config; a new
			// job builds the grid from metadata.
			DataTable dt = (DataTable) configMap.get("DataTable");
			dga.bindData(dt);
		} else if ((catalogID != 0L) && (DatabaseID != 0L)) {
			dga.bindData(getMappingTable(catalogID, DatabaseID, filter));
		}
	}

	/**
	 * Builds the target columns: Image catalogs map to zccontent, and other content types use the
	 * table of their extend DAO. Columns are read through the default pool connection. Any missing
	 * piece returns the empty four-column table.
	 */
	public DataTable getMappingTable(long catalogID, long databaseID, List<String> filter) {
		DataTable newTable = new DataTable();
		newTable.insertColumn("Code");
		newTable.insertColumn("isprimarykey");
		newTable.insertColumn("DataType");
		newTable.insertColumn("IS_NULLABLE");
		String tableName = "";
		String contentType = getCatalogContent(catalogID);
		if ("Image".equals(contentType)) {
			tableName = "zccontent";
		} else {
			if (StringUtil.isEmpty(contentType))
				return newTable;

			IContentType ct = ContentTypeService.getContentType(contentType);
			if (ct == null)
				return newTable;

			DAO<?> extendDAO = ct.createExtendDAOInstance();
			if (extendDAO == null)
				return newTable;

			tableName = extendDAO.table();
		}
		if ((StringUtil.isNull(tableName)) || (StringUtil.isEmpty(tableName))) {
			return newTable;
		}
		DBConnConfig dcc = DBConnPoolManager.getDBConnConfig();
		if (dcc == null) {
			return newTable;
		}
		DataTable dt = DBUtil.getColumnInfo(dcc, tableName);
		if ((dt == null) || (dt.getRowCount() < 1)) {
			return newTable;
		}
		for (int i = 0; i < dt.getRowCount(); i++) {
			DataRow dr = dt.getDataRow(i);
			String columnName = dr.getString("Column_Name");
			if (!filter.contains(columnName.toLowerCase())) {
				newTable.insertRow(new Object[] { columnName, dr.getString("isKey"), dr.getString("Type_Name"),
						dr.getString("IS_NULLABLE") });
			}
		}
		// Tables other than zccontent get Title, Author and Publishdate rows marked "no" for
		// nullable, so getVerifyColumn lists them as required.
		if (!"zccontent".equalsIgnoreCase(tableName)) {
			newTable.insertRow(new Object[] { "Title", "N", "1", "no" });
			newTable.insertRow(new Object[] { "Author", "N", "1", "no" });
			newTable.insertRow(new Object[] { "Publishdate", "N", "1", "no" });
		}

		newTable.sort("Code", "asc");
		return newTable;
	}

	/**
	 * Joins the Code of each row whose IS_NULLABLE is "no" in any case; rows A/NO, B/YES, C/no
	 * give "A,C" once the trailing comma is dropped.
	 */
	public String getVerifyColumn(DataTable dt) {
		StringBuilder builder = new StringBuilder();
		if ((dt == null) || (dt.getRowCount() == 0)) {
			return "";
		}
		for (int i = 0; i < dt.getRowCount(); i++) {
			if ("no".equalsIgnoreCase(dt.getString(i, "IS_NULLABLE"))) {
				builder.append(dt.getString(i, "Code"));
				builder.append(",");
			}
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	public String getCatalogContent(long catalogID) {
		// Zero or negative ids give "" without a lookup, and a null content type is also returned
		// as "".
		if (catalogID <= 0L)
			return "";
		ZCCatalog catalog = new ZCCatalog();
		catalog.setID(catalogID);
		catalog.fill();
		return catalog.getContentType() == null ? "" : catalog.getContentType();
	}

	@Priv
	public void getContentType() {
		long catalogID = $L("CatalogID");
		if (catalogID != 0L)
			$S("contentType", getCatalogContent(catalogID));
	}

	@Priv
	public void execute() {
		final long id = $L("ID");
		final boolean restartFlag = "Y".equals($V("RestartFlag"));
		// The task type is "DBGather" plus the job id, so each job can have one live task; a
		// finished earlier task is removed before a new one starts.
		LongTimeTask ltt = LongTimeTask.getInstanceByType("DBGather" + id);
		if (ltt != null) {
			if(ltt.isAlive()){
				fail("相关任务正在运行中，请先中止！");
				return;
			}
			LongTimeTask.removeInstanceById(ltt.getTaskID());
		}
		ltt = new LongTimeTask() {
			public void execute() {
				setCurrentInfo("开始采集数据...");

				ZCDBGather gather = new ZCDBGather();
				gather.setID(id);
				gather.fill();
				
				// A RuntimeException is stored as a task error, and the percent is set to 100
				// either way, so the progress always ends at 100.
				try{
					FromDBBL.executeGather(gather, restartFlag, this);
				}catch(RuntimeException e){
					this.addError(e.getMessage());
					e.printStackTrace();
				}
				setPercent(100);
			}
		};
		ltt.setType("DBGather" + id);
		ltt.setUser(User.getCurrent());
		ltt.start();
		// The task id goes back to the caller in the response.
		$S("TaskID", ltt.getTaskID() + "");
	}

}
