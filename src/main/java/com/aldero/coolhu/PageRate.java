package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.aldero.util.HttpTool;
import com.aldero.util.UtilPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 评分: the bar has 5 stars and the server keeps ratings out of 10, so the stars are sent doubled.
 * After a stored rating the comment list is told to reload (tag_reflash_comment) and the page
 * closes.
 */
public class PageRate extends Activity implements View.OnClickListener {
	private String mGameID;
	private RatingBar mRatingBar;
	private EditText mContent;
	private Button mSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_rate);
		mGameID = getIntent().getStringExtra("strGoodsID");
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setText(getIntent().getStringExtra("game_name"));
		btnBack.setOnClickListener(this);
		mRatingBar = (RatingBar) findViewById(R.id.rate_bar);
		mContent = (EditText) findViewById(R.id.rate_content);
		mSubmit = (Button) findViewById(R.id.rate_submit);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rate_submit:
			submit();
			break;
		}
	}

	private void submit() {
		// Disabled until the request ends so a second tap cannot send the rating twice; a failure
		// enables it again.
		mSubmit.setEnabled(false);
		// Half stars survive the doubling: 3.5 stars are sent as 7, 5 stars as 10.
		final int rating = (int) (mRatingBar.getRating() * 2);
		final String content = mContent.getText().toString();
		// Created on the main thread, so the result is handled there, where views and finish may
		// be touched.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int code = HttpTool.rate(mGameID, rating, content);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only a code of 1 counts as stored; any other value is shown as a
						// failure.
						if (code == 1) {
							UtilPreferences.setPreferenceKey("tag_reflash_comment", true);
							Toast.makeText(PageRate.this, "评论成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							mSubmit.setEnabled(true);
							Toast.makeText(PageRate.this, "评论失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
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
