/*
 * A pool of mThreadCount worker threads that take Runnables from one shared FIFO LinkedList.
 * execute() appends a task and wakes one waiting worker. Workers take tasks from the front under
 * the queue's monitor and run them outside it, so tasks start in submission order but may overlap.
 * pause() clears mIsRunning, and restart() starts a new set of workers only after a pause.
 * getInstance builds a new single-thread queue on each call.
 */
package com.aldero.image;

import java.util.LinkedList;

/**
 * 每一个异步加载一个图片
 * 
 * 
 */
public class WorkQueue {
	boolean mIsRunning = true;
	final LinkedList mQueue;
	private final int mThreadCount;
	private PoolWorker[] mThreads;

	public WorkQueue(int threadCount) {
		mThreadCount = threadCount;
		mQueue = new LinkedList();
		mThreads = new PoolWorker[mThreadCount];
		for (int i = 0;; i++) {
			if (i >= mThreadCount)
				return;
			mThreads[i] = new PoolWorker(this);
			mThreads[i].start();
		}
	}

	public static WorkQueue getInstance() {
		return new WorkQueue(1);
	}

	public void clearQuery() {
		synchronized (mQueue) {
			mQueue.clear();
		}
		pause();
		for (int i = 0;; i++) {
			if (i >= mThreadCount)
				return;
			// Drops references only to workers that have already exited.
			if ((mThreads[i] != null) && (!mThreads[i].isAlive()))
				mThreads[i] = null;
		}
	}

	public void execute(Runnable runnable) {
		synchronized (mQueue) {
			mQueue.addLast(runnable);
			mQueue.notify();
			return;
		}
	}

	public void pause() {
		synchronized (mQueue) {
			mIsRunning = false;
			mQueue.notify();
			return;
		}
	}

	public void restart() {
		// Does nothing unless paused; old workers are not joined, so any still waiting keep taking
		// tasks from this queue.
		if ((mThreads == null) || (mIsRunning))
			return;
		mThreads = new PoolWorker[mThreadCount];
		for (int i = 0;; i++) {
			if (i >= mThreadCount)
				break;
			mThreads[i] = new PoolWorker(this);
			mThreads[i].start();
		}
		mIsRunning = true;
	}

	class PoolWorker extends Thread {
		final WorkQueue queue;

		PoolWorker(WorkQueue workQueue) {
			queue = workQueue;
		}

		public void run() {
			while (true) {
				// The flag is checked only between tasks, so a paused worker finishes its current
				// task, and one waiting on an empty queue exits only after it has taken and run
				// one more task.
				if (!queue.mIsRunning)
					return;
				Runnable task;
				synchronized (queue.mQueue) {
					while (queue.mQueue.isEmpty())
						try {
							queue.mQueue.wait();
						} catch (InterruptedException e) {
						}
					task = (Runnable) queue.mQueue.removeFirst();
				}
				try {
					// A RuntimeException from a task is swallowed and the worker keeps looping; an
					// Error still ends the thread.
					task.run();
				} catch (RuntimeException e) {

				}
			}
		}
	}
}
