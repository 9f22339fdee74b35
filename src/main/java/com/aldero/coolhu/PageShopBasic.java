/*
 * Activity base class that loads one type of shop records from ShopDao on a background thread and
 * shows them in a list, with a loading view and an empty-list tip. A subclass must call init from
 * onCreate. init sets the layout, finds the views, builds the adapter around the shared handler,
 * starts the load and registers the refresh receiver. All view changes go through mHandler:
 * message 1 binds the loaded data, and REFURBISH_LSIT asks the adapter to refresh itself. The back
 * key sends an exit broadcast, and onDestroy unregisters the receiver.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.adapter.ShopManageAdapter;
import com.aldero.sqlite.ShopDao;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class PageShopBasic extends Activity {

	ListView lv_main;
	ArrayList mDataList;
	ShopManageAdapter mAdapter;
	public static final int REFURBISH_LSIT = 2;
	LinearLayout ll_loading;
	TextView tv_tips;
	String mType = "apk";
	// 接收刷新列表的广播
	private RefurbishAdapterReceiver mReceiver = null;

	/**
	 * Runs on the main thread, so the loader thread and the receiver reach the views only by
	 * posting messages here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by the loader thread after mDataList holds the query result.
			case 1:
				mAdapter.setDataList(mDataList);
				lv_main.setAdapter(mAdapter);
				ll_loading.setVisibility(View.GONE);
				// An empty result hides the list and shows the tip instead.
				if (mDataList.size() == 0) {
					tv_tips.setVisibility(View.VISIBLE);
					lv_main.setVisibility(View.GONE);
				} else {
					tv_tips.setVisibility(View.GONE);
					lv_main.setVisibility(View.VISIBLE);
				}
				break;
			case REFURBISH_LSIT:
				refurbishList();
				break;
			}
		}
	};

	private void getShopDatas() {
		ll_loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mDataList != null) {
					mDataList.clear();
				}
				// The query runs off the main thread, and its result replaces the list reference
				// before message 1 is posted.
				mDataList = ShopDao.getDao(PageShopBasic.this).getData(mType);
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	final void refurbishList() {
		if (mAdapter != null) {
			mAdapter.refurbish();
		}
	}

	private void registerReceiver() {
		mReceiver = new RefurbishAdapterReceiver();
		IntentFilter filter = new IntentFilter(
				"com.dradelin.shichang.action.refurbish.list");

		registerReceiver(mReceiver, filter);
	}

	private void sendBroadcast() {
		Intent intent = new Intent("com.dradelin.shichang.action.exit.convey");
		sendBroadcast(intent);
	}

	private void unRegisterReceiver() {
		// The guard covers onDestroy on an activity whose init never ran.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Must run after super.onCreate. contentView must contain R.id.ll_loading and R.id.tv_tips,
	 * and fromwhich is handed unchanged to the adapter.
	 */
	public void init(int contentView, int listView, String type, int fromwhich) {
		setContentView(contentView);

		mType = type;
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		lv_main = (ListView) findViewById(listView);
		mAdapter = new ShopManageAdapter(this, mHandler, fromwhich);
		getShopDatas();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit broadcast goes out on key down, before the default back handling runs.
			sendBroadcast();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class RefurbishAdapterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mHandler != null) {
				// This only posts a message, so the adapter refresh happens later on the main
				// thread.
				mHandler.sendEmptyMessage(REFURBISH_LSIT);
			}

		}
	}
}
