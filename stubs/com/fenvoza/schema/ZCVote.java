package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

/**
 * Stand-in for the host CMS: a vote, a row of table ZCVote (stubs/host.sql).
 */
public class ZCVote extends DAO<ZCVote> {
	public ZCVote() {
		super("ZCVote");
	}

	public void setID(long value) {
		set("ID", value);
	}

	public long getID() {
		return getLong("ID");
	}

	public long getSiteID() {
		return getLong("SiteID");
	}

	public void setSiteID(String value) {
		set("SiteID", value);
	}

	public void setCode(String value) {
		set("Code", value);
	}

	public void setPath(String value) {
		set("Path", value);
	}

	public void setViewType(String value) {
		set("ViewType", value);
	}

	public long getCatalogID() {
		return getLong("CatalogID");
	}

	public void setCatalogID(long value) {
		set("CatalogID", value);
	}

	public void setCatalogInnerCode(String value) {
		set("CatalogInnerCode", value);
	}
}
