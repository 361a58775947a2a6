package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

/**
 * Stand-in for the host CMS: an image player, a row of table ZCImagePlayer (stubs/host.sql).
 */
public class ZCImagePlayer extends DAO<ZCImagePlayer> {
	public ZCImagePlayer() {
		super("ZCImagePlayer");
	}

	public void setID(long value) {
		set("ID", value);
	}

	public void setSiteID(String value) {
		set("SiteID", value);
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
