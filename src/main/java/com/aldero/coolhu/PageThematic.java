package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.aldero.basic.BannerBasicList;
import com.aldero.flowrate.service.MonitorService;
import com.aldero.util.PageUtil;
import com.aldero.util.UMengUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Banner topic page. When it is opened with intentFrom 1, leaving it opens IdianStoreActivity
 * before finishing.
 */
public class PageThematic extends Activity implements View.OnClickListener {

	@Override
	protected void onDestroy() {
		mListView.unregister();
		super.onDestroy();
	}
	
	private BannerBasicList mListView = null;//管理列表
	private int mCategory = 0;
	private View view = null;//主页
	private String mIntroduce = null;//专题简介
	private String mImageUrl = null;//大图
	/**
	 * Static, so it is shared by all instances; each onCreate replaces it with a new empty list.
	 */
	private static ArrayList mDataList = null;//数据
    private String mTitle;
    private int intentFrom = -1;
    private boolean gotoPageHome = false;
	/*
	 * 初始化参数
	 */
	private void initParam(){		
		mIntroduce = this.getIntent().getStringExtra("marketdoBanner");
		mImageUrl = this.getIntent().getStringExtra("baImg");
		mTitle = this.getIntent().getStringExtra("page_banner_title");
		//参数
			Bundle extras = getIntent().getExtras();	
			if(extras != null){
			    // getInt returns 0 for missing keys, so when extras exist without "intentFrom" it
			    // becomes 0, not -1.
			    mCategory = extras.getInt("BANNER_GAME_CATEGORY");
				intentFrom = extras.getInt("intentFrom");
				if(intentFrom == 1){
					// Only intentFrom 1 notifies MonitorService and makes leaving this page open
					// the home activity.
					MonitorService.sendMessage(-952);
					gotoPageHome = true;
				}
				
			}
		}
	/**
	 * Both the back button and the Back key come through here.
	 */
	private void myFinish(){
		if(gotoPageHome){
			PageUtil.jump2OtherActivity(PageThematic.this, IdianStoreActivity.class);
		}
		finish();
	}
	private void statistic(){
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("title", mTitle);
		UMengUtil.statistic(this,"1023",map);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			myFinish();
			break;
		}
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_do_thematic);	
		//初始化参数
		initParam();
		//返回键
        Button btnBack = (Button) findViewById(R.id.btn_back);
        if(!TextUtils.isEmpty(mTitle)){
        	btnBack.setText(mTitle);
        }else{
        	btnBack.setText("应用列表");
        }
        
        //统计
        statistic();
        
		mDataList = new ArrayList();
		mListView = new BannerBasicList();
		view = findViewById(R.id.list_marketdothematic);
		mListView.initListView(
				this, 
				view, 
				R.id.list_banner_hsv, 
				mDataList, 
				mImageUrl, 
				mIntroduce, 
				mCategory,
				6);
		
        btnBack.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		bundle.putInt("BANNER_GAME_CATEGORY", mCategory);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageThematic");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageThematic");
		MobclickAgent.onResume(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The Back key is consumed by returning true, so the default finish does not run on top of
		// myFinish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myFinish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
