/*
 * Activity where the user enters the remaining mobile data, in megabytes, for either the normal
 * monthly package or the idle-hours package; the intent extra "which_flowrate_remain_setting"
 * picks which one. On creation it reads the "log" and "traffic_setting" preferences and the
 * ConfigController to prefill the field. While it runs, the static sendMsg pushes byte counts
 * through UIHandler, which refreshes the field unless the user is typing in it. On confirm, the
 * typed megabytes are converted to bytes and checked against the package total. The value is then
 * stored through the controllers or preferences and the activity finishes.
 */
package com.aldero.flowhelper;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldero.constants.AlderoApplication;
import com.aldero.flowrate.bean.ConfigController;
import com.aldero.flowrate.util.DataController;
import com.aldero.flowrate.util.SmartBarUtils;
import com.aldero.flowrate.util.ToastUtil;

@SuppressLint("NewApi")
public class PageLeftFlowrateSetting extends Activity implements View.OnClickListener {
	private Button btnSetLeftData = null;
	private TextView tvTitle = null;
	private TextView tvBack = null;
	EditText etLeftFlowrate;
	private ConfigController cc = null;
	private DataController dc = null;

	/** 请求刷新剩余流量的消息 */
	public static final int REFURBISH_LEFT_DATA = 0;
	/**
	 * Message code for idle-package bytes, while REFURBISH_LEFT_DATA carries normal-package bytes;
	 * the handler ignores a code that does not match whichPackageSetting.
	 */
	public static final int REFURBISH_IDLE_PACKAGE_REMAIN = 1;
	long leftData;

	/**
	 * Static so that sendMsg can reach the handler without an activity reference; it is only
	 * assigned in init, so any message sent before then is dropped.
	 */
	private static UIHandler uiHandler = null;

	@SuppressLint("HandlerLeak")
	class UIHandler extends Handler {

		/** 处理消息 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFURBISH_LEFT_DATA: {
				if (whichPackageSetting == FLOWRATE_NORMAL) {
					// Byte count to MB with truncating division, e.g. 5767168 bytes gives 5.
					leftData = msg.getData().getLong("left_data");
					// Skipped while the field has focus, so background refreshes never overwrite
					// what the user is typing.
					if (etLeftFlowrate != null && !etLeftFlowrate.isFocused()) {
						long leftData_mb = leftData / (1024l * 1024l);
						etLeftFlowrate.setText(leftData_mb + "");
					}
				} 
				break;
			}
			case REFURBISH_IDLE_PACKAGE_REMAIN: {
				if (whichPackageSetting != FLOWRATE_NORMAL) {
					idlePackageRemain = msg.getData().getLong("left_data");
					if (etLeftFlowrate != null && !etLeftFlowrate.isFocused()) {
						long idlePackageRemain_mb = idlePackageRemain / (1024l * 1024l);
						etLeftFlowrate.setText(idlePackageRemain_mb + "");
					}
				}
				break;
			}
			}
		}
	}

	/** 是否统计闲时流量 */
	private boolean isStatisticsIdleHoursFlowrate = false;

	/** 流量计算方式 */
	private int favorableWay = 0;
	private final int FAVORABLE_WAY_IDLE_PACKAGE = 1;

	/** 闲时的流量套餐总数，单位B */
	private long idlePackage = 0;
	long idlePackageRemain = 0;
	private String idlePackageRemainStr = null;

	private SharedPreferences spLog = null;
	private SharedPreferences spSetting = null;
	private SharedPreferences.Editor editorSetting = null;
	private SharedPreferences spTotal = null;
	private SharedPreferences.Editor editorTotal = null;

	private long monthCount = 0;
	private long monthGprs = 0;

	private long idleMonthCount = 0;
	private long idleRemain = 0;
	private long idleMonthUsed = 0;

	private Intent intent = null;
	/** 区分剩余流量设置的流量类型,1为日常，其他为闲时流量 */
	int whichPackageSetting = FLOWRATE_NORMAL;
	private final static int FLOWRATE_NORMAL = 1;

	private ActionBar actionBar = null;
	private boolean hasSmartBar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasSmartBar = SmartBarUtils.hasSmartBar();
		// requestFeature must run before setContentView, which is why the action bar is set up
		// here; if any step throws, the theme falls back to the no-title one.
		if (!hasSmartBar) {
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		} else {
			try {
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = getActionBar();
				SmartBarUtils.setActionBarViewCollapsable(actionBar, true);
				// Zero display options hide the title and home elements, leaving a bare action
				// bar.
				actionBar.setDisplayOptions(0);
			} catch (Exception e) {
				e.printStackTrace();
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
		}
		setContentView(R.layout.left_flowrate_setting);
		init();
	}

	/**
	 * initViews must run first because initRemainFlowrate writes into the views, and the
	 * preferences must be loaded before initIdlePackage and initRemainFlowrate read them.
	 */
	private void init() {
		initViews();
		cc = ((AlderoApplication) AlderoApplication.getContext()).getConfigController();
		dc = ((AlderoApplication) AlderoApplication.getContext()).getDataController();

		uiHandler = new UIHandler();

		spLog = getApplicationContext().getSharedPreferences("log", MODE_PRIVATE);

		spSetting = getApplicationContext().getSharedPreferences("traffic_setting", MODE_PRIVATE);
		editorSetting = spSetting.edit();

		spTotal = getApplicationContext().getSharedPreferences("total_traffic", MODE_PRIVATE);
		editorTotal = spTotal.edit();

		intent = getIntent();
		whichPackageSetting = intent.getIntExtra("which_flowrate_remain_setting", FLOWRATE_NORMAL);

		initIdlePackage();
		initRemainFlowrate();

		initSmartBar();
	}

	private void initIdlePackage() {
		isStatisticsIdleHoursFlowrate = spLog.getBoolean("statistics_idleh_ours_flowrate", false);
		favorableWay = spLog.getInt("flowrate_way", 0);
		// idlePackage stays 0 unless both conditions hold, so setIdlePackageFlowrate then rejects
		// any positive input as larger than the idle total.
		if (isStatisticsIdleHoursFlowrate && (favorableWay == FAVORABLE_WAY_IDLE_PACKAGE)) {
			idlePackage = spLog.getLong("idle_flowrate_package", 0);
		}
	}

	private void initListeners() {
		tvBack.setOnClickListener(this);
		btnSetLeftData.setOnClickListener(this);
		etLeftFlowrate.setOnClickListener(this);
		setTextWatcher();
	}

	private void initRemainFlowrate() {
		monthCount = cc.getDataAmount();
		monthGprs = spSetting.getLong("month_gprs_all", 0);
		idleMonthCount = spLog.getLong("idle_flowrate_package", 0);
		idleMonthUsed = spSetting.getLong("month_gprs_all_idle", 0);
		// Example: a 100 MB idle package with 30 MB used leaves 70 MB, which is shown below when
		// this screen edits the idle package.
		idleRemain = idleMonthCount - idleMonthUsed;

		if (whichPackageSetting == FLOWRATE_NORMAL) {
			long leftD = monthCount - monthGprs;
			// A negative normal remainder is not shown, so the field keeps its layout default.
			if (leftD >= 0) {
				etLeftFlowrate.setText(leftD / 1024 / 1024 + "");
			}
		} else {
			tvTitle.setText("闲时剩余流量设置");
			etLeftFlowrate.setText(idleRemain / 1024 / 1024 + "");
		}
	}

	private void initSmartBar() {
		if (hasSmartBar) {
			tvBack.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("剩余流量设置");
		tvBack = (TextView) findViewById(R.id.back);
		etLeftFlowrate = (EditText) findViewById(R.id.left_flowrate);
		btnSetLeftData = (Button) findViewById(R.id.btn_set_left_data);
		initListeners();
	}

	/** 发送消息 */
	public static void sendMsg(long data, int what) {
		// Silently does nothing when no activity has created the handler yet.
		if (uiHandler != null) {
			Message msg = new Message();
			msg.what = what;
			Bundle b = new Bundle();
			b.putLong("left_data", data);
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}
	}

	/** 结合用户输入的数据机型相应的设置，用于闲时流量套餐 */
	private void setIdlePackageFlowrate() {
		idlePackageRemainStr = etLeftFlowrate.getText().toString().trim();
		// Empty input and a literal "0" are rejected with a prompt.
		if ((idlePackageRemainStr != null) && (!idlePackageRemainStr.equals("0")) && idlePackageRemainStr.length() > 0) {
			// MB to bytes, e.g. "20" gives 20971520; the used amount stored is idlePackage minus
			// this value.
			long temp = Integer.parseInt(idlePackageRemainStr) * 1024 * 1024L;
			if (temp <= idlePackage) {
				long tempUsed = idlePackage - temp;
				setIdlePackageBeUsed(temp, tempUsed);
				etLeftFlowrate.clearFocus();
				btnSetLeftData.requestFocus();
				finish();
			} else {
				showTip("剩余流量不能大于闲时总流量哦");
			}
		} else {
			showTip("请输入你的闲时剩余流量");
		}
	}

	/** 结合用户输入的数据机型相应的设置，用于日常流量套餐 */
	private void setNormalFlowrate() {
		String temp = etLeftFlowrate.getText().toString().trim();
		if ((temp != null) && (!temp.equals("0")) && temp.length() > 0) {
			// Same conversion as the idle case, checked against the monthly total from cc.
			long leftDataNew = Integer.parseInt(temp) * 1024 * 1024L;
			long all = cc.getDataAmount();
			if (leftDataNew <= all) {
				// dc receives the new remainder together with the total, and cc keeps the
				// remainder itself.
				dc.setLeftData(leftDataNew, all);
				cc.setDataLeft(leftDataNew);
				etLeftFlowrate.clearFocus();
				btnSetLeftData.requestFocus();
				finish();
			} else {
				showTip("剩余流量不能大于月套餐总流量哦");
			}
		} else {
			showTip("请输入你的剩余流量");
		}
	}

	/** 限制文本框里最多输入5个字符 */
	private void setTextWatcher() {
		etLeftFlowrate.addTextChangedListener(new TextWatcher() {

			private int editStart;
			private int editEnd;
			private CharSequence temp;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			// When the text before the edit was longer than 5 characters, the character just
			// before the cursor is removed and the cursor is moved back by one.
			public void afterTextChanged(Editable s) {

				editStart = etLeftFlowrate.getSelectionStart();
				editEnd = etLeftFlowrate.getSelectionEnd();
				if (temp.length() > 5) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart - 1;
					etLeftFlowrate.setText(s);
					etLeftFlowrate.setSelection(tempSelection);

				}
			}
		});
	}

	private void showTip(String text) {
		ToastUtil.showTips(this, text);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
			break;
		}
		case R.id.btn_set_left_data:
			if (whichPackageSetting == FLOWRATE_NORMAL) {
				setNormalFlowrate();
			} else {
				setIdlePackageFlowrate();
			}
			break;
		// Tapping the field empties it so a fresh number can be typed.
		case R.id.left_flowrate:
			etLeftFlowrate.setText(null);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 闲时流量，这里流量都是setting里面的数据实际流量与总流量的差 */
	@SuppressWarnings("deprecation")
	public void setIdlePackageBeUsed(Long total, long useed) {
		// Clears the idle send, receive and today counters in "total_traffic", then stores the
		// used amount as "month_gprs_all_idle", the key initRemainFlowrate reads; commit writes
		// synchronously.
		editorTotal.putLong("gprs_send_idle", 0);
		editorTotal.putLong("gprs_rev_idle", 0);
		editorTotal.putLong("gprs_today_idle", 0);
		editorTotal.commit();

		editorSetting.putLong("month_gprs_all_idle", useed);
		editorSetting.commit();
	}

}
