/*
 * Shows the store home page as a list of titled groups of apps. onCreate builds empty group and
 * data lists and starts a GroupDataTask, which fills mLocalList with every app and calls
 * getGroupList on a worker thread. The task's message 1 then hides the loading view and hands both
 * lists to the adapter. mGroupTask also acts as a guard so only one load runs at a time.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.aldero.adapter.ShopHomeAdapter;
import com.aldero.http.SyncHttp;
import com.aldero.model.Game;
import com.aldero.model.Group;
import com.aldero.thread.ThreadPool;
import com.aldero.util.WifiUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商店首页
 * 布配文件 ：page_shop_home
 */
@SuppressLint("HandlerLeak")
public class PageShopHome extends Activity{
	private static final String HEAD_URL=WifiUtil.getAccessUrl();
	String ICON_HEAD_URL=HEAD_URL+"/icons/";//图标地址头部
	String APP_HEAD_URL=HEAD_URL+"/apps/";//apk地址头部
	String HOME_DATA_URL=WifiUtil.getLocalHeadUrl()+"10718/aldero_api.lua?msg_fmt=json&type=get_pkg_app_list&pkg_id=666";//数据地址
	ListView mListView;
	View v_loading;
	GroupDataTask mGroupTask;
	ShopHomeAdapter mAdapter;
	Handler mHandler;
	/**
	 * mLocalList holds every app parsed from HOME_DATA_URL, mGroupList holds one Group per server
	 * group, and mDataList holds the matched apps in group order; the last two are filled off the
	 * UI thread and read only after message 1.
	 */
	ArrayList mGroupList,mDataList,mLocalList;
	
	
	private void excute(){
		// A non-null mGroupTask means a load is still running; GroupDataTask sets it back to null
		// in onPostExecute.
		if(mGroupTask==null){
			v_loading.setVisibility(View.VISIBLE);
			mGroupTask=new GroupDataTask(PageShopHome.this);
			// Above API 10 the task runs on the shared ThreadPool executor instead of the default
			// one.
			if (Build.VERSION.SDK_INT > 10){
				mGroupTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[] {null});
			}else{
				mGroupTask.execute();
			}
		}
	}
	
	/**
	 * Linear search by id; returns the first match, or null when the id is absent from mLocalList.
	 */
	private Game getGameById(String gameid){
		Game game;
		for(int i=0;i<mLocalList.size();i++){
			game=(Game) mLocalList.get(i);
			if(game.getGameId().equals(gameid)){
				return game;				
			}
		}		
		return null;
	}
	/**
	 * 获取数据 
	 */
	final void getGroupList(ArrayList grouplist){		
		try {
			 JSONObject jsonR=new JSONObject();
			 jsonR.put("type", "khshare_get_groupList");
			SyncHttp http = new SyncHttp();			
 			String result=http.httpPost("http://203.0.113.10:8093/Equipment/zj_api" ,jsonR.toString().getBytes());
 			JSONObject json=new JSONObject(result);
 			JSONArray jar=json.getJSONArray("groupList");
 			JSONObject jsonGame;
			JSONArray jsonAppList;
			JSONObject jsonApp;
			Game game;
			String gameId;
			Group mGroup;
 			// Each server group becomes one Group even when none of its ids match a local app;
 			// such a group is added with an empty id list.
 			for(int i=0;i<jar.length();i++){
 				jsonGame=(JSONObject)jar.opt(i);
				mGroup=new Group();
				mGroup.title=jsonGame.optString("title");
				jsonAppList = jsonGame.getJSONArray("appIdList");					
				for (int j = 0, k = jsonAppList.length(); j < k; j++) {						
					jsonApp = (JSONObject) jsonAppList.opt(j);	
					gameId=jsonApp.optString("appId");
					game=getGameById(gameId);
					// Ids not found among the local apps are skipped. An app listed in two groups
					// is added to mDataList twice, and if its subtitle starts as "" it takes the
					// first group's title.
					if(game!=null){
						if ("".equals(game.getSubTitle())) {
							game.setSubTitle(mGroup.title);//设置子标题							
						}
						mGroup.getAppidList().add(gameId);
						mDataList.add(game);//当前的应用集合
					}
					
				}						
			    grouplist.add(mGroup);
				
 			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_home);
		mListView=(ListView) findViewById(R.id.shophome_listview);
		v_loading=findViewById(R.id.shophome_loading);
		// Message 1 arrives from GroupDataTask once loading ends, whether or not the fetches
		// succeeded, so the loader is hidden in either case.
		mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					v_loading.setVisibility(View.GONE);
					mAdapter.setmGroupList(mGroupList);
					mAdapter.setDataList(mDataList);
					mListView.setAdapter(mAdapter);
					break;

				}
			}
			
		};
		// The lists and the adapter must exist before excute, since the task writes into them and
		// the handler reads them.
		mGroupList=new ArrayList();
		mDataList=new ArrayList();
		mAdapter=new ShopHomeAdapter(PageShopHome.this,mHandler);
		excute();
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageShopHome");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageShopHome");
		MobclickAgent.onResume(this);
	}

}
