/*
 * Shows the apk section of the shop screen. It passes its layout, button id, the "apk" type and
 * the intent's status extra (-1 when absent) to PageShopBasic.init, and adds analytics page
 * tracking.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class PageShopApp extends PageShopBasic {
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		init(R.layout.activity_shop_apk, R.id.apk_btn, "apk", getIntent()
				.getIntExtra("status", -1));
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageShopApp");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageShopApp");
		MobclickAgent.onResume(this);
	}
}
