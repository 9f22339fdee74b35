// Stand-in for the UMeng self-update agent: every check answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	public static void update(Context context) {
		// Answered later on the main thread, so a listener set right after this call is used.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	public static void silentUpdate(Context context) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Shows nothing here; UMeng's agent shows the update dialog.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
