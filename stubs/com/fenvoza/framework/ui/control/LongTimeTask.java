package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.User;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host CMS: work that runs on its own thread, as its user, and reports its
 * progress; the host keeps the started ones by ID.
 */
public abstract class LongTimeTask extends Thread {
	private static final Map<Long, LongTimeTask> instances = new ConcurrentHashMap<Long, LongTimeTask>();
	private final List<String> errors = new CopyOnWriteArrayList<String>();
	private String type;
	private User user;
	private volatile int percent;
	private volatile String currentInfo;

	public abstract void execute();

	public void run() {
		User.setCurrent(user);
		execute();
	}

	public static LongTimeTask getInstanceByType(String type) {
		for (LongTimeTask task : instances.values()) {
			if (type.equals(task.type)) {
				return task;
			}
		}
		return null;
	}

	public static void removeInstanceById(long taskID) {
		instances.remove(taskID);
	}

	public long getTaskID() {
		return getId();
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public synchronized void start() {
		instances.put(getId(), this);
		super.start();
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getPercent() {
		return percent;
	}

	public void setCurrentInfo(String currentInfo) {
		this.currentInfo = currentInfo;
	}

	public String getCurrentInfo() {
		return currentInfo;
	}

	public void addError(String error) {
		errors.add(error);
	}

	public List<String> getErrors() {
		return errors;
	}
}
