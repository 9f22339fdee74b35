/*
 * Sets up a PageShopTab page by handing initRes a layout, a root view id and two fixed arguments,
 * and reports page start and end to MobclickAgent.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

/**
 * {天天特价 }
 * 
 */
public class PageGame extends PageShopTab {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes(R.layout.category_list_fragment_layout, R.id.game_root_id,
				"MOST_BOOK", "7");
	}

	/**
	 * Skips the superclass and reports every key as unhandled, so this activity does not finish
	 * itself on back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("PageGame");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("PageGame");
		MobclickAgent.onResume(this);
	}
}
