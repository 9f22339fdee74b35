/*
 * For each queued intent, reads the "baID" extra on the IntentService worker thread and reports it
 * through HttpTool.reportBannerClick.
 */
package com.aldero.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.aldero.util.HttpTool;

public class ReportBannerService extends IntentService {
	public ReportBannerService() {
		super("reportclick");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		String baId = bundle.getString("baID");
		HttpTool.reportBannerClick(baId);
	}
}
