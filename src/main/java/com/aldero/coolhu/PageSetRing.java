/*
 * Dialog-style activity that applies the audio file path from the intent as ringtone, notification
 * sound or alarm, whichever radio button is checked. It records that choice to analytics and
 * closes. The back key is swallowed, so the dialog closes only through its two buttons.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;
import com.umeng.analytics.MobclickAgent;

public class PageSetRing extends Activity implements View.OnClickListener {
	private RadioGroup rg_main;
	private String mFilePath;

	private void setRing() {
		// If no radio button is checked, no Tool call runs, and an empty label is still sent to
		// statistics before the dialog closes.
		String statictis = "";
		switch (this.rg_main.getCheckedRadioButtonId()) {
		case R.id.rb_ringtone:
			Tool.setRingtone(this, mFilePath);
			statictis = "来电";
			break;
		case R.id.rb_notification:
			Tool.setNotification(this, mFilePath);
			statictis = "通知";
			break;
		case R.id.rb_alarm:
			Tool.setAlarm(this, mFilePath);
			statictis = "闹钟";
			break;
		}
		UMengUtil.statistic(this, statictis, "1063");
		finish();
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_ensure:
			setRing();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	protected void onCreate(Bundle paramBundle) {
		setContentView(R.layout.dialog_set_ring);
		Button btn_set = (Button) findViewById(R.id.btn_ensure);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		mFilePath = getIntent().getStringExtra("ring_file_path");
		btn_set.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		super.onCreate(paramBundle);
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean bool;
		// Key code 4 is the back key. Returning false without calling super keeps it from closing
		// the dialog.
		if (4 == paramInt) {
			bool = false;
		} else {
			bool = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return bool;
	}

	protected void onPause() {
		MobclickAgent.onPageEnd("PageSetRing");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume() {
		MobclickAgent.onPageStart("PageSetRing");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
