/*
 * Shows per-app data usage in a list built from a larger-usage group and a smaller-usage group,
 * which are loaded off the main thread and merged for display. A LOAD_NET_APPS_FLOWRATE_USAGE
 * message reaching the static handler runs initDatas, which starts the loader. The loader then
 * posts either a refresh or NO_FLOWRATE_USAGE_DATA, and the handler fills the list or shows the
 * empty tip. The loader and handler reach the fragment's package-private fields directly, and the
 * static handler lets other code post to the most recently created instance until onDestroy clears
 * it.
 */
package com.aldero.flowrate.myfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.flowrate.adapter.AppsDailyFlowrateAdapter;
import com.aldero.flowrate.util.MyLog;
import com.aldero.flowrate.util.UpdateAppsUseFlowrateUtil;

import java.util.ArrayList;

public class AppsFlowrateFragment extends Fragment {
	Context context;
	LinearLayout llProgress=null;
	private View view;
	
	private static final String  TAG="FlowrateChartFragment";
	ListView lvDailyFlowrate=null;
	TextView tvNoFlowrateDate=null;
	AppsDailyFlowrateAdapter appsDailyFlowrateAdapter=null;
	/**
	 * Merged list bound to the adapter; the handler appends the big group to it, then the little
	 * group.
	 */
	ArrayList dailyFlowrateAppInfoBeans=null;
	/**
	 * Filled by the loader's background work and may be null or empty afterwards, as may the
	 * little group below.
	 */
	ArrayList dailyBigFlowrateAppInfoBeans=null;
	ArrayList dailyLittleFlowrateAppInfoBeans=null;
	private UpdateAppsUseFlowrateUtil updateAppsUseFlowrateUtil=null;
	AsyncNetAppsDailyFlowrateLoader asyncNetAppsDailyFlowrateLoader=null;
	
	/**
	 * uiHandler 发送消息常量，刷新网络应用流量使用状况
	 */
	private final int REFURBISH_NET_APPS_FLOWRATE_USAGE=0x01;
	/**
	 * uiHandler 发送消息常量，启动本类的异步数据任务，加载网络应用的流量使用情况
	 */
	public static final int LOAD_NET_APPS_FLOWRATE_USAGE=0x02;
	/**
	 * 没有流量使用历史数据
	 */
	public static final int NO_FLOWRATE_USAGE_DATA=0x03;
	/**
	 * Static, so sendMessage works without an instance; it points at the handler from the latest
	 * onCreate and is set to null by release.
	 */
	private static UIHandler uiHandler=null;
	/**
	 * Holds the last message built by the three-argument sendMessage.
	 */
	private static Message message=null;
	public static AppsFlowrateFragment newInstance() {
        AppsFlowrateFragment fragment = new AppsFlowrateFragment();
        return fragment;
	}
    
    /**
     * Drops the lists, adapter, views, context and the static handler, so later sendMessage calls
     * do nothing.
     */
    private void release(){
    	if(dailyFlowrateAppInfoBeans!=null){
    		dailyFlowrateAppInfoBeans.clear();
    		dailyFlowrateAppInfoBeans=null;
    	}
    	if(appsDailyFlowrateAdapter!=null){
    		appsDailyFlowrateAdapter=null;
    	}
    	if(updateAppsUseFlowrateUtil!=null){
    		updateAppsUseFlowrateUtil=null;
    	}
    	if(uiHandler!=null){
    		uiHandler=null;
    	}
    	if(message!=null){
    		message=null;
    	}
    	if(view!=null){
    		view=null;
    	}
    	if(lvDailyFlowrate!=null){
    		lvDailyFlowrate=null;
    	}
    	if(context!=null){
    		context=null;
    	}
    	System.gc();
    }
    
	/**
	 * Does nothing when no fragment has a live handler.
	 */
	public static void sendMessage(int handle){
		if(uiHandler!=null)
			uiHandler.sendEmptyMessage(handle);
	}
	public static void sendMessage(String what, int arg1, int arg2){
		if(uiHandler!=null){
			// The string goes into obj and arg2 becomes the code UIHandler switches on, so the
			// parameter named what is not the message code.
			message=new Message();message.obj=what;message.arg1=arg1;message.what=arg2;
			uiHandler.sendMessage(message);
		}
	}
	int bigFlowrateListSize=0;
	int littleFlowrateListSize=0;
	/**
	 * Builds a new helper and new group lists, reuses the merged list if it exists and empties it,
	 * then starts a new loader; the handler later replaces the adapter made here.
	 */
	final void initDatas() {
		updateAppsUseFlowrateUtil=new UpdateAppsUseFlowrateUtil(context);
		if(dailyFlowrateAppInfoBeans==null){
			dailyFlowrateAppInfoBeans=new ArrayList<>();
		}
		dailyBigFlowrateAppInfoBeans=new ArrayList<>();
		dailyLittleFlowrateAppInfoBeans=new ArrayList<>();
		appsDailyFlowrateAdapter=new AppsDailyFlowrateAdapter(context, dailyFlowrateAppInfoBeans);
		
		dailyFlowrateAppInfoBeans.clear();
		asyncNetAppsDailyFlowrateLoader=new AsyncNetAppsDailyFlowrateLoader(this);
		asyncNetAppsDailyFlowrateLoader.execute();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.showLog(TAG, TAG+"-----onCreate");
		// The application context is kept so it outlives the activity; release clears it.
		context=getActivity().getApplicationContext();
		// Created during onCreate on the main thread, so its messages run there and may touch the
		// views.
		uiHandler=new UIHandler(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		MyLog.showLog(TAG, TAG+"-----onCreateView");
		// The loader and handler use these views, so initDatas must not run before this method.
		view=inflater.inflate(R.layout.fragment_flowrate_apps, container, false);
		llProgress=(LinearLayout)view.findViewById(R.id.ll_progress_layout);
		lvDailyFlowrate=(ListView)view.findViewById(R.id.lv_flowrate_apps);
		tvNoFlowrateDate=(TextView)view.findViewById(R.id.tv_no_flowrate_tip);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}
	
}
