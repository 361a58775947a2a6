package com.fenvoza.framework;

/**
 * Stand-in for the host CMS: the signed-in user of the current thread, with the site that the
 * user works on.
 */
public class User {
	private static final ThreadLocal<User> current = new ThreadLocal<User>();
	private final String userName;
	private final long siteID;

	public User(String userName, long siteID) {
		this.userName = userName;
		this.siteID = siteID;
	}

	public static User getCurrent() {
		return current.get();
	}

	public static void setCurrent(User user) {
		current.set(user);
	}

	public static String getUserName() {
		User user = current.get();
		return user == null ? null : user.userName;
	}

	public long getSiteID() {
		return siteID;
	}
}
