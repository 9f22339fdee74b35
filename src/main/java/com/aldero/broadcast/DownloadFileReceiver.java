/*
 * Receives file-download progress and completion actions and music play, stop and end actions, and
 * passes every received intent to an optional IOnDownloadFileListener. Registration raises a
 * shared priority counter and sets isRegister, and unregistering lowers the counter and clears
 * both flags.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.IOnDownloadFileListener;

public class DownloadFileReceiver extends BroadcastReceiver {

	/**
	 * Static counter shared by every instance of this class and separate from the other receiver's
	 * counter: it is raised after each registration and lowered on each unregister.
	 */
	private static int priority = 1000;
	private IntentFilter mIntentFilter = null;
	public boolean isRegister = false;
	private IOnDownloadFileListener mListener = null;
	public boolean isDoing = false;

	public void setOnDownState(IOnDownloadFileListener listener) {
		mListener = listener;
	}

	public void registerDownStateReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.shichang.action.download.file.done");
		mIntentFilter.addAction("com.dradelin.shichang.action.download.file.progress");
		mIntentFilter.addAction("com.dradelin.shichang.action.music.play");
		mIntentFilter.addAction("com.dradelin.shichang.action.music.stop");
		mIntentFilter.addAction("com.dradelin.shichang.action.music.end");
		mIntentFilter.setPriority(priority);
		try {
			// A failure is printed, and the counter and isRegister are still updated below.
			context.registerReceiver(this, mIntentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		priority++;
		isRegister = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
			if (mListener != null) {
				mListener.onDownState(intent);
			}
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
		priority--;
		isDoing = false;
		isRegister = false;
	}

}
