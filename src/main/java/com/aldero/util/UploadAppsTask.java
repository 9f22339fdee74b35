package com.aldero.util;

import android.os.AsyncTask;

/**
 * Runs the app scan and upload off the main thread, then reports the result to AppUtil on the main
 * thread.
 */
class UploadAppsTask extends AsyncTask<Void, Void, Void> {
	final AppUtil appUtil;
	int code = -1;

	UploadAppsTask(AppUtil util) {
		super();
		appUtil = util;
	}

	protected Void doInBackground(Void... params) {
		code = AppUtil.upload(AppUtil.getUpload(appUtil.mContext,appUtil.mManager));
		return null;
	}

	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		int times = AppUtil.getReportAppStatuTimes();
		// Adding 1 matches the uploadTimes sent in the request.
		appUtil.complete(code, times + 1);
	}
}
