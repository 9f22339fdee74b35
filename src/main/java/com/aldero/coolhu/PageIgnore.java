/*
 * Lists the games kept under the "ignore_list" key by GameManager, using an UpdateIgnoreAdapter,
 * with a title button that closes the page; page start and end go to MobclickAgent.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.aldero.adapter.UpdateIgnoreAdapter;
import com.aldero.manager.GameManager;
import com.umeng.analytics.MobclickAgent;

/**
 * {忽略更新管理 }
 * 
 */
public class PageIgnore extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_ignore);
		
		ListView lv = (ListView) findViewById(R.id.manager_ignore_lv);
		
		Button back = (Button) findViewById(R.id.LEFT_BUTTON_ID);
		back.setText("忽略更新");
		// The adapter gets a fresh Handler bound to the main thread, since no handler is shared
		// here.
		UpdateIgnoreAdapter adapter = new UpdateIgnoreAdapter(this, new Handler());
		// The list is read once in onCreate, so changes made elsewhere show only after the page is
		// reopened.
		adapter.setDataList(GameManager.getIns().getGameList("ignore_list", null));
		lv.setAdapter(adapter);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("PageIgnore");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("PageIgnore");
		MobclickAgent.onResume(this);
	}
}
