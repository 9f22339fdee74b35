/*
 * Runs background work on a pool of three looper threads. start() puts the threads in mThreadList
 * and starts them, and it must run before getHandler(), which picks one of the three at random.
 * Several posted Runnables may therefore run on different threads, with no fixed order between
 * them. Each thread makes its Handler inside run() and wakes any waiters. Messages sent through
 * sendMessage reach onReceiveMessage on the thread that receives them.
 */
package com.aldero.image;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 使用异步的线程，负责数据加载
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class RunInOtherThread {
	private LooperThread localThread = new LooperThread(this);
	private LooperThread mThread2 = new LooperThread(this);
	private LooperThread mThread3 = new LooperThread(this);
	private List mThreadList = new ArrayList();

	public Handler getHandler() {
		Random rand = new Random();
		// Gives 0, 1 or 2, so mThreadList must already hold its three threads; before start() the
		// get throws IndexOutOfBoundsException.
		int nextInt = rand.nextInt(3);
		return ((LooperThread) mThreadList.get(nextInt)).getHandler();
	}

	public Thread getThread() {
		return localThread;
	}

	public void onReceiveMessage(int what) {

	}

	public void quit() {
		// Quits only the first thread's looper.
		localThread.getHandler().getLooper().quit();
	}

	public void sendMessage(int what) {
		getHandler().sendEmptyMessage(what);
	}

	public void start() {
		mThreadList.add(localThread);
		mThreadList.add(mThread2);
		mThreadList.add(mThread3);
		Iterator iterator = mThreadList.iterator();
		while (iterator.hasNext()) {
			LooperThread local = (LooperThread) iterator.next();
			local.start();
		}
	}

	class LooperThread extends Thread {
		private Handler mHandler;
		final RunInOtherThread owner;

		LooperThread(RunInOtherThread runInOtherThread) {
			owner = runInOtherThread;
		}

		/**
		 * Waits until this thread has made its handler, so a call right after start() gets it.
		 */
		synchronized Handler getHandler() {
			// Waits with no timeout, and loops so that a wakeup before mHandler is set waits
			// again.
			while (mHandler == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return mHandler;
		}

		public void run() {
			// Must come before the Handler is made, since a Handler with no Looper argument binds
			// to the current thread's Looper.
			Looper.prepare();
			mHandler = new Handler() {
				public void handleMessage(Message message) {
					owner.onReceiveMessage(message.what);
				}

			};
			synchronized (this) {
				// Same monitor that getHandler waits on, so every caller blocked there wakes.
				notifyAll();
			}
			// Blocks here, handling posted work, until the looper is quit.
			Looper.loop();
		}
	}
}
