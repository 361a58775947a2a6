package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

import java.util.Date;

/**
 * Stand-in for the host CMS: a subject of a vote, a row of table ZCVoteSubject (stubs/host.sql).
 */
public class ZCVoteSubject extends DAO<ZCVoteSubject> {
	public ZCVoteSubject() {
		super("ZCVoteSubject");
	}

	public void setID(long value) {
		set("ID", value);
	}

	public long getID() {
		return getLong("ID");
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
