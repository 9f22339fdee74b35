/*
 * Runs submitted tasks on a small bounded pool and keeps overflow instead of dropping it. Tasks
 * the pool rejects go into an unbounded concurrent buffer. A single scheduled thread moves one
 * buffered task back into the pool every 500 ms, where it may be rejected and buffered again.
 * Pause, restart and shutdown pass through to the executor.
 */
package com.aldero.thread;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.aldero.util.Logger;

public class ThreadPoolManager {
	static final String TAG = ThreadPoolManager.class.getSimpleName();
	private static final int CORE_POOL_SIZE = 2;
	private static final int MAX_POOL_SIZE = 3;
	private static final int KEEP_ALIVE_TIME = 3;
	/**
	 * With 2 core threads, 10 queue slots and 3 threads at most, tasks 1-2 start threads, 3-12
	 * queue, 13 adds the third thread, and the 14th is the first rejected into the buffer.
	 */
	private static final int WORK_QUEUE_SIZE = 10;

	PausableThreadPoolExecutor mThreadPoolExecutor;
	/**
	 * Shared between the rejection handler and the scheduler thread, which is why it is a
	 * concurrent queue.
	 */
	Queue mTaskQueue = new ConcurrentLinkedQueue();

	public ThreadPoolManager() {
		// Field initializers have already run, so the scheduler and handler exist here; the timer
		// starts before the executor is assigned, but its runs touch the executor only once the
		// buffer holds a task, which needs a rejection first.
		scheduler.scheduleAtFixedRate(mAccessBufferThread, 0, 500, TimeUnit.MILLISECONDS);
		mThreadPoolExecutor = new PausableThreadPoolExecutor(CORE_POOL_SIZE,
				MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(WORK_QUEUE_SIZE),
				mRejectHandler);
	}

	final boolean hasMoreTask() {
		return !mTaskQueue.isEmpty();
	}

	// Periodically moves buffered (rejected) tasks back into the pool
	private Runnable mAccessBufferThread = new Runnable() {

		@Override
		public void run() {
			if (hasMoreTask()) {
				// Only one task moves per tick, so draining 20 buffered tasks takes at least 10
				// seconds.
				mThreadPoolExecutor.execute((Runnable) mTaskQueue.poll());
				Logger.getInstance().d(TAG,
						"====== queue size : " + mTaskQueue.size());
			}
		}
	};

	private ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	// Handler for rejected tasks
	private RejectedExecutionHandler mRejectHandler = new RejectedExecutionHandler() {
		public void rejectedExecution(Runnable r,
				ThreadPoolExecutor threadPoolExecutor) {
			mTaskQueue.offer(r);
			Logger.getInstance().d(TAG,
					"=====Reject task runnable " + r.hashCode()
							+ "====== queue size : " + mTaskQueue.size());
		}
	};

	/**
	 * add task to thread pool for running
	 */
	public void addTask(Runnable r) {
		mThreadPoolExecutor.execute(r);
	}

	public void pause() {
		mThreadPoolExecutor.pause();
	}

	public void restart() {
		mThreadPoolExecutor.restart();
	}

	public void shutdown() {
		scheduler.shutdown();
		// The scheduler stops first, so no more buffered tasks are pushed into the executor; tasks
		// still in the buffer are never run.
		mThreadPoolExecutor.shutdown();
	}

}
