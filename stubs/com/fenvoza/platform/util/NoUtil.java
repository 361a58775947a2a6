package com.fenvoza.platform.util;

import com.fenvoza.framework.data.Q;

/**
 * Stand-in for the host CMS: the next number of a name, kept in table ZDMaxNo of the Default
 * database, so that no number repeats across runs.
 */
public class NoUtil {
	public static synchronized long getMaxID(String noType) {
		new Q("insert into ZDMaxNo (NoType,MaxNo) values (?,1) on duplicate key update MaxNo=MaxNo+1", noType)
				.executeNoQuery();
		return new Q("select MaxNo from ZDMaxNo where NoType=?", noType).executeInt();
	}
}
