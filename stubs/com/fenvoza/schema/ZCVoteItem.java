package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

import java.util.Date;

/**
 * Stand-in for the host CMS: an item of a vote subject, a row of table ZCVoteItem (stubs/host.sql).
 */
public class ZCVoteItem extends DAO<ZCVoteItem> {
	public ZCVoteItem() {
		super("ZCVoteItem");
	}

	public void setID(long value) {
		set("ID", value);
	}

	public void setSubjectID(long value) {
		set("SubjectID", value);
	}

	public void setVoteID(long value) {
		set("VoteID", value);
	}

	public void setAddUser(String value) {
		set("AddUser", value);
	}

	public void setAddTime(Date value) {
		set("AddTime", value);
	}
}
