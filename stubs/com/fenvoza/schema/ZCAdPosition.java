package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

/**
 * Stand-in for the host CMS: an ad position, a row of table ZCAdPosition (stubs/host.sql).
 */
public class ZCAdPosition extends DAO<ZCAdPosition> {
	public ZCAdPosition() {
		super("ZCAdPosition");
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

	public long getCatalogID() {
		return getLong("CatalogID");
	}

	public void setCatalogID(long value) {
		set("CatalogID", value);
	}

	public void setCatalogInnerCode(String value) {
		set("CatalogInnerCode", value);
	}

	public String getAlign() {
		return getString("Align");
	}

	public void setPaddingLeft(long value) {
		set("PaddingLeft", value);
	}

	public void setPaddingTop(long value) {
		set("PaddingTop", value);
	}

	public String getPositionType() {
		return getString("PositionType");
	}

	public void setPositionWidth(String value) {
		set("PositionWidth", value);
	}

	public void setPositionHeight(String value) {
		set("PositionHeight", value);
	}

	public void setJsName(String value) {
		set("JsName", value);
	}
}
