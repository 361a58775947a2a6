package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

/**
 * Stand-in for the host CMS: a catalog of a site, a row of table ZCCatalog (stubs/host.sql).
 */
public class ZCCatalog extends DAO<ZCCatalog> {
	public ZCCatalog() {
		super("ZCCatalog");
	}

	public void setID(long value) {
		set("ID", value);
	}

	public long getID() {
		return getLong("ID");
	}

	public String getName() {
		return getString("Name");
	}

	public String getContentType() {
		return getString("ContentType");
	}

	public void setContentType(String value) {
		set("ContentType", value);
	}

	public void setParentID(long value) {
		set("ParentID", value);
	}

	public void setProp2(String value) {
		set("Prop2", value);
	}

	public void setSiteID(String value) {
		set("SiteID", value);
	}

	public long getTreeLevel() {
		return getLong("TreeLevel");
	}

	public void setTreeLevel(long value) {
		set("TreeLevel", value);
	}

	public long getChildCount() {
		return getLong("ChildCount");
	}

	public void setChildCount(long value) {
		set("ChildCount", value);
	}

	public void setIsLeaf(long value) {
		set("IsLeaf", value);
	}

	public String getInnerCode() {
		return getString("InnerCode");
	}

	public void setInnerCode(String value) {
		set("InnerCode", value);
	}

	public void setPath(String value) {
		set("Path", value);
	}

	public void setTotal(long value) {
		set("Total", value);
	}

	public void setType(String value) {
		set("Type", value);
	}

	public void setVisibleFlag(String value) {
		set("VisibleFlag", value);
	}

	public void setGenerateFlag(String value) {
		set("GenerateFlag", value);
	}
}
