package com.aldero.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Both executors are created lazily on first request and then reused for the life of the process.
 */
public class ThreadPool {
	private static ExecutorService FULL_TASK_EXECUTOR;

	private static ExecutorService LIMITED_TASK_EXECUTOR;

	public static ExecutorService getExecutor() {
		if (LIMITED_TASK_EXECUTOR == null) {
			// At most 15 tasks run at once; any further tasks wait in the executor's queue.
			LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(15);
		}
		return LIMITED_TASK_EXECUTOR;
	}

	public static ExecutorService getFullExecutor() {
		if (FULL_TASK_EXECUTOR == null) {
			// This pool has no thread limit: it grows to one thread per concurrent task and reuses
			// idle threads.
			FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
		}
		return FULL_TASK_EXECUTOR;
	}
}
