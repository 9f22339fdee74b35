/*
 * Confirmation dialog for clearing search history: OK empties the SearchHistoryDao table and
 * closes, and Cancel only closes. The Back key is blocked, and each pause and resume is reported
 * to MobclickAgent page tracking.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.aldero.sqlite.SearchHistoryDao;
import com.umeng.analytics.MobclickAgent;

/**
 * 搜索历史删除确认窗口。
 *
 */

public class PageSearchHistoryDel extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		// Without a break, this falls through to the cancel case, so the window closes after
		// clearing.
		case R.id.btn_ok: {
			SearchHistoryDao.getDao(PageSearchHistoryDel.this).clearTable();
		}
		case R.id.btn_cancel: {
			finish();
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.setContentView(R.layout.page_search_history_dialog);
		
		Button b1 = (Button)findViewById(R.id.btn_ok);
		Button b2 = (Button)findViewById(R.id.btn_cancel);
		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false without calling super.onKeyDown, so the activity's default Back handling
		// does not run and only the buttons close the window.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PageSearchHistoryDel");
	    MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("PageSearchHistoryDel");
	    MobclickAgent.onResume(this);
		super.onResume();
	}
}
