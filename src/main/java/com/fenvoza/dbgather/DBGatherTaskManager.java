/*
 * Lists enabled database gather tasks and runs one by ID for the task manager base class.
 * getConfigEnableTasks reads ZCDBGather rows with Status 'Y', limited to the current site when a
 * user is logged in. execute reloads the row by ID, checks its status again and passes it to
 * FromDBBL.executeGather.
 */
package com.fenvoza.dbgather;

import com.fenvoza.contentcore.bl.SiteBL;
import com.fenvoza.dbgather.bl.FromDBBL;
import com.fenvoza.framework.User;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.platform.code.YesOrNo;
import com.fenvoza.platform.util.ConfigEnableTaskManager;
import com.fenvoza.schema.ZCDBGather;

/**
 * 数据库采集任务管理器
 * 
 */
public class DBGatherTaskManager extends ConfigEnableTaskManager {

	public static final String ID = "DBGather";

	/**
	 * 获取所有合法的任务
	 * 
	 * @return Mapx<String,String>
	 */
	@Override
	public Mapx<String, String> getConfigEnableTasks() {
		DataTable dt = null;
		// With a logged-in user only the current site's tasks are listed; without one, enabled
		// tasks of every site are returned.
		if (User.getCurrent() != null) {
			dt = new Q("select id,name from ZCDBGather where siteid=? and Status='Y'", new Object[] { SiteBL.getCurrentSite() }).fetch();
		} else {
			dt = new Q("select id,name from ZCDBGather where Status='Y'").fetch();
		}
		Mapx<String, String> map = new Mapx<String, String>();
		// toMapx(0, 1) keys each row by the first selected column (id) and maps it to the second
		// (name); the loop copies these into a String map through getString.
		Mapx<String, Object> dMap = dt.toMapx(0, 1);
		for (String k : dMap.keySet()) {
			map.put(k, dMap.getString(k));
		}
		return map;
	}

	/**
	 * 执行任务
	 * 
	 * @param id
	 */
	@Override
	public void execute(String id) {
		ZCDBGather dg = new ZCDBGather();
		dg.setID(id);
		if (dg.fill()) {
			// Status is read again from the freshly filled row, so a task disabled after the list
			// was built is skipped here.
			if (!YesOrNo.isYes(dg.getStatus())) {//任务未启用时不执行
				return;
			}
			try {
				// Exceptions are printed and swallowed, so a failing gather never reaches the
				// caller of execute.
				FromDBBL.executeGather(dg, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.info("没有找到对应的抓取任务.任务ID:" + id);
		}
	}


	/**
	 * 获取扩展项ID
	 * 
	 */
	@Override
	public String getExtendItemID() {
		return "DBGather";
	}

	/**
	 * 获取扩展项名称
	 */
	@Override
	public String getExtendItemName() {
		return "@{Gather.DBGatherTask}";
	}

}
