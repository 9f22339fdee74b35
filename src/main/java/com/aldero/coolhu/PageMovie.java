package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

/**
 * 视频: the shop box's video list (type 4).
 */
public class PageMovie extends PageShopTab {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is keyed by MOVIE and type 4.
		initRes(R.layout.category_list_fragment_layout, R.id.game_root_id,
				"MOVIE", "4");
	}

	/**
	 * Returns false without calling super, so Back and every other key go unhandled by this
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageMovie");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageMovie");
		MobclickAgent.onResume(this);
	}
}
