/*
 * Game shop page that reads the "status" extra, which is -1 when absent. It passes that value, its
 * layout and its list id to the base init, and reports page start, page end, resume and pause to
 * the analytics agent.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class PageShopGame extends PageShopBasic {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int flag = intent.getIntExtra("status", -1);
		init(R.layout.page_shop_game, R.id.lv_item_download_complete, "game", flag);

	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageShopGame");
		MobclickAgent.onPause(this);
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageShopGame");
		MobclickAgent.onResume(this);

	}

}
