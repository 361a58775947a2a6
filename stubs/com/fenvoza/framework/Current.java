package com.fenvoza.framework;

import com.fenvoza.framework.data.Transaction;

/**
 * Stand-in for the host CMS: what belongs to the current thread.
 */
public class Current {
	private static final ThreadLocal<Transaction> transaction = new ThreadLocal<Transaction>();

	/**
	 * The thread's own transaction; it is empty again after each commit.
	 */
	public static Transaction getTransaction() {
		if (transaction.get() == null) {
			transaction.set(new Transaction());
		}
		return transaction.get();
	}
}
