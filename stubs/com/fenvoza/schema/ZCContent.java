package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

import java.util.Date;

/**
 * Stand-in for the host CMS: one content item of a catalog, a row of table ZCContent (stubs/host.sql).
 */
public class ZCContent extends DAO<ZCContent> {
	public ZCContent() {
		super("ZCContent");
	}

	public void setID(long value) {
		set("ID", value);
	}

	public long getID() {
		return getLong("ID");
	}

	public void setSiteID(String value) {
		set("SiteID", value);
	}

	public void setSiteID(long value) {
		set("SiteID", value);
	}

	public void setCatalogID(long value) {
		set("CatalogID", value);
	}

	public void setCatalogInnerCode(String value) {
		set("CatalogInnerCode", value);
	}

	public void setLinkFlag(String value) {
		set("LinkFlag", value);
	}

	public void setAddTime(Date value) {
		set("AddTime", value);
	}

	public void setAddUser(String value) {
		set("AddUser", value);
	}
}
