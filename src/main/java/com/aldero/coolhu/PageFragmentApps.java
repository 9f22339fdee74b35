/*
 * Shows a FragmentRankSort built with the fixed argument "31031" inside rank_main, under a title
 * button that closes the page. MobclickAgent records session pause and resume.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.aldero.fragment.FragmentRankSort;
import com.umeng.analytics.MobclickAgent;

/**
 * {标签排序展示 }
 * 
 */
public class PageFragmentApps extends BasicFragmentActivity implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LEFT_BUTTON_ID: {
			finish();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_main);
		View layout = this.findViewById(R.id.app_layout);
		layout.setVisibility(View.VISIBLE);
		Button  btn = (Button) findViewById(R.id.LEFT_BUTTON_ID);
		btn.setOnClickListener(this);
		btn.setText("女生");
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = FragmentRankSort.newInstance("31031");
		// On a fresh start the fragment is added; after recreation the fragment manager restores
		// the earlier one, so adding again would stack a duplicate and the new instance goes
		// unused.
		if (savedInstanceState == null) transaction.add(R.id.fragment, fragment);
		transaction.commit();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
