package com.aldero.flowhelper;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.basic.ViewPagerUtil;
import com.aldero.constants.AlderoApplication;
import com.aldero.flowrate.bean.ConfigController;
import com.aldero.flowrate.customview.DrawRingFlowrateUseStatus;
import com.aldero.flowrate.myfragment.AppsFlowrateFragment;
import com.aldero.flowrate.myfragment.FlowrateChartFragment;
import com.aldero.flowrate.util.ActivityUtil;
import com.aldero.flowrate.util.AdjustFlowrateUtil;
import com.aldero.flowrate.util.FolderUtil;
import com.aldero.listener.IPagerChange;

import java.util.ArrayList;

/**
 * 流量助手主界面: this month's figures and the ring of the package left, then the daily chart and
 * the per-app usage in two tabs. MonitorService sends REFURBISH_FLOWRATE when a new day starts.
 */
@SuppressLint("HandlerLeak")
public class PageMonitor extends FragmentActivity implements OnClickListener, IPagerChange {
	public static final int REFURBISH_FLOWRATE = -951;
	/**
	 * Static so that sendMsg reaches the most recently created screen.
	 */
	private static Handler uiHandler = null;
	private ConfigController cc = null;
	private DrawRingFlowrateUseStatus ringView;
	private TextView tvLeftTip, tvLeft, tvUsed, tvTotal, tvToday, tvDays, tvStatus;

	/**
	 * Drops the message when no screen has been created yet in this process.
	 */
	public static void sendMsg(int what) {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(what);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flowrate_activity_monitor);
		cc = ((AlderoApplication) AlderoApplication.getContext()).getConfigController();
		ringView = (DrawRingFlowrateUseStatus) findViewById(R.id.monitor_ring);
		tvLeftTip = (TextView) findViewById(R.id.monitor_left_tip);
		tvLeft = (TextView) findViewById(R.id.monitor_left);
		tvUsed = (TextView) findViewById(R.id.monitor_used);
		tvTotal = (TextView) findViewById(R.id.monitor_total);
		tvToday = (TextView) findViewById(R.id.monitor_today);
		tvDays = (TextView) findViewById(R.id.monitor_days);
		tvStatus = (TextView) findViewById(R.id.monitor_status);
		findViewById(R.id.monitor_back).setOnClickListener(this);
		findViewById(R.id.monitor_adjust).setOnClickListener(this);
		findViewById(R.id.monitor_setting).setOnClickListener(this);
		ArrayList fragments = new ArrayList();
		fragments.add(FlowrateChartFragment.newInstance());
		fragments.add(AppsFlowrateFragment.newInstance());
		ArrayList tabs = new ArrayList();
		tabs.add(findViewById(R.id.monitor_tab_chart));
		tabs.add(findViewById(R.id.monitor_tab_apps));
		// Fragments and tabs pair by index: chart at 0, apps at 1; pagerChange relies on this
		// order.
		new ViewPagerUtil(this, (ViewPager) findViewById(R.id.monitor_pager), fragments,
				getSupportFragmentManager(), tabs, (ImageView) findViewById(R.id.monitor_tab_line),
				getResources().getDisplayMetrics().widthPixels, this).init();
		// Assigned last, once cc and the views exist, because handling REFURBISH_FLOWRATE reads
		// them.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REFURBISH_FLOWRATE) {
					showFlowrate();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so figures changed while another screen was in front show on
		// return.
		showFlowrate();
	}

	/**
	 * Reads the figures MonitorService keeps: the month's use in traffic_setting, today's in
	 * total_traffic, the package from the config controller.
	 */
	final void showFlowrate() {
		// A total of 0 means no package; any use then makes left negative and is shown as overuse.
		long total = cc.getDataAmount();
		long used = getSharedPreferences("traffic_setting", Context.MODE_PRIVATE).getLong("month_gprs_all", 0);
		long today = getSharedPreferences("total_traffic", Context.MODE_PRIVATE).getLong("gprs_today", 0);
		// A negative remainder is shown as its positive amount under the overuse label: package 1
		// GB, used 1.2 GB gives 0.2 GB over.
		long left = total - used;
		if (left >= 0) {
			tvLeftTip.setText("套餐剩余流量");
			tvLeft.setText(FolderUtil.formatSize(left, 2));
		} else {
			tvLeftTip.setText("流量超出使用");
			tvLeft.setText(FolderUtil.formatSize(-left, 2));
		}
		tvUsed.setText("本月已用: " + FolderUtil.formatSize(used, 2));
		tvTotal.setText("套餐流量: " + (total > 0 ? FolderUtil.formatSize(total, 1) : "未设置"));
		tvToday.setText("今日已用: " + FolderUtil.formatSize(today, 2));
		tvDays.setText("距结算日: " + cc.getLeftDays() + "天");
		tvStatus.setText(cc.getDataStatus(used, total));
		// The ring shows the package left: the angle given is the part used.
		ringView.setSweepAngle(total > 0 ? 360f * Math.min(used, total) / total : 0);
	}

	/** The per-app tab loads its list when it is first shown. */
	@Override
	public void pagerChange(int index) {
		// Sent on every switch to index 1, the per-app tab, not only the first.
		if (index == 1) {
			AppsFlowrateFragment.sendMessage(AppsFlowrateFragment.LOAD_NET_APPS_FLOWRATE_USAGE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.monitor_back:
			finish();
			break;
		case R.id.monitor_adjust:
			new AdjustFlowrateUtil(this).adjustFlowrate();
			break;
		case R.id.monitor_setting:
			ActivityUtil.gotoActivity(this, PageSetting.class);
			break;
		}
	}
}
