/*
 * Main-thread handler for the fragment's messages: it merges and shows the loaded usage groups,
 * starts a load, or shows the no-data tip. It changes the fragment's fields and views directly, so
 * it must run on the thread that created those views.
 */
package com.aldero.flowrate.myfragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.aldero.flowrate.adapter.AppsDailyFlowrateAdapter;
import com.aldero.flowrate.util.ComparatorUtil;

import java.util.Collections;

@SuppressLint("HandlerLeak")
class UIHandler extends Handler {
	
	/**
	 * Strong reference to the fragment; lint's handler-leak warning is suppressed for this class.
	 */
	final AppsFlowrateFragment fragment;
	UIHandler(AppsFlowrateFragment fragment_){
		super();
		fragment=fragment_;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			//刷新每天的个应用程序数据主界面
			if(fragment.dailyBigFlowrateAppInfoBeans!=null){
				// The size is kept on the fragment as well as used for the sort check.
				fragment.bigFlowrateListSize=fragment.dailyBigFlowrateAppInfoBeans.size();
				if(fragment.bigFlowrateListSize>0){
					//根据流量大小，对应用进行排序
					Collections.sort(fragment.dailyBigFlowrateAppInfoBeans, ComparatorUtil.sortByMonthMobileTotalDesc());
				}
				// The big group is appended first, so after each group is sorted on its own, every
				// big entry comes before every little one.
				fragment.dailyFlowrateAppInfoBeans.addAll(fragment.dailyBigFlowrateAppInfoBeans);
			}
			if(fragment.dailyLittleFlowrateAppInfoBeans!=null){
				fragment.littleFlowrateListSize = fragment.dailyLittleFlowrateAppInfoBeans.size();
				if(fragment.littleFlowrateListSize>0){
					Collections.sort(fragment.dailyLittleFlowrateAppInfoBeans, ComparatorUtil.sortByMonthMobileTotalDesc());
				}
				fragment.dailyFlowrateAppInfoBeans.addAll(fragment.dailyLittleFlowrateAppInfoBeans);
			}
			// A new adapter is bound on each refresh instead of reusing the one from initDatas.
			fragment.appsDailyFlowrateAdapter=new AppsDailyFlowrateAdapter(fragment.context, fragment.dailyFlowrateAppInfoBeans);
			fragment.lvDailyFlowrate.setAdapter(fragment.appsDailyFlowrateAdapter);
			fragment.appsDailyFlowrateAdapter.notifyDataSetChanged();
			// Hides the no-data tip in case an earlier empty result showed it.
			fragment.tvNoFlowrateDate.setVisibility(View.GONE);
			fragment.llProgress.setVisibility(View.GONE);
			break;
		// Loads only when the merged list is null or empty, so a request after a successful load
		// is ignored; the break ends the case whether or not the if matched.
		case AppsFlowrateFragment.LOAD_NET_APPS_FLOWRATE_USAGE:
			//启动本类的异步数据任务，加载网络应用的流量使用情况
			if(fragment.dailyFlowrateAppInfoBeans==null||(fragment.dailyFlowrateAppInfoBeans!=null&&fragment.dailyFlowrateAppInfoBeans.isEmpty()))
				fragment.initDatas();break;
		case AppsFlowrateFragment.NO_FLOWRATE_USAGE_DATA:
			fragment.tvNoFlowrateDate.setVisibility(View.VISIBLE);
			fragment.llProgress.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
