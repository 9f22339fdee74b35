package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 商店-音乐
 */
public class PageShopMusic extends PageShopBasic {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// The fallback -1 applies only when the starting intent has no "status" extra.
		init(R.layout.page_shop_music, R.id.page_mymanage_music_list, "audio/*", getIntent().getIntExtra("status", -1));
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageShopMusic");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageShopMusic");
		MobclickAgent.onResume(this);
	}
	
	

}
