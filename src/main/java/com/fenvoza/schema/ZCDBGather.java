/*
 * Row object for one gathering task in table ZCDBGather, whose typed getters and setters read and
 * write the named fields through the DAO's get and set.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

import java.util.Date;

/**
 * 数据库采集任务: 一行ZCDBGather表 (dbgather.sql)
 * 
 */
public class ZCDBGather extends DAO<ZCDBGather> {
	public ZCDBGather() {
		super("ZCDBGather");
	}

	/**
	 * Both setters store the same field, from a number or from text.
	 */
	public void setID(long id) {
		set("ID", id);
	}

	public void setID(String id) {
		set("ID", id);
	}

	public long getSiteID() {
		return getLong("SiteID");
	}

	public void setSiteID(long siteID) {
		set("SiteID", siteID);
	}

	public long getDatabaseID() {
		return getLong("DatabaseID");
	}

	public String getTableName() {
		return getString("TableName");
	}

	public long getCatalogID() {
		return getLong("CatalogID");
	}

	/**
	 * Y: 启用, N: 停用
	 */
	public String getStatus() {
		// FromDBUITest shows that only "Y" tasks are listed and run by the scheduled task manager.
		return getString("Status");
	}

	/**
	 * 字段映射及采集进度, FromDBBL.generateConfig生成
	 */
	public String getMappingConfig() {
		// Holds the Properties text of the mapping rows and LastKey; FromDBBL.parseConfig reads it
		// and executeGather rewrites it after each page.
		return getString("MappingConfig");
	}

	public void setMappingConfig(String mappingConfig) {
		set("MappingConfig", mappingConfig);
	}

	public String getAddUser() {
		// executeGather credits gathered content to this user when no user is signed in.
		return getString("AddUser");
	}

	public void setAddUser(String addUser) {
		set("AddUser", addUser);
	}

	public void setAddTime(Date addTime) {
		set("AddTime", addTime);
	}

	public void setModifyUser(String modifyUser) {
		set("ModifyUser", modifyUser);
	}

	public void setModifyTime(Date modifyTime) {
		set("ModifyTime", modifyTime);
	}
}
