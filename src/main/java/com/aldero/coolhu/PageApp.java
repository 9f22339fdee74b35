/*
 * Configures a PageShopTab page with its own layout, list view and arguments, refreshes its data
 * on each resume, and reports page start and end to Umeng analytics under one page name.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

public class PageApp extends PageShopTab {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initRes(R.layout.page_app, R.id.list_lv_games , "app", "1");
    }	
	
	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("PageApp"); 
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		notifyDataChange();
		
        MobclickAgent.onPageStart("PageApp"); 
        MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so neither PageShopTab's nor
		// Activity's key handling runs here.
		return false;
	}
}
