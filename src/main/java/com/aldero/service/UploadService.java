/*
 * Uploads app status through AppUtil on a background thread until AppUtil's report count reaches
 * 2. actionStart starts the service only while that count is below 2, and onCreate builds the
 * AppUtil and starts the loop. Each pass uploads when the app status is false and Tool.testNet
 * returns 2, or when at least one report was made, three or more whole days have passed and
 * testNet is not 0.
 */
package com.aldero.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.aldero.constants.AlderoApplication;
import com.aldero.util.AppUtil;
import com.aldero.util.Tool;

public class UploadService extends Service {
	private boolean mStarted;
	AppUtil util = null;

	public static void actionStart(Context context) {
		// With a count of 2 or more, no intent is sent at all.
		boolean isTimeCan = AppUtil.getReportAppStatuTimes() < 2;
		if (isTimeCan) {
			Intent intent = new Intent(context, UploadService.class);
			context.startService(intent);
		}
	}

	private void setServiceStart(boolean status) {
		mStarted = status;
	}

	/**
	 * Written only by the worker thread in start(), and refreshed on each pass of its loop.
	 */
	long lastTime = 0;
	long currentTime = 0;
	int reportTimes = 0;
	int days = 0;

	private synchronized void start() {
		if (!mStarted) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					reportTimes = AppUtil.getReportAppStatuTimes();

					while (reportTimes < 2) {
						reportTimes = AppUtil.getReportAppStatuTimes();
						lastTime = AppUtil.getLastReportAppStatuTime();
						currentTime = System.currentTimeMillis();
						// Whole days, rounded down: 80 hours gives 3 and allows the retry, while
						// 71 hours gives 2.
						days = (int) ((currentTime - lastTime) / (1000 * 60 * 60 * 24));
						if (!AppUtil.getAppStatu()
								&& Tool.testNet(AlderoApplication.getContext()) 
								== 2) {
							int result = util.doUpload();
							// The next count, reportTimes + 1, is passed along with the upload
							// result.
							util.complete(result, reportTimes + 1);
						} else if (reportTimes > 0 && days >= 3
								&& Tool.testNet(AlderoApplication.getContext()) != 0) {
							int result = util.doUpload();
							util.complete(result, reportTimes + 1);
						}
						reportTimes = AppUtil.getReportAppStatuTimes();
						// Stops the service only when the status is true and the count has reached
						// 2. A count of 2 with the status false ends the while loop instead,
						// leaving the service running.
						if (AppUtil.getAppStatu() && reportTimes >= 2) {
							actionStop(AlderoApplication.getContext());
							break;
						} else {
							// After a first report, the loop waits four hours between passes;
							// before any report, it waits five minutes.
							if (reportTimes > 0) {
								SystemClock.sleep(1000 * 60 * 60 * 4);
							} else {
								SystemClock.sleep(1000 * 60 * 5);
							}
						}
					}

				}
			}).start();
		}
	}

	private synchronized void stop() {
		if (mStarted) {
			setServiceStart(false);
		}
	}

	public void actionStop(Context context) {
		this.stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		util = new AppUtil(AlderoApplication.getContext());
		start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mStarted)
			stop();
	}
}
