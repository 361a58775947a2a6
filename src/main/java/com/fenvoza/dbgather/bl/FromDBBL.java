/*
 * Gathers rows of a table in a registered outside database into content of one catalog. Each task
 * keeps its field mapping and its progress as Properties text in its MappingConfig. parseConfig
 * turns that text into a map holding the mapping table and LastKey, and executeGather reads pages
 * ordered by the table's first key column and inserts them. After each page, generateConfig writes
 * the new LastKey back into the task in the same transaction as that page's rows. A table with no
 * key column has no ordering or progress, so each run reads it whole.
 */
package com.fenvoza.dbgather.bl;

import com.fenvoza.contentcore.IContentType;
import com.fenvoza.contentcore.bl.ContentLogBL;
import com.fenvoza.contentcore.bl.SiteBL;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentcore.util.ContentMaxNo;
import com.fenvoza.framework.User;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DBConnConfig;
import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.DataAccess;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.code.YesOrNo;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCContent;
import com.fenvoza.schema.ZCDBGather;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * 数据库采集业务类
 * 
 */
public class FromDBBL {
	/**
	 * Rows read, inserted and committed per transaction; a failed page rolls back only its own
	 * rows, since earlier pages and their LastKey are already committed.
	 */
	private static final int PAGE_SIZE = 500;
	/**
	 * 映射表的列: 目标字段、是否主键、数据类型、可否为空，及取值的源字段Mapping
	 */
	private static final String[] MAPPING_COLUMNS = { "Code", "isprimarykey", "DataType", "IS_NULLABLE", "Mapping" };

	/**
	 * 当前站点下是否已有同名的其他任务(id为当前任务ID，新任务为0)
	 */
	public static boolean isNameExists(String name, long id) {
		// A new task passes 0, so any same-named task of the current site counts; an existing task
		// excludes only its own row.
		return new Q("select count(*) from ZCDBGather where SiteID=? and Name=? and ID<>?", SiteBL.getCurrentSite(), name, id)
				.executeInt() > 0;
	}

	/**
	 * 生成MappingConfig: 请求中的映射表DataTable，及请求中有的采集进度LastKey
	 */
	public static String generateConfig(Mapx<String, Object> request) {
		Properties config = new Properties();
		DataTable dt = (DataTable) request.get("DataTable");
		// Each non-null cell becomes a key of row index and column, so row 0 with Code "Title" and
		// Mapping "headline" gives DataTable.0.Code=Title and DataTable.0.Mapping=headline; null
		// cells are left out and read back as null.
		for (int i = 0; dt != null && i < dt.getRowCount(); i++) {
			for (String column : MAPPING_COLUMNS) {
				if (dt.getString(i, column) != null) {
					config.setProperty("DataTable." + i + "." + column, dt.getString(i, column));
				}
			}
		}
		// Only the table and LastKey are written, so any other key of the request is dropped.
		if (StringUtil.isNotEmpty(request.getString("LastKey"))) {
			config.setProperty("LastKey", request.getString("LastKey"));
		}
		StringWriter writer = new StringWriter();
		try {
			// StringWriter raises no IOException, so the wrapping only meets the checked signature
			// of store.
			config.store(writer, null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return writer.toString();
	}

	/**
	 * 解析MappingConfig: "DataTable"为映射表(空配置时为空表)，其余为字符串
	 */
	public static Mapx<String, Object> parseConfig(String mappingConfig) {
		Properties config = new Properties();
		try {
			// Null or empty text skips loading and gives an empty mapping table with the five
			// columns and no LastKey.
			if (StringUtil.isNotEmpty(mappingConfig)) {
				config.load(new StringReader(mappingConfig));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		DataTable dt = new DataTable();
		for (String column : MAPPING_COLUMNS) {
			dt.insertColumn(column);
		}
		// Rows are read from index 0 up to the first index without a Code key, so rows must be
		// numbered without gaps and a row stored without Code ends the table there.
		for (int i = 0; config.containsKey("DataTable." + i + ".Code"); i++) {
			Object[] row = new Object[MAPPING_COLUMNS.length];
			for (int j = 0; j < row.length; j++) {
				// A column missing for a row is put into the row as null.
				row[j] = config.getProperty("DataTable." + i + "." + MAPPING_COLUMNS[j]);
			}
			dt.insertRow(row);
		}
		Mapx<String, Object> map = new Mapx<String, Object>();
		for (String key : config.stringPropertyNames()) {
			// Every key outside the DataTable ones, such as LastKey, is kept as a string under its
			// own name.
			if (!key.startsWith("DataTable.")) {
				map.put(key, config.getProperty(key));
			}
		}
		map.put("DataTable", dt);
		return map;
	}

	/**
	 * 按映射将外部表的行采集为栏目下的内容，只采集主键大于LastKey的行(restartFlag时从头采集，无主键的表全部采集)
	 * 
	 * @param task 界面启动时的任务，定时任务为null
	 */
	public static void executeGather(ZCDBGather gather, boolean restartFlag, LongTimeTask task) {
		Mapx<String, Object> config = parseConfig(gather.getMappingConfig());
		DataTable mapping = (DataTable) config.get("DataTable");
		long databaseID = gather.getDatabaseID();
		String tableName = gather.getTableName();
		ZCCatalog catalog = CatalogUtil.getDAO(gather.getCatalogID());
		// Fails before any read when the task's catalog is gone.
		if (catalog == null) {
			throw new RuntimeException("栏目不存在:" + gather.getCatalogID());
		}
		// Image catalogs, and content types the service does not return, get no extend row; only
		// the ZCContent row is written.
		IContentType contentType = "Image".equals(catalog.getContentType()) ? null
				: ContentTypeService.getContentType(catalog.getContentType());
		String key = getKeyColumn(databaseID, tableName);
		// Restarting or having no key column means starting from the first row; otherwise the read
		// resumes after the last key saved by an earlier run.
		String startKey = restartFlag || key == null ? null : config.getString("LastKey");
		// Total is counted once with the starting where part, and every page uses that same part,
		// so page numbers stay offsets into one result set even though LastKey moves on during the
		// run.
		int total = DatabaseBL.getTotal(tableName, databaseID, getWherePart(key, startKey));
		int count = 0;
		// The loop stops when the counted rows are reached or a page comes back empty, for
		// instance when rows were deleted after counting.
		for (int page = 0; count < total; page++) {
			DataTable dt = DatabaseBL.getData(tableName, databaseID, getWherePart(key, startKey), PAGE_SIZE, page);
			if (dt == null || dt.getRowCount() == 0) {
				break;
			}
			Transaction trans = new Transaction();
			List<ZCContent> contents = new ArrayList<ZCContent>();
			for (DataRow dr : dt) {
				Mapx<String, Object> values = new Mapx<String, Object>();
				// Each mapping row with a non-empty Mapping copies that source column's value into
				// the target field named by Code; target fields without a Mapping stay unset.
				for (DataRow column : mapping) {
					if (StringUtil.isNotEmpty(column.getString("Mapping"))) {
						values.put(column.getString("Code"), dr.getString(column.getString("Mapping")));
					}
				}
				ZCContent content = new ZCContent();
				content.setValue(values);
				content.setID(ContentMaxNo.getMaxID());
				content.setSiteID(gather.getSiteID());
				content.setCatalogID(catalog.getID());
				content.setCatalogInnerCode(catalog.getInnerCode());
				content.setAddTime(new Date());
				// A scheduled run has no current user, so the content is credited to the user who
				// added the task.
				content.setAddUser(User.getCurrent() == null ? gather.getAddUser() : User.getUserName());
				trans.insert(content);
				contents.add(content);
				if (contentType != null) {
					DAO<?> extendDAO = contentType.createExtendDAOInstance();
					// The extend row takes the same values plus the content's ID, which ties it to
					// the content row.
					values.put("ID", content.getID());
					extendDAO.setValue(values);
					trans.insert(extendDAO);
				}
			}
			if (key != null) {
				// Rows come ordered by the key, so the last row of the page holds the highest key
				// read so far; that value becomes the next run's start.
				config.put("LastKey", dt.getString(dt.getRowCount() - 1, key));
				gather.setMappingConfig(generateConfig(config));
				// The task row is saved in the page's transaction, so the stored progress never
				// runs ahead of committed rows.
				trans.add(gather, 2);
			}
			// A failed commit stops the run with the transaction's message, while pages already
			// committed stay.
			if (!trans.commit()) {
				throw new RuntimeException("采集失败:" + trans.getExceptionMessage());
			}
			// Logged only after commit, so rolled-back rows get no log entry.
			for (ZCContent content : contents) {
				ContentLogBL.success(content, "add", "@{Gather.DBGatherTask}");
			}
			count += dt.getRowCount();
			if (task != null) {
				// Total is at least 1 here, since count starts at 0 and must be below it; with
				// 1200 rows the first page reports 500*100/1200 = 41 percent by integer division.
				task.setPercent(count * 100 / total);
				task.setCurrentInfo("已采集" + count + "/" + total + "条数据");
			}
		}
	}

	/**
	 * 表的第一个主键列，无主键时为null
	 */
	private static String getKeyColumn(long databaseID, String tableName) {
		// The connection is opened only to read its configuration and is closed in finally even if
		// reading fails.
		DataAccess da = new DataAccess(DatabaseBL.getConnection(databaseID));
		DBConnConfig dcc;
		try {
			dcc = da.getConnection().getDBConfig();
		} finally {
			da.close();
		}
		for (DataRow dr : DBUtil.getColumnInfo(dcc, tableName)) {
			// The first column flagged as key wins, so a table with a composite key is ordered and
			// resumed by that one column only.
			if (YesOrNo.isYes(dr.getString("isKey"))) {
				return dr.getString("Column_Name");
			}
		}
		return null;
	}

	/**
	 * Null means no where part at all, so a table without a key is read in whatever order the
	 * database gives.
	 */
	private static Q getWherePart(String key, String startKey) {
		if (key == null) {
			return null;
		}
		if (startKey == null) {
			// "1=1" lets the part start with where even without a condition; DatabaseBLTest shows
			// a part such as "ID>?" without it is refused.
			return new Q("where 1=1 order by " + key);
		}
		// The start key is bound as a parameter, and ordering by the key makes the last row of
		// each page its highest key.
		return new Q("where " + key + ">? order by " + key, startKey);
	}
}
