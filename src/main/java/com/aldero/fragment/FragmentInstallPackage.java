/*
 * Lists the APK files held in "apk_package_list", sorted by pinyin, with a header "delete all"
 * button and a letter sub-title bar. onCreateView builds the views and the handler, then starts
 * initData. initData either marks entries whose app state is not UNINSTALLED, adopts the stored
 * list, or scans external storage when both lists are empty. Worker threads post codes to
 * mHandler, and every view change happens in the handler on the main thread. Deleting all goes
 * through a confirm dialog, then a worker that deletes files and posts each removed index back for
 * deleteItem.
 */
package com.aldero.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.adapter.ManageAdapter;
import com.aldero.basic.HeadViewSubTitleList;
import com.aldero.listener.IOnDialogListener;
import com.aldero.manager.GameManager;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.util.ApkSearchUtils;
import com.aldero.util.DialogUtil;
import com.aldero.util.FileUtil;
import com.aldero.util.PinyinComparator;
import com.aldero.util.PinyinUtils;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("HandlerLeak")
public class FragmentInstallPackage extends Fragment implements View.OnClickListener, IOnDialogListener {

	private View view = null;
	private ListView mListView;
	ManageAdapter mAdapter;
	ArrayList mDataList;
	Handler mHandler;
	private MyReceiver mReceiver;

	private Button btn_deleteAll = null;
	/**
	 * Index of the last row when deleteAll starts. It is read by the worker thread as its starting
	 * point.
	 */
	int mDataListSize = 0;

	private TextView tv_tips;
	private View v_loading;
	private LinearLayout ll_subTitle;
	private TextView tv_subTile;
	private HeadViewSubTitleList mSubTitleList;

	/**
	 * The header becomes list position 0, so adapter rows start at list position 1.
	 */
	private void addHead(ListView listView) {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_install_package, null);
		listView.addHeaderView(headView);

		btn_deleteAll = (Button) headView.findViewById(R.id.btn_deleteAll);
		btn_deleteAll.setOnClickListener(this);
	}

	/**
	 * Does nothing on a null or empty list. Otherwise it walks the rows on a worker thread and
	 * posts one -941 per deleted file.
	 */
	private void deleteAll() {

		if (mDataList == null || mDataList.isEmpty()) {
			return;
		}
		// With 3 rows this is 2, so the worker visits indices 2, 1, 0. Each removal posted for a
		// higher index leaves the lower indices still pending unchanged.
		mDataListSize = mDataList.size() - 1;

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 从后往前删除，避免删除后下标错位
				for (int i = mDataListSize; i >= 0; i--) {

					Game game = (Game) mDataList.get(i);

					if (game == null) {
						continue;
					}
					try {

						// With no stored path, the downloaded file name plus ".apk" is checked and
						// kept on a match.
						if (game.getPackagePath() == null) {
							if (Tool.simpleMatchApk(
									getActivity(),
									Tool.getDownFloderUrl(getActivity(), ".apk") + game.getGameName()
											+ ".apk", game.getAppInfo().getPkgName())) {
								game.setPackagePath(Tool.getDownFloderUrl(getActivity(), ".apk")
										+ game.getGameName() + ".apk");
							}
						}
						// Only a successful delete posts the index, so a row whose file stays is
						// kept. An exception skips just that row and the loop goes on.
						if (FileUtil.deleteFile(game.getPackagePath())) {
							Message msg = new Message();
							msg.what = -941;
							msg.obj = i;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * msg.obj is unboxed to int, so ArrayList.remove(int) removes by position rather than by
	 * value.
	 */
	final void deleteItem(Message msg) {

		try {
			int del = (Integer) msg.obj;
			mDataList.remove(del);

			// The adapter is set again, which scrolls to the top. The first visible position is
			// saved so it can be restored afterwards.
			int pos = mListView.getFirstVisiblePosition();
			mAdapter.setDataList(mDataList);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(pos);

			mSubTitleList.setDataList(mDataList);
			mSubTitleList.initView(getActivity(), view, R.id.listview, R.id.ll_subTilte, R.id.tv_subTitle, mDataList);
			showTips();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static FragmentInstallPackage getInstance() {
		return new FragmentInstallPackage();
	}

	/**
	 * The copy is taken on the calling thread, so the loop below walks a fixed list even if
	 * mDataList is replaced or shrunk meanwhile.
	 */
	private void initData() {

		final ArrayList<BaseObject> snapshot = mDataList == null ? null : new ArrayList<BaseObject>(mDataList);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					if ((mDataList != null) && (mDataList.size() > 0)) {

						PackageManager pm = getActivity().getPackageManager();

						for (BaseObject object : snapshot) {

							Game game = (Game) object;

							// Every entry whose state is not UNINSTALLED gets down state 6. Each
							// one posts its own -942, so 4 matches mean 4 rebinds.
							if (!(ApkSearchUtils.doType(pm, game.getAppInfo().getPkgName(), game.getiVersion()) == ApkSearchUtils.UNINSTALLED)) {
								game.setDownState(6);
								mHandler.sendEmptyMessage(-942);
							}
						}

					} else if (GameManager.getIns().getGameList("apk_package_list", null).size() > 0) {

						mDataList = GameManager.getIns().getGameList("apk_package_list", null);
						mHandler.sendEmptyMessage(-942);

					} else if (mDataList != null && mDataList.size() == 0
							&& GameManager.getIns().getGameList("apk_package_list", null).size() == 0) {
						mHandler.sendEmptyMessage(-940);
						// 扫描存储卡上的安装包
						new ApkSearchUtils(getActivity(), GameManager.getIns().getGameList("apk_package_list",
								null)).findAllAPKFile(Environment.getExternalStorageDirectory());

						// Relies on findAllAPKFile having filled the list it was given, which is
						// the one re-read here.
						mDataList = GameManager.getIns().getGameList("apk_package_list", null);
						mHandler.sendEmptyMessage(-939);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initHandler() {

		// Created before initData and sortDataList, which post to it. Its messages are handled
		// only after onCreateView returns, so mAdapter and mSubTitleList are set by then.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case -941:
					deleteItem(msg);
					break;
				case -942:
					showData();
					break;
				case -939:
					installPkgSort();
					break;
				case -940:
					showLoading(true);
					break;
				}

			};
		};
	}

	/**
	 * Re-reads the stored list and sorts it in place. When there are rows, it sets the header
	 * letter from the first item's sub-title.
	 */
	final void installPkgSort() {
		try {
			mDataList = GameManager.getIns().getGameList("apk_package_list", null);
			Collections.sort(mDataList, new PinyinComparator());
			mAdapter.setDataList(mDataList);
			mAdapter.notifyDataSetChanged();
			mSubTitleList.setDataList(mDataList);
			if (!mDataList.isEmpty()) {
				tv_subTile.setText(PinyinUtils.getFirstLetter(((Game) mDataList.get(0)).getSubTitle()));
			}
			mSubTitleList.initView(getActivity(), view, R.id.listview, R.id.ll_subTilte, R.id.tv_subTitle, mDataList);
			showTips();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
	}

	/**
	 * Resets the adapter's detail position to -1, and enables the delete-all button only while
	 * there are rows.
	 */
	private void setClickableBtn() {

		mAdapter.setShowDetailPosition(-1);

		if (!mDataList.isEmpty()) {
			btn_deleteAll.setClickable(true);
		} else {
			btn_deleteAll.setClickable(false);
		}
	}

	final void showData() {
		mAdapter.setDataList(mDataList);
		mListView.setAdapter(mAdapter);

		mSubTitleList.initView(getActivity(), view, R.id.listview, R.id.ll_subTilte, R.id.tv_subTitle, mDataList);

		showTips();

	}

	private void showDeleteWarnDialog() {

		DialogUtil.showDialog(getActivity(), "删除", "删除后将不能恢复,您确定要全部删除吗?", -1, this);

	}

	final void showLoading(boolean loading) {
		if (loading) {
			v_loading.setVisibility(View.VISIBLE);
		} else {
			v_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Always hides loading first, so each bind path (showData, installPkgSort, deleteItem) ends
	 * the loading state. An empty list hides the list view itself, not just the sub-title bar.
	 */
	private void showTips() {
		showLoading(false);
		if (mDataList.size() == 0) {
			ll_subTitle.setVisibility(View.GONE);
			tv_tips.setText(getResources().getString(R.string.install_package_mana_fail));
			tv_tips.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			ll_subTitle.setVisibility(View.VISIBLE);
			tv_tips.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		setClickableBtn();

	}

	/**
	 * Sorts in place on the main thread. Loading stays visible until showTips runs for the -942
	 * message posted here.
	 */
	private void sortDataList() {

		try {
			showLoading(true);

			Collections.sort(mDataList, new PinyinComparator());
			mHandler.sendEmptyMessage(-942);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Records a statistics event, then only asks for confirmation. Deletion starts from
		// onDialogClick.
		case R.id.btn_deleteAll:
			UMengUtil.statistic(getActivity(), "1037");
			showDeleteWarnDialog();
			break;

		default:
			break;
		}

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
		tv_subTile = (TextView) view.findViewById(R.id.tv_subTitle);
		addHead(mListView);

		mDataList = GameManager.getIns().getGameList("apk_package_list", null);

		initHandler();
		initData();
		mSubTitleList = new HeadViewSubTitleList();

		// Unlike the installed-apps list, the adapter is handed mHandler, so it can post to the
		// switch above.
		mAdapter = new ManageAdapter(getActivity(), mHandler, 4);

		sortDataList();

		mReceiver = new MyReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("action_refresh_install_package_list");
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
	public void onDialogClick(int dialogId, int which, Object tag) {

		// Only dialog id 1 starts deletion. Any other id is ignored.
		if (dialogId == 1) {

			deleteAll();

		}

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("InstallPackageFragment");
	}

	@Override
	public void onResume() {
		super.onResume();

		// No reload happens on resume. The list changes only through initData, deletions and
		// broadcasts.
		MobclickAgent.onPageStart("InstallPackageFragment");
	}

	public class MyReceiver extends BroadcastReceiver {
		private void handleIntent(Intent intent) {
			if (intent == null) {
				return;
			}

			if (intent.getAction().equals("action_refresh_install_package_list")) {
				// The refresh broadcast triggers a re-sort only when the current list is empty. A
				// non-empty list is left as it is.
				if (mDataList != null && mDataList.size() == 0) {
					mHandler.sendEmptyMessage(-939);
				}
			} else if (intent.getAction().equals("action_update_change")) {
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Exceptions, such as from an intent with a null action, are printed instead of being
			// thrown.
			try {
				handleIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDialogClick(int dialogId, int which, Object tag, int veryCode) {

	}
}
