/*
 * Background task that fetches the larger and smaller per-app usage groups into the fragment's
 * fields, then tells the fragment's handler whether there is anything to show. It shows the
 * progress layout before starting and hides it when done.
 */
package com.aldero.flowrate.myfragment;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.flowrate.db.manager.AppsFlowrateManager;

import java.util.ArrayList;

class AsyncNetAppsDailyFlowrateLoader extends AsyncTask<Void, Void, ArrayList> {
	final AppsFlowrateFragment fragment;
	AsyncNetAppsDailyFlowrateLoader(AppsFlowrateFragment fragment_){
		super();
		fragment=fragment_;
	}
	
	@Override
	protected ArrayList doInBackground(Void... params) {
		//加载的流量使用较大的应用信息列表
		fragment.dailyBigFlowrateAppInfoBeans=AppsFlowrateManager.getInstance(fragment.context).getAppDailyFlowrateMoreThan1000MUseStatus();
		//加载的流量使用较小的应用信息列表
		fragment.dailyLittleFlowrateAppInfoBeans=AppsFlowrateManager.getInstance(fragment.context).getAppDailyFlowrateLessThan1000MUseStatus();
		// The returned list is the fragment's merged list, still empty here; onPostExecute reads
		// the two group fields instead.
		return fragment.dailyFlowrateAppInfoBeans;
	}

	@Override
	protected void onPostExecute(ArrayList dailyFlowrateAppInfoBeans) {
		super.onPostExecute(dailyFlowrateAppInfoBeans);
		// Clearing the reference marks the load as finished.
		fragment.asyncNetAppsDailyFlowrateLoader = null;
		fragment.llProgress.setVisibility(View.GONE);
		// The empty-data message is sent only when both groups are null or empty; for example, 0
		// big and 3 little entries still send the refresh.
		if (fragment.dailyBigFlowrateAppInfoBeans==null||(fragment.dailyBigFlowrateAppInfoBeans!=null&&fragment.dailyBigFlowrateAppInfoBeans.size()<=0)) {
			if(fragment.dailyLittleFlowrateAppInfoBeans==null||(fragment.dailyLittleFlowrateAppInfoBeans!=null&&fragment.dailyLittleFlowrateAppInfoBeans.isEmpty())){
				AppsFlowrateFragment.sendMessage(AppsFlowrateFragment.NO_FLOWRATE_USAGE_DATA);
				return;
			}	
		}
		// 1: 刷新网络应用流量使用状况
		AppsFlowrateFragment.sendMessage(1);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.llProgress.setVisibility(View.VISIBLE);
	}
}
