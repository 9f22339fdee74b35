/*
 * Shows the installed apps as a list sorted by pinyin, with a letter sub-title bar over it.
 * Background threads load or sort the data, then post a message code to mHandler, which runs on
 * the main thread and is the only place the list views are updated. onCreateView binds the stored
 * "install_list" after one sort. Each onResume compares the live app count against the adapter and
 * reloads when the count has dropped or the adapter is empty. A broadcast can ask for a plain
 * re-sort or a reload.
 */
package com.aldero.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.adapter.ManageAdapter;
import com.aldero.basic.SubTitleList;
import com.aldero.manager.GameManager;
import com.aldero.util.PinyinComparator;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("HandlerLeak")
public class FragmentInstall extends Fragment {

	View view = null;
	private ListView mListView;
	ManageAdapter mAdapter;
	SubTitleList subTitleList;
	ArrayList mDataList;
	Handler mHandler;
	private MyReceiver mReceiver;

	private TextView tv_tips;
	private View v_loading;
	private LinearLayout ll_subTitle;

	public static FragmentInstall getInstance() {
		return new FragmentInstall();
	}

	/**
	 * Runs on a worker thread. Reloads only when fewer apps are installed than the adapter shows,
	 * or the adapter is empty. For example, 30 apps against 31 rows triggers a reload, while 32
	 * against 31 leaves the list as it is.
	 */
	final void refresh() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 获取APP个数
					int lenghtNow = Util.getAppList(getActivity()).size();
					// Adapter中的数据量
					int lenghtAdapter = mAdapter.getCount();

					// If -946 has not been handled yet, the adapter count is still 0, so this
					// branch runs.
					if (lenghtNow < lenghtAdapter || lenghtAdapter == 0) {
						// 显示加载中
						mHandler.sendEmptyMessage(-944);
						mDataList = Util.getAppList(getActivity());

						// The sort runs here, on the worker, so the handler only has to bind the
						// result.
						Collections.sort(mDataList, new PinyinComparator());
						// 更新列表并保存到已安装列表
						mHandler.sendEmptyMessage(-945);
					}
				} catch (Exception e) {
					// Any failure is only printed, and the displayed list stays unchanged.
					e.printStackTrace();
				}
			}
		}).start();

	}

	final void showLoading(boolean loading) {
		if (loading) {
			v_loading.setVisibility(View.VISIBLE);
		} else {
			v_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects mDataList to be non-null. An empty list hides the sub-title bar and shows the fixed
	 * text in its place.
	 */
	final void showTips() {
		if (mDataList.size() == 0) {
			ll_subTitle.setVisibility(View.GONE);
			tv_tips.setText("没有安装任何应用");
			tv_tips.setVisibility(View.VISIBLE);
		} else {
			tv_tips.setVisibility(View.GONE);
			ll_subTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loading is shown on the caller's thread before the worker starts. The worker's -946 message
	 * is what hides it again.
	 */
	private void sortDataList() {
		showLoading(true);

		new Thread(new Runnable() {

			@Override
			public void run() {

				mDataList = GameManager.getIns().getGameList("install_list", null);
				Collections.sort(mDataList, new PinyinComparator());
				mHandler.sendEmptyMessage(-946);

			}
		}).start();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.manage_list_content, container, false);

		mListView = (ListView) view.findViewById(R.id.listview);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		v_loading = view.findViewById(R.id.loading);
		ll_subTitle = (LinearLayout) view.findViewById(R.id.ll_subTilte);

		// Created inside onCreateView on the main thread, so handleMessage also runs there and can
		// touch views.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case -944:
					showLoading(true);
					break;
				case -943:
					// 按拼音重新排序
					mDataList = GameManager.getIns().getGameList("install_list", null);
					Collections.sort(mDataList, new PinyinComparator());
					mAdapter.setDataList(mDataList);
					mAdapter.notifyDataSetChanged();
					subTitleList.setDataList(mDataList);
					break;

				case -945:
					// Replaces the stored "install_list" contents with the freshly read apps, so
					// later re-sorts (-943) see them.
					GameManager.getIns().getGameList("install_list", null).clear();
					GameManager.getIns().getGameList("install_list", null).addAll(mDataList);

					mAdapter.setDataList(mDataList);
					mAdapter.notifyDataSetChanged();
					showLoading(false);
					showTips();
					subTitleList.setDataList(mDataList);
					break;
				case -946:
					mAdapter.setDataList(mDataList);
					mAdapter.notifyDataSetChanged();
					showLoading(false);
					showTips();
					// This is the only path that calls initView, which wires the sub-title bar to
					// the list. The other paths only call setDataList.
					subTitleList.initView(getActivity(), view, R.id.listview, R.id.ll_subTilte, R.id.tv_subTitle,
							mDataList);
					break;
				}
			};
		};

		subTitleList = new SubTitleList();
		// The adapter gets its own new Handler, not mHandler, so messages it posts never reach the
		// switch above.
		mAdapter = new ManageAdapter(getActivity(), new Handler(), 3);

		// This is the unsorted stored list. sortDataList replaces it with a sorted copy before the
		// first bind.
		mDataList = GameManager.getIns().getGameList("install_list", null);
		mListView.setAdapter(mAdapter);

		sortDataList();

		mReceiver = new MyReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("action_refresh_install_package");
		// Registered on the activity. onDestroy unregisters it and ignores any exception, such as
		// when registration never happened.
		getActivity().registerReceiver(mReceiver, mIntentFilter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("InstallFragment");
	}

	@Override
	public void onResume() {

		// Runs before super.onResume. On first display this overlaps with the sort started in
		// onCreateView, and both threads write mDataList.
		refresh();

		super.onResume();

		MobclickAgent.onPageStart("InstallFragment");

	}

	public class MyReceiver extends BroadcastReceiver {
		private void handleIntent(Intent intent) {
			try {
				if (intent == null) {
					return;
				}

				if (intent.getAction().equals("action_refresh_install_package")) {

					String packageName = intent.getStringExtra("delete_packagename");

					// A missing or empty "delete_packagename" extra only re-sorts the stored list.
					// Any other value triggers a full reload through refresh.
					if ((packageName == null) || "".equals(packageName)) {
						mHandler.sendEmptyMessage(-943);
					} else {

						refresh();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}
	}
}
