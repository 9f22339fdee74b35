/*
 * Settings screen for idle-hours traffic. It loads a statistics switch, a favorable mode, an idle
 * package size and an idle start and end time from the "log" preferences, shows them, and lets the
 * user change each one through a dialog. A click on a row, its label or its value opens the
 * matching dialog, which reports back through onDialogClick. That method stores the new values and
 * posts a code to the shared UIHandler, which rewrites the affected label. Changing the idle
 * package also recalculates "month_gprs_all_idle" in the "traffic_setting" preferences.
 */
package com.aldero.flowhelper;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.flowrate.callback.IOnDialogListener;
import com.aldero.flowrate.customview.FavorableWayDialog;
import com.aldero.flowrate.customview.TimePickerDialog;
import com.aldero.flowrate.util.SmartBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PageIdleFavorableSetting extends Activity implements
		View.OnClickListener, IOnDialogListener {
	private TextView tvTitle = null, tvBack = null, tvFavorableWayTip = null,
			tvFavorableStartTimeTip = null, tvFavorableEndTimeTip = null;
	/**
	 * Package-private so UIHandler can write the labels directly.
	 */
	TextView tvFavorableWay = null, tvFavorableStartTime = null,
			tvFavorableEndTime = null;
	private Button btnConfirm = null;
	private ImageView ivOpenIdleHoursFlowrate = null;

	private boolean isStatisticsIdleHoursFlowrate = false;

	private SharedPreferences spLog = null;
	private SharedPreferences.Editor editorLog = null;
	private SharedPreferences spSetting = null;
	private SharedPreferences.Editor editorSetting = null;
	private LinearLayout llFavorableWay = null, llFavorableStartTime = null,
			llFavorableEndTime = null;

	/**
	 * Message codes posted through sendMsg; UIHandler.handleMessage switches on the same numbers
	 * 1, 2 and 3.
	 */
	private final int REFURBISH_IDLE_START_TIME = 1,
			REFURBISH_IDLE_END_TIME = 2, REFURBISH_FAVORABLE_WAY = 3;

	/**
	 * Static so the static sendMsg can reach it; it stays null until init runs, and each new page
	 * replaces it.
	 */
	private static UIHandler uiHandler = null;

	/**
	 * Held in megabytes here, while the "idle_flowrate_package" preference holds bytes.
	 */
	private int favorableFlowratePackage = 0;
	int favorableWay = 0;
	/**
	 * The two values favorableWay is compared against; 0 is also the preference default.
	 */
	private final int favorableWayHalfOff = 0, favorableWayIdlePackage = 1;
	/**
	 * These defaults (23:00 to 07:00) match the defaults passed to getInt in init, so the screen
	 * looks the same before and after loading.
	 */
	int favorableStartHour = 23;
	int favorableStartMinute = 0;
	int favorableEndHour = 7;
	int favorableEndMinute = 0;
	
	/**
	 * Passed to TimePickerDialog as its status and compared with requestCode in onDialogClick to
	 * tell a start-time result from an end-time result.
	 */
	private int idleTimeStartStatus = 0, idleTimeEndStatus = 1;
	/**
	 * Scratch strings shared with UIHandler and overwritten on every label refresh.
	 */
	String hourStr = "0";
	String minuteStr = "0";
	String favorableWayStr = null;

	private TimePickerDialog timePickerDialog = null;

	private FavorableWayDialog favorableWayDialog = null;
	
	/**
	 * Passed to each dialog as its type; onDialogClick switches on these as cases 0 and 1.
	 */
	private final int dialogTimePicker = 0, dialogFavorableWay = 1;
	
	/**
	 * Byte counts used only inside the idle-package recalculation in onDialogClick.
	 */
	private long lastFavorablePackge = 0, favorablePackge = 0, favorableRemain = 0;
	private ActionBar actionBar = null;
	private boolean hasSmartBar = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasSmartBar = SmartBarUtils.hasSmartBar();
		if (hasSmartBar) {
            try{
                // Android requires requestFeature before setContentView, so the action bar and
                // theme are set up here, before the layout is inflated.
                getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
                setTheme(android.R.style.Theme_DeviceDefault_Light);
                actionBar = getActionBar();
                SmartBarUtils.setActionBarViewCollapsable(actionBar, true);
                actionBar.setDisplayOptions(0);
            }catch(Exception e){
                e.printStackTrace();
                // If any step of the action bar setup throws, the screen falls back to the same
                // no-title theme used on devices without the bar.
                setTheme(android.R.style.Theme_Black_NoTitleBar);
            }
        } else {
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        }
		setContentView(R.layout.aldero_flowrate_helper_setting_idlehours);
		// init must come after setContentView, because it looks up views in the inflated layout.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		// Views come first because the loading steps below write into them.
		initViews();
		uiHandler = new UIHandler(this);
		spLog = this.getApplicationContext().getSharedPreferences("log",
				Context.MODE_PRIVATE);
		editorLog = spLog.edit();
		spSetting = this.getApplicationContext().getSharedPreferences(
				"traffic_setting", Context.MODE_PRIVATE);
		editorSetting = spSetting.edit();

		isStatisticsIdleHoursFlowrate = spLog.getBoolean(
				"statistics_idleh_ours_flowrate", false);
		favorableWay = spLog.getInt("flowrate_way", 0);
		// Converts stored bytes to whole megabytes; integer division drops any remainder, so
		// 1,572,864 bytes shows as 1.
		favorableFlowratePackage = (int) (spLog.getLong("idle_flowrate_package",
				0) / 1024 / 1024);
		favorableStartHour = spLog.getInt("idle_start_time_hour", 23);
		favorableStartMinute = spLog.getInt("idle_start_time_minute", 0);
		
		// This key string, trailing space included, is also used when onDialogClick writes the end
		// hour, so the two must change together.
		favorableEndHour = spLog.getInt("idle_end_time_hour ", 7);
		favorableEndMinute = spLog.getInt("idle_end_time_minute", 0);
		setIsStatisticsIdleHoursFlowrateViews();
		initFavorableData();
		initSmartBar();
		
	}

	/**
	 * Each time part is padded to two digits, so hour 7 and minute 5 display as "07:05", while 23
	 * stays "23".
	 */
	private void initFavorableData() {
		if (favorableWay == favorableWayHalfOff) {
			tvFavorableWay.setText("折半流量包");
		} else {
			tvFavorableWay.setText("闲时流量包");
		}
		if (favorableStartHour < 10) {
			hourStr = "0" + favorableStartHour;
		}else {
			hourStr = "" + favorableStartHour;
		}
		if (favorableStartMinute < 10) {
			minuteStr = "0" + favorableStartMinute;
		}else {
			minuteStr = "" + favorableStartMinute;
		}
		tvFavorableStartTime.setText(hourStr + ":" + minuteStr);
		if (favorableEndHour < 10) {
			hourStr = "0" + favorableEndHour;
		}else {
			hourStr = "" + favorableEndHour;
		}
		if (favorableEndMinute < 10) {
			minuteStr = "0" + favorableEndMinute;
		}else {
			minuteStr = "" + favorableEndMinute;
		}
		tvFavorableEndTime.setText(hourStr + ":" + minuteStr);
	}
	
	private void initFavorableWayView(String title){
		// Hands the current mode and package size to the dialog; onDialogClick reads its result
		// back under the same key names.
		JSONObject o = new JSONObject();
		try {
			o.put("favorableWay", favorableWay);
			o.put("idlePackage", favorableFlowratePackage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		favorableWayDialog = new FavorableWayDialog(this, title, o, this,
				dialogFavorableWay);
		favorableWayDialog.show();
	}
	
	/**
	 * The same keys, "idleHour" and "idletMinute", are read back in onDialogClick, so the dialog
	 * must use these exact spellings.
	 */
	private void initIdleTimeFlowrateView(int idleTimeStatus,String title){
		JSONObject o = new JSONObject();
		try {
			if (idleTimeStatus == idleTimeStartStatus) {
				o.put("idleHour", favorableStartHour);
				o.put("idletMinute", favorableStartMinute);
			}else {
				o.put("idleHour", favorableEndHour);
				o.put("idletMinute", favorableEndMinute);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		timePickerDialog = new TimePickerDialog(this, idleTimeStatus,
				title, o, this, dialogTimePicker);
		timePickerDialog.show();
	}

	/**
	 * The row, its label and its value share one listener, so tapping anywhere on a row opens the
	 * same dialog.
	 */
	private void initListeners() {
		tvBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		ivOpenIdleHoursFlowrate.setOnClickListener(this);
		llFavorableWay.setOnClickListener(this);
		tvFavorableWayTip.setOnClickListener(this);
		tvFavorableWay.setOnClickListener(this);
		llFavorableStartTime.setOnClickListener(this);
		tvFavorableStartTimeTip.setOnClickListener(this);
		tvFavorableStartTime.setOnClickListener(this);
		llFavorableEndTime.setOnClickListener(this);
		tvFavorableEndTimeTip.setOnClickListener(this);
		tvFavorableEndTime.setOnClickListener(this);
	}
	
	private void initSmartBar() {
        if (hasSmartBar) {
            // With the action bar present, the in-page back label is hidden.
            tvBack.setVisibility(View.GONE);
        }
    }

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_page_title);
		tvTitle.setText("闲时优惠设置");
		tvBack = (TextView) findViewById(R.id.tv_back);
		btnConfirm = (Button) findViewById(R.id.btn_ok);
		ivOpenIdleHoursFlowrate = (ImageView) findViewById(R.id.iv_isStatisticsIdle);
		llFavorableWay = (LinearLayout) findViewById(R.id.ll_favorableway);
		llFavorableStartTime = (LinearLayout) findViewById(R.id.ll_favorableStartTime);
		llFavorableEndTime = (LinearLayout) findViewById(R.id.ll_favorableEndTime);
		tvFavorableWayTip = (TextView) findViewById(R.id.tv_favorableway);
		tvFavorableWay = (TextView) findViewById(R.id.tv_favorableway_content);
		tvFavorableStartTimeTip = (TextView) findViewById(R.id.tv_favorableStartTime);
		tvFavorableStartTime = (TextView) findViewById(R.id.tv_favorableStartTime_content);
		tvFavorableEndTimeTip = (TextView) findViewById(R.id.tv_favorableEndTime); 
		tvFavorableEndTime = (TextView) findViewById(R.id.tv_favorableEndTime_content);
		initListeners();
	}

	@Override
	public void onDialogClick(int resultCode, int requestCode, Object obj,
			int type) {
		// type tells which dialog answered: 0 is the time picker and 1 is the favorable-mode
		// dialog.
		switch (type) {
		case 0:
			// Only resultCode 1 changes anything; any other result leaves fields and preferences
			// untouched.
			if (resultCode == 1) {
				JSONObject jsonObject = (JSONObject) obj;
				if (requestCode == idleTimeStartStatus) {
					favorableStartHour = jsonObject.optInt("idleHour");
					favorableStartMinute = jsonObject.optInt("idletMinute");
					// The preference is committed before the refresh is posted, so the saved value
					// and the label agree.
					editorLog.putInt("idle_start_time_hour", favorableStartHour);
					editorLog.putInt("idle_start_time_minute", favorableStartMinute);
					editorLog.commit();
					sendMsg(REFURBISH_IDLE_START_TIME);
				}else {
					favorableEndHour = jsonObject.optInt("idleHour");
					favorableEndMinute = jsonObject.optInt("idletMinute");
					editorLog.putInt("idle_end_time_hour ", favorableEndHour);
					editorLog.putInt("idle_end_time_minute", favorableEndMinute);
					editorLog.commit();
					sendMsg(REFURBISH_IDLE_END_TIME);
				}
				
			}
			break;
		case 1:
			if (resultCode == 1) {
				JSONObject jsonObject = (JSONObject) obj;
				// The mode is saved for every accepted result, but the package is recalculated
				// only when requestCode equals favorableWayIdlePackage.
				favorableWay = jsonObject.optInt("favorableWay");
				editorLog.putInt("flowrate_way", favorableWay);
				editorLog.commit();
				if (requestCode == favorableWayIdlePackage) {
					// The old package is read before the new one overwrites it, because the
					// remaining amount is measured against the old size.
					lastFavorablePackge = spLog.getLong("idle_flowrate_package", 0);
					favorableFlowratePackage = jsonObject.optInt("idlePackage");
					// The 1024L literals force long arithmetic; with int, 3000 MB would exceed
					// Integer.MAX_VALUE.
					favorablePackge = favorableFlowratePackage * 1024L * 1024L;
					editorLog.putLong("idle_flowrate_package", favorablePackge);
					editorLog.commit();
					long monthGprsAllIdle = spSetting.getLong("month_gprs_all_idle",
							0);
					
					// Example: old package 500 MB and month_gprs_all_idle 200 MB give a remainder
					// of 300 MB. If the old package is no larger than the stored value, the
					// remainder is set to the whole new package.
					if (lastFavorablePackge>monthGprsAllIdle) {
						//上次的闲时流量包还有剩余
						favorableRemain = lastFavorablePackge-monthGprsAllIdle;
					}else {
						favorableRemain = favorablePackge;
					}
					//闲时流量包比剩余流量还小，表明此时已经没有流量
					if (favorablePackge < favorableRemain) {
						editorSetting.putLong("month_gprs_all_idle", 0)
								.commit();
					} else {
						long remainingIdle = favorablePackge - favorableRemain;
						editorSetting
								.putLong("month_gprs_all_idle", remainingIdle);
						editorSetting.commit();
					}
				}
				// Posted for every accepted mode result, whether or not the package changed.
				sendMsg(REFURBISH_FAVORABLE_WAY);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onDialogClick(int resultCode, int requestCode, Object obj) {
	}

	/**
	 * Quietly does nothing if no page has created the handler yet, so callers need not check.
	 */
	public static void sendMsg(int updateType) {
		if (uiHandler != null)
			uiHandler.sendEmptyMessage(updateType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
		// Back and Confirm both just close the page, because every change has already been
		// committed when it was made.
		case R.id.btn_ok:
			finish();
			break;
		case R.id.iv_isStatisticsIdle:
			// The switch flips and is committed at once, then the image is redrawn from the new
			// value.
			isStatisticsIdleHoursFlowrate = !isStatisticsIdleHoursFlowrate;
			editorLog.putBoolean("statistics_idleh_ours_flowrate",
					isStatisticsIdleHoursFlowrate).commit();
			setIsStatisticsIdleHoursFlowrateViews();
			break;
		case R.id.ll_favorableway:
		case R.id.tv_favorableway:
		case R.id.tv_favorableway_content:
			initFavorableWayView("优惠方式");
			break;
		case R.id.ll_favorableStartTime:
		case R.id.tv_favorableStartTime:
		case R.id.tv_favorableStartTime_content:
			initIdleTimeFlowrateView(idleTimeStartStatus, "开始时间设置");
			break;
		case R.id.ll_favorableEndTime:
		case R.id.tv_favorableEndTime:
		case R.id.tv_favorableEndTime_content:
			initIdleTimeFlowrateView(idleTimeEndStatus, "结束时间设置");
			break;
		default:
			break;
		}

	}

	/**
	 * Picks the on or off switch image from the current flag; called at load time and after each
	 * toggle.
	 */
	private void setIsStatisticsIdleHoursFlowrateViews() {
		if (isStatisticsIdleHoursFlowrate) {
			ivOpenIdleHoursFlowrate
					.setBackgroundResource(R.drawable.aldero_flowrate_client_helper_switcher_on);
		} else {
			ivOpenIdleHoursFlowrate
					.setBackgroundResource(R.drawable.aldero_flowrate_client_helper_switcher_off);
		}
	}
}
