package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

import java.util.Date;

/**
 * Stand-in for the host CMS: one site, a row of table ZCSite (stubs/host.sql).
 */
public class ZCSite extends DAO<ZCSite> {
	public ZCSite() {
		super("ZCSite");
	}

	public void setID(long value) {
		set("ID", value);
	}

	public void setOrderFlag(long value) {
		set("OrderFlag", value);
	}

	public void setPath(String value) {
		set("Path", value);
	}

	public void setBranchInnerCode(String value) {
		set("BranchInnerCode", value);
	}

	public void setAddTime(Date value) {
		set("AddTime", value);
	}

	public void setAddUser(String value) {
		set("AddUser", value);
	}

	public void setIndexTemplate(String value) {
		set("IndexTemplate", value);
	}
}
