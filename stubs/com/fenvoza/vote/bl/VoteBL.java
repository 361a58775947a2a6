package com.fenvoza.vote.bl;

import com.fenvoza.schema.ZCVote;

/**
 * Stand-in for the host CMS: the folder of a vote's script, relative to its site.
 */
public class VoteBL {
	public static String getVoteRelativePath(ZCVote vote) {
		return "js/vote/" + vote.getSiteID() + "/";
	}
}
