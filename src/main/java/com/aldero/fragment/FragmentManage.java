/*
 * Shows a four-page manager screen (download, update, install, install package) with tab labels
 * and an underline marker, and can jump to the update page when a stored "to_update" preference is
 * set. onCreate sets the shared static UIHandler and resources, and onCreateView binds the views
 * and styles the tabs from that flag. initHandler then builds the pager and registers the receiver
 * 10 ms later. onResume, after 100 ms, refreshes the update-count badge, selects page 1 when the
 * flag is set or page 1 is already current and nothing is downloading, and clears the flag in both
 * branches. The receiver refreshes the badge 500 ms after an "action_update_change" broadcast.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.basic.ViewPagerUtil;
import com.aldero.constants.AlderoApplication;
import com.aldero.customview.CustomDialog;
import com.aldero.listener.IPagerChange;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.util.UMengUtil;
import com.aldero.util.BroadcastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class FragmentManage extends Fragment implements IPagerChange {

	private static final String KEY = "KEY";

	/**
	 * Message code that UIHandler handles by dismissing mDialog; sendCloseDialogMsg sends it.
	 */
	public static final int CLOSE_DIALOG = 0;
	
	private View							view			= null;
	CustomDialog							mDialog			= null;

	LinearLayout							ll_loading;
	private TextView						tv_update_count;
	private LinearLayout					ll_update;
	ImageView								iv_update;
	TextView								tv_download;
	TextView								tv_update;
	ImageView								iv_bottomLine;
	TextView								tv_install;
	TextView								tv_installPackage;

	ViewPager								mPager;
	
	ViewPagerUtil							mPagerUtil;

	/**
	 * Static, so it is shared by all instances; each onCreate overwrites it, so sendCloseDialogMsg
	 * reaches the handler of the most recently created instance.
	 */
	static UIHandler						mHandler		= null;
	Resources								mResources;

	/**
	 * 下载中
	 */
	
	final boolean hasDownloading() {
		boolean ret = false;
		// Returns true when at least one game in "download_list" has down state 1; an empty list
		// skips the loop and yields false. For example, states [0, 1, 0] give true and [0, 0] give
		// false.
		if (GameManager.getIns().getGameList("download_list", null).size() > 0) {
			ArrayList<Game> list = GameManager.getIns().getGameList("download_list", null);

			for (int i = 0; i < list.size(); i++) {
				Game t = list.get(i);
				// One matching entry is enough; the loop keeps running, but ret never goes back to
				// false.
				if (t.getDownState() == 1)
					ret = true;
			}
		}
		return ret;
	}

	private void initHandler() {
		// The posted runnable runs after onCreateView has returned the view. mPagerUtil stays null
		// until it runs, and onResume depends on it through a longer 100 ms delay.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				initPager();
				initReceiver();
				ll_loading.setVisibility(View.GONE);
			}
		}, 10);
	}

	final void initPager() {
		mPager = (ViewPager) view.findViewById(R.id.viewPager);
		
		ArrayList<Fragment> list_fragment = new ArrayList<Fragment>();

		// List order fixes the page indices (0 download, 1 update, 2 install, 3 install package)
		// that onResume and pagerChange rely on. The tab labels below must follow the same order.
		FragmentDownLoad fragment1 = FragmentDownLoad.getInstance();
		FragmentUpdate fragment2 = FragmentUpdate.getInstance();
		FragmentInstall fragment3 = FragmentInstall.getInstance();
		FragmentInstallPackage fragmentInstallPackage = FragmentInstallPackage.getInstance();

		list_fragment.add(fragment1);
		list_fragment.add(fragment2);
		list_fragment.add(fragment3);
		list_fragment.add(fragmentInstallPackage);

		List<TextView> list_textView = new ArrayList<TextView>();
		list_textView.add(tv_download);
		list_textView.add(tv_update);
		list_textView.add(tv_install);
		list_textView.add(tv_installPackage);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Receives the screen width in pixels and this fragment as the IPagerChange argument.
		mPagerUtil = new ViewPagerUtil(getActivity(), mPager, list_fragment, getChildFragmentManager(), list_textView, iv_bottomLine, metrics.widthPixels, this);
		mPagerUtil.init();
	}

	private MyReceiver					mReceiver;

	final void initReceiver() {
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dradelin.shichang.action.down");
		// Both actions are registered, but handleIntent acts only on "action_update_change".
		filter.addAction("action_update_change");
		BroadcastUtil.registerUnexported(getActivity(), mReceiver, filter);
	}

	/**
	 * Needs mResources, which onCreate sets before the view is created.
	 */
	private void initView() {
		ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		ll_loading.setVisibility(View.GONE);
		tv_update_count = (TextView) view.findViewById(R.id.tv_update_count);
		ll_update = (LinearLayout) view.findViewById(R.id.ll_update);
		iv_update = (ImageView) view.findViewById(R.id.iv_update);
		tv_download = (TextView) view.findViewById(R.id.tv_download);
		tv_update = (TextView) view.findViewById(R.id.tv_update);

		iv_bottomLine = (ImageView) view.findViewById(R.id.iv_bottomLine);

		tv_download = (TextView) view.findViewById(R.id.tv_download);
		tv_update = (TextView) view.findViewById(R.id.tv_update);
		tv_install = (TextView) view.findViewById(R.id.tv_install);
		tv_installPackage = (TextView) view.findViewById(R.id.tv_installPackage);

		toUpdate = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences()
				.getBoolean(
						"to_update",
						false);

		// With the flag set, the update marker replaces the underline and the update tab gets the
		// title color; otherwise the download tab is styled as the active one.
		if (toUpdate) {
			iv_bottomLine.setVisibility(View.INVISIBLE);
			iv_update.setVisibility(View.VISIBLE);
			tv_download.setTextColor(mResources.getColor(R.color.gray_dark));
			tv_update.setTextColor(mResources.getColor(R.color.Title_text_color));
		} else {
			iv_bottomLine.setVisibility(View.VISIBLE);
			iv_update.setVisibility(View.INVISIBLE);
			tv_download.setTextColor(mResources.getColor(R.color.Title_text_color));
			tv_update.setTextColor(mResources.getColor(R.color.gray_dark));
		}
	}

	public static FragmentManage newInstance(final String key) {
		final FragmentManage fragment = new FragmentManage();
		final Bundle args = new Bundle();
		args.putString(KEY, key);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Does nothing until some instance has run onCreate and set mHandler.
	 */
	public static void sendCloseDialogMsg() {
		if (mHandler != null)
			mHandler.sendEmptyMessage(CLOSE_DIALOG);
	}

	final void showReddot() {
		// Uses the size of "update_list" as the badge. For example, 3 entries show "3", and 0
		// hides ll_update.
		int count = GameManager.getIns().getGameList("update_list", null).size();
		if (count > 0) {
			ll_update.setVisibility(View.VISIBLE);
			tv_update_count.setText(String.valueOf(count));
		} else
			ll_update.setVisibility(View.GONE);
	}

	/**
	 * Inner (non-static) class, so it can reach this fragment's mDialog; message codes other than
	 * CLOSE_DIALOG are ignored.
	 */
	class UIHandler extends Handler {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CLOSE_DIALOG:
					if (mDialog != null)
						mDialog.dismiss();
					break;
				

			}
		}
	}

	
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new UIHandler();
		mResources = getResources();
	}

	
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_manage, container, false);
		initView();
		initHandler();
		UMengUtil.statistic(getActivity(), "1018");

		return view;
	}

	
	public void onDestroy() {
		super.onDestroy();
		try {
			// The catch absorbs the exception thrown when the receiver was never registered, for
			// example if the delayed setup did not run before destruction.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {

		}
	}

	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ManegeFragment");
	}

	
	public void onResume() {
		super.onResume();

		// The 100 ms delay lets initHandler's 10 ms post build mPagerUtil first, since the
		// runnable calls mPagerUtil.getCurentIndex().
		new Handler().postDelayed(new Runnable() {
			public void run() {

				MobclickAgent.onPageStart("ManegeFragment");

				showReddot();

				toUpdate = ((AlderoApplication) AlderoApplication.getContext())
						.getAppPreferences()
						.getBoolean(
								"to_update",
								false);

				// An active download keeps the current page. For example, toUpdate true with one
				// game in state 1 takes the else branch, clears the flag and leaves the pager
				// where it is.
				if ((toUpdate || mPagerUtil.getCurentIndex() == 1) && !hasDownloading()) {
					mPagerUtil.setCurentIndex(1);
					tv_download.setTextColor(mResources.getColor(R.color.gray_dark));
					tv_update.setTextColor(mResources.getColor(R.color.Title_text_color));
					tv_installPackage.setTextColor(mResources.getColor(R.color.gray_dark));
					tv_install.setTextColor(mResources.getColor(R.color.gray_dark));
					mPager.setCurrentItem(1);
					iv_update.setVisibility(View.VISIBLE);
					// Clears any running animation before hiding the underline; the update page
					// shows iv_update instead.
					iv_bottomLine.setAnimation(null);
					iv_bottomLine.setVisibility(View.INVISIBLE);

					((AlderoApplication) AlderoApplication.getContext())
							.getAppPreferences()
							.edit()
							.putBoolean(
									"to_update",
									false)
							.commit();
				} else {

					// The flag is cleared in both branches, so one stored true causes at most one
					// automatic switch.
					toUpdate = false;
					((AlderoApplication) AlderoApplication.getContext())
							.getAppPreferences()
							.edit()
							.putBoolean(
									"to_update",
									false)
							.commit();

					// Only page 0 is restyled here; other pages keep their current tab styling.
					if (mPagerUtil.getCurentIndex() == 0) {
						tv_download.setTextColor(mResources.getColor(R.color.Title_text_color));
						tv_update.setTextColor(mResources.getColor(R.color.gray_dark));
						tv_installPackage.setTextColor(mResources.getColor(R.color.gray_dark));
						tv_install.setTextColor(mResources.getColor(R.color.gray_dark));
						iv_update.setVisibility(View.INVISIBLE);
						iv_bottomLine.setVisibility(View.VISIBLE);
					}
				}
			}
		}, 100);

	}

	/**
	 * Mirrors the "to_update" preference; pagerChange consumes it on the first page change after
	 * it was read as true.
	 */
	boolean							toUpdate;

	private NotificationManager		mManager;

	
	/**
	 * While toUpdate is set, the first page change cancels a notification with a fixed id and
	 * keeps the update marker shown. Later changes hide the marker and send one statistic per
	 * index 0 to 3; any other index sends nothing.
	 */
	public void pagerChange(int index) {
		if (toUpdate) {
			toUpdate = false;
			mManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			mManager.cancel(20140827);

			iv_update.setVisibility(View.VISIBLE);
			iv_bottomLine.setVisibility(View.INVISIBLE);
		} else {
			iv_update.setVisibility(View.INVISIBLE);

			switch (index) {
				case 0:
					UMengUtil.statistic(getActivity(), "1019");
					break;
				case 1:
					UMengUtil.statistic(getActivity(), "1020");
					break;
				case 2:
					UMengUtil.statistic(getActivity(), "1021");
					break;
				case 3:
					UMengUtil.statistic(getActivity(), "1022");
					break;
			}
		}

	}

	/**
	 * Moves the pager to the fixed index given at construction.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int	index	= 0;

		public MyOnClickListener(final int i) {
			index = i;
		}

		
		public void onClick(final View v) {
			mPager.setCurrentItem(index);
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		
		public void onReceive(final Context context, final Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(final Intent intent) {
			try {
				if (intent == null) {
					return;
				}

				// A null action makes equals throw; the catch below logs it. The refresh is posted
				// through the static mHandler with a 500 ms delay.
				if (intent.getAction().equals("action_update_change")) {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							showReddot();
						}
					}, 500);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

}
