/*
 * For each queued intent, reads the "strGoodsID" string and the "whatesss" int on the worker
 * thread and sends them to HttpTool.reportKuaihu; a missing int reads as 0.
 */
package com.aldero.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.aldero.util.HttpTool;

public class ReportKuaihuService extends IntentService {
	public ReportKuaihuService() {
		super("reportss");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		String strGoodsID = bundle.getString("strGoodsID");
		int whatesss = bundle.getInt("whatesss");
		HttpTool.reportKuaihu(strGoodsID, whatesss);
	}
}
