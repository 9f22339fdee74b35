/*
 * Lets the user set the monthly data plan in MB and the settle day, switch idle-hours counting on
 * or off, and pick a favorable way plus idle start and end times. init fills the views from
 * ConfigController and the "log" preferences. Each row opens a dialog whose result comes back
 * through onDialogClick, which writes the preferences and posts a message to UIHandler to redraw
 * the label. The Confirm button runs setFlowrate, which checks the two fields, stores the plan in
 * bytes through ConfigController and DataController, and closes the screen. Other code can push
 * the remaining data amount in through the static sendMsg methods.
 */
package com.aldero.flowhelper;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.constants.AlderoApplication;
import com.aldero.flowrate.bean.ConfigController;
import com.aldero.flowrate.callback.IOnDialogListener;
import com.aldero.flowrate.customview.FavorableWayDialog;
import com.aldero.flowrate.customview.TimePickerDialog;
import com.aldero.flowrate.util.DataController;
import com.aldero.flowrate.util.SmartBarUtils;
import com.aldero.flowrate.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PageFlowratePackageSetting extends Activity implements View.OnClickListener, IOnDialogListener {

	private TextView tvTitle = null;
	private TextView tvBack = null;

	private LinearLayout llFavorableWay;
	private LinearLayout llFavorableStartTime;
	private LinearLayout llFavorableEndTime;
	private ImageView ivOpenIdleHoursFlowrate;
	private LinearLayout llIdleHoursFlowrateContent;
	
	
	private ConfigController cc	= null;
	private DataController dc	= null;

	private Button btnConfirm;
	/**
	 * Package-visible so FlowratePackageTextWatcher can read its cursor and write its text.
	 */
	EditText etFlowratePackage;//每月流量
	/**
	 * Package-visible so SettleDayTextWatcher can read its cursor and write its text.
	 */
	EditText etSettleDay;//结算日

	private boolean isStatisticsIdleHoursFlowrate = false;

	private SharedPreferences spLog						= null;
	private SharedPreferences.Editor editorLog			= null;
	private SharedPreferences spSetting					= null;
	private SharedPreferences.Editor editorSetting		= null;
	
	/**
	 * Static so the static sendMsg methods can reach it; each init replaces it with a handler
	 * bound to the newest instance, and while it is null, messages are dropped.
	 */
	private static UIHandler uiHandler = null;
	/**
	 * Message codes for UIHandler; only REFURBISH_LEFT_DATA is public, so callers outside this
	 * class can use it.
	 */
	public static final int REFURBISH_LEFT_DATA			= 0;
	private final int REFURBISH_IDLE_START_TIME			= 1;
	private final int REFURBISH_IDLE_END_TIME			= 2;
	private final int REFURBISH_FAVORABLE_WAY			= 3;
	/**
	 * Remaining data in bytes, set only by a REFURBISH_LEFT_DATA message and read by setFlowrate;
	 * it stays 0 until such a message arrives.
	 */
	long leftData										= 0L;

	/**
	 * Idle package size in MB; it is stored in preferences as bytes.
	 */
	private int favorableFlowratePackage				= 0;//优惠流量包；闲时流量包
	/**
	 * Compared against favorableWayHalfOff (0) and favorableWayIdlePackage (1).
	 */
	int favorableWay									= 0;
	private final int favorableWayHalfOff				= 0;
	private final int favorableWayIdlePackage		= 1;
	/**
	 * The defaults of 23:00 to 07:00 apply when the preferences hold no saved times.
	 */
	int favorableStartHour								= 23;
	int favorableStartMinute							= 0;
	int favorableEndHour								= 7;
	int favorableEndMinute								= 0;
	/**
	 * Status codes handed to TimePickerDialog and returned in onDialogClick to tell the start time
	 * from the end time.
	 */
	private int idleTimeStartStatus						= 0;
	private int idleTimeEndStatus						= 1;
	/**
	 * Scratch strings reused by initFavorableData and UIHandler when building "HH:MM" labels.
	 */
	String hourStr										= "0";
	String minuteStr									= "0";
	String favorableWayStr								= null;
	private TextView tvFavorableWayTip;
	TextView tvFavorableWay;
	private TextView tvFavorableStartTimeTip;
	TextView tvFavorableStartTime;
	private TextView tvFavorableEndTimeTip;
	TextView tvFavorableEndTime;

	private TimePickerDialog timePickerDialog				= null;
	private FavorableWayDialog favorableWayDialog			= null;
	/**
	 * Passed to each dialog and returned as the from argument of onDialogClick to tell which
	 * dialog answered.
	 */
	private final int dialogTimePicker						= 0;
	private final int dialogFavorableWay					= 1;

	private ActionBar actionBar								= null;
	private boolean hasSmartBar								= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so the action bar is set up
		// here; any exception falls back to the no-title theme.
		hasSmartBar = SmartBarUtils.hasSmartBar();
		if (hasSmartBar) {
			try {
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				this.setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = getActionBar();
				SmartBarUtils.setActionBarViewCollapsable(actionBar, true);
				actionBar.setDisplayOptions(0);
			} catch (Exception e) {
				e.printStackTrace();
				this.setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
		} else {
			this.setTheme(android.R.style.Theme_Black_NoTitleBar);
		}

		setContentView(R.layout.activity_flowrate_package_setting);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * initViews must run first because every later step writes into the views it finds; the
	 * preferences are then read into the fields, and only after that are the toggle, labels and
	 * back button drawn from them.
	 */
	private void init() {
		initViews();

		cc = ((AlderoApplication) (AlderoApplication.getContext())).getConfigController();
		dc = ((AlderoApplication) (AlderoApplication.getContext())).getDataController();

		// The plan is stored in bytes and shown in whole MB, e.g. 1073741824 bytes shows as 1024;
		// integer division drops any remainder.
		etFlowratePackage.setText(Long.toString(cc.getDataAmount() / (1024 * 1024)));
		etSettleDay.setText(cc.getSettleDay() + "");
		uiHandler = new UIHandler(this);
		spLog = getApplicationContext().getSharedPreferences("log", Activity.MODE_PRIVATE);
		editorLog = spLog.edit();
		spSetting = getApplicationContext().getSharedPreferences("traffic_setting", Activity.MODE_PRIVATE);
		editorSetting = spSetting.edit();

		// This key spelling must match the one written in onClick.
		isStatisticsIdleHoursFlowrate = spLog.getBoolean("statistics_idleh_ours_flowrate", false);
		favorableWay = spLog.getInt("flowrate_way", 0);
		// The division happens before the cast, so the long is converted to MB before being
		// narrowed to int.
		favorableFlowratePackage = (int) (spLog.getLong("idle_flowrate_package", 0L) / 1024 / 1024);
		favorableStartHour = spLog.getInt("idle_start_time_hour", 23);
		favorableStartMinute = spLog.getInt("idle_start_time_minute", 0);
		// This key ends with a space, and onDialogClick writes the same spelling; both must change
		// together.
		favorableEndHour = spLog.getInt("idle_end_time_hour ", 7);
		favorableEndMinute = spLog.getInt("idle_end_time_minute", 0);

		setIsStatisticsIdleHoursFlowrateViews();

		initFavorableData();

		initSmartBar();
	}

	private void initFavorableData() {
		if (favorableWay == favorableWayHalfOff) {
			tvFavorableWay.setText("折半流量包");
		} else {
			tvFavorableWay.setText("闲时流量包");
		}

		// Pads to two digits, e.g. hour 7 and minute 5 show as "07:05".
		if (favorableStartHour < 10) {
			hourStr = "0" + favorableStartHour;
		} else {
			hourStr = "" + favorableStartHour;
		}

		if (favorableStartMinute < 10) {
			minuteStr = "0" + favorableStartMinute;
		} else {
			minuteStr = "" + favorableStartMinute;
		}
		tvFavorableStartTime.setText(hourStr + ":" + minuteStr);

		if (favorableEndHour < 10) {
			hourStr = "0" + favorableEndHour;
		} else {
			hourStr = "" + favorableEndHour;
		}

		if (favorableEndMinute < 10) {
			minuteStr = "0" + favorableEndMinute;
		} else {
			minuteStr = "" + favorableEndMinute;
		}
		tvFavorableEndTime.setText(hourStr + ":" + minuteStr);
	}

	/**
	 * Passes the current way and the idle package in MB to the dialog; its result comes back
	 * through onDialogClick with from set to dialogFavorableWay.
	 */
	private void initFavorableWayView(String title) {
		JSONObject data = new JSONObject();
		try {
			data.put("favorableWay", favorableWay);
			data.put("idlePackage", favorableFlowratePackage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		favorableWayDialog = new FavorableWayDialog(this, title, data, this,
				dialogFavorableWay);
		favorableWayDialog.show();
	}

	/**
	 * status picks which saved time seeds the picker; the "idletMinute" key is read back under the
	 * same spelling in onDialogClick.
	 */
	private void initIdleTimeFlowrateView(int status, String title) {
		JSONObject data = new JSONObject();

		try {
			if (status == idleTimeStartStatus) {
				data.put("idleHour", favorableStartHour);
				data.put("idletMinute", favorableStartMinute);
			} else {
				data.put("idleHour", favorableEndHour);
				data.put("idletMinute", favorableEndMinute);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		timePickerDialog = new TimePickerDialog(this, status, title, data, this,
				dialogTimePicker);
		timePickerDialog.show();
	}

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
		// Runs from initViews, before init sets the field texts, so those first setText calls
		// already pass through the watchers.
		setTextWatcher();
	}
	
	private void initSmartBar() {
		// With a smart bar the action bar takes over, so the back text is hidden.
		if (hasSmartBar) {
			tvBack.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.normaltitle_text);
		tvTitle.setText("流量套餐设置");

		tvBack = (TextView) findViewById(R.id.normaltitle_back_text);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		etFlowratePackage = (EditText) findViewById(R.id.et_flowrate_package);//每月流量
		etSettleDay = (EditText) findViewById(R.id.et_settle_day);//结算日
		ivOpenIdleHoursFlowrate = (ImageView) findViewById(R.id.iv_open_idle_hours_flowrate);
		llIdleHoursFlowrateContent = (LinearLayout) findViewById(R.id.ll_idle_hours_flowrate_content);

		llFavorableWay = (LinearLayout) findViewById(R.id.ll_favorable_way);
		llFavorableStartTime = (LinearLayout) findViewById(R.id.ll_favorable_start_time);
		llFavorableEndTime = (LinearLayout) findViewById(R.id.ll_favorable_end_time);

		tvFavorableWayTip = (TextView) findViewById(R.id.tv_favorable_way_tip);
		tvFavorableWay = (TextView) findViewById(R.id.tv_favorable_way);
		tvFavorableStartTimeTip = (TextView) findViewById(R.id.tv_favorable_start_time_tip);
		tvFavorableStartTime = (TextView) findViewById(R.id.tv_favorable_start_time);
		tvFavorableEndTimeTip = (TextView) findViewById(R.id.tv_favorable_end_time_tip);
		tvFavorableEndTime = (TextView) findViewById(R.id.tv_favorable_end_time);

		initListeners();
	}

	/**
	 * Posts a bare message code; it is ignored while no handler exists.
	 */
	public static void sendMsg(int what) {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(what);
		}
	}

	/**
	 * Carries the remaining data under "left_data", which UIHandler copies into leftData.
	 */
	public static void sendMsg(long leftDataValue) {
		if (uiHandler != null) {
			Message msgRefurbishUI = new Message();
			msgRefurbishUI.what = REFURBISH_LEFT_DATA;
			Bundle bundleRefurbishUI = new Bundle();
			bundleRefurbishUI.putLong("left_data", leftDataValue);
			msgRefurbishUI.setData(bundleRefurbishUI);
			uiHandler.sendMessage(msgRefurbishUI);
		}
	}

	@SuppressLint("HandlerLeak")
	class UIHandler extends Handler {
		final PageFlowratePackageSetting activity;

		UIHandler(PageFlowratePackageSetting activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFURBISH_LEFT_DATA:
				Bundle leftDataBundle = msg.getData();
				// Only stores the value; no view is updated here.
				leftData = leftDataBundle.getLong("left_data");
				break;

			// Same two-digit padding as initFavorableData, using the values onDialogClick has just
			// saved.
			case REFURBISH_IDLE_START_TIME:
				if (favorableStartHour < 10) {
					hourStr = "0" + favorableStartHour;
				} else {
					hourStr = "" + favorableStartHour;
				}

				if (favorableStartMinute < 10) {
					minuteStr = "0" + favorableStartMinute;
				} else {
					minuteStr = "" + favorableStartMinute;
				}

				tvFavorableStartTime.setText(hourStr + ":" + minuteStr);
				break;

			case REFURBISH_IDLE_END_TIME:
				if (favorableEndHour < 10) {
					hourStr = "0" + favorableEndHour;
				} else {
					hourStr = "" + favorableEndHour;
				}

				if (favorableEndMinute < 10) {
					minuteStr = "0" + favorableEndMinute;
				} else {
					minuteStr = "" + favorableEndMinute;
				}

				tvFavorableEndTime.setText(hourStr + ":" + minuteStr);
				break;

			case REFURBISH_FAVORABLE_WAY:
				if (favorableWay == favorableWayHalfOff) {
					favorableWayStr = "流量折半包";
				} else {
					favorableWayStr = "闲时流量包";
				}
				tvFavorableWay.setText(favorableWayStr);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Shows the open or closed icon and shows or hides the idle-hours rows to match the flag.
	 */
	private void setIsStatisticsIdleHoursFlowrateViews() {
		if (isStatisticsIdleHoursFlowrate) {
			ivOpenIdleHoursFlowrate.setBackgroundResource(R.drawable.idle_hours_flowrate_open);
			llIdleHoursFlowrateContent.setVisibility(View.VISIBLE);
		} else {
			ivOpenIdleHoursFlowrate.setBackgroundResource(R.drawable.idle_hours_flowrate_close);
			llIdleHoursFlowrateContent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks both fields, then saves the plan in bytes and the settle day, sets the remaining data
	 * and closes the screen; any failed check only shows a toast and keeps the screen open.
	 */
	private void setFlowrate() {
		String etFlowrateString = etFlowratePackage.getText().toString().trim();
		String etSettleDayString = etSettleDay.getText().toString().trim();
		// Text "0" is rejected here, while "00" passes and is then caught by the flowrate <= 0
		// check after parsing.
		if (etFlowrateString == null || etFlowrateString.equals("0") 
				|| etFlowrateString.equals("") || etFlowrateString.length() <= 0) {
			showTip("请输入套餐大小!");
		} else if (etSettleDayString == null || etSettleDayString.equals("0") 
				|| etSettleDayString.equals("") || etSettleDayString.length() <= 0) {
			showTip("日期输入不正确");
		} else {
			int day = Integer.parseInt(etSettleDayString);
			int flowrate = Integer.parseInt(etFlowrateString);
			// 设置流量，单位:字节
			if (flowrate <= 0) {
				showTip("套餐大小不正确!");
			} else if (day <= 0 || day > 31) {
				showTip("日期输入不正确");
			} else {
				// The cast comes before the multiply so large plans do not overflow int: 4096 MB
				// gives 4294967296 bytes, more than an int holds.
				long dataAmout = (long) flowrate * 1024 * 1024;
				cc.setSettleDay(day);
				cc.setDataAmount(dataAmout);
				etSettleDay.clearFocus();
				etFlowratePackage.clearFocus();
				btnConfirm.requestFocus();
				
				// On the first save, the whole plan counts as remaining. After that, remaining
				// becomes the smaller of the new plan and leftData.
				boolean isAppFirstRunGPRS = spLog
						.getBoolean("first_log_gprs", true);
				if (isAppFirstRunGPRS) {
					editorLog.putBoolean("first_log_gprs", false);
					editorLog.commit();
					dc.setLeftData(dataAmout, dataAmout);
					cc.setDataLeft(dataAmout);
				} else {
					// E.g. a 1024 MB plan with 300 MB left keeps 300 MB, while a 200 MB plan with
					// 300 MB left drops to 200 MB; if no message has set leftData, it is still 0,
					// so the remaining amount is stored as 0.
					if (dataAmout <= leftData) {
						dc.setLeftData(dataAmout, dataAmout);
						cc.setDataLeft(dataAmout);
					} else {
						dc.setLeftData(leftData, dataAmout);
						cc.setDataLeft(leftData);
					}
				}

				// Saved in MB, unlike the byte values given to the controllers.
				editorLog.putInt("total_gprs", flowrate);
				editorLog.commit();
				finish();
			}
		}
	}

	private void setTextWatcher() {
		etFlowratePackage.addTextChangedListener(new FlowratePackageTextWatcher(this));
		etSettleDay.addTextChangedListener(new SettleDayTextWatcher(this));
	}
	
	private void showTip(String str) {
		ToastUtil.showTips(this, str);
	}
	
	@Override
	public void onClick(View v) {
		// Each option has three ids, the row and its two texts, so a tap on any of them opens the
		// same dialog.
		switch (v.getId()) {
		case R.id.normaltitle_back_text:
			finish();
			break;

		case R.id.btn_confirm:
			setFlowrate();
			break;

		case R.id.iv_open_idle_hours_flowrate:
			// The flag is saved at once, without waiting for Confirm.
			isStatisticsIdleHoursFlowrate = !isStatisticsIdleHoursFlowrate;
			editorLog.putBoolean("statistics_idleh_ours_flowrate", isStatisticsIdleHoursFlowrate).commit();
			setIsStatisticsIdleHoursFlowrateViews();
			break;

		case R.id.ll_favorable_way:
		case R.id.tv_favorable_way_tip:
		case R.id.tv_favorable_way:
			initFavorableWayView("优惠方式");
			break;

		case R.id.ll_favorable_start_time:
		case R.id.tv_favorable_start_time_tip:
		case R.id.tv_favorable_start_time:
			initIdleTimeFlowrateView(idleTimeStartStatus, "开始时间设置");
			break;

		case R.id.ll_favorable_end_time:
		case R.id.tv_favorable_end_time_tip:
		case R.id.tv_favorable_end_time:
			initIdleTimeFlowrateView(idleTimeEndStatus, "结束时间设置");
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only when which is 1. from tells the time picker from the favorable way dialog, and
	 * status then tells the start time from the end time, or gives the chosen way.
	 */
	@Override
	public void onDialogClick(int which, int status, Object note, int from) {
		switch (from) {
		case dialogTimePicker:
			if (which == 1) {
				JSONObject timePickerData = (JSONObject) note;
				if (status == idleTimeStartStatus) {
					// Missing keys read as 0 through optInt.
					favorableStartHour = timePickerData.optInt("idleHour");
					favorableStartMinute = timePickerData.optInt("idletMinute");
					editorLog.putInt("idle_start_time_hour", favorableStartHour);
					editorLog.putInt("idle_start_time_minute", favorableStartMinute);
					editorLog.commit();
					// The label refresh goes through UIHandler rather than setting the text here.
					sendMsg(REFURBISH_IDLE_START_TIME);
				} else {
					favorableEndHour = timePickerData.optInt("idleHour");
					favorableEndMinute = timePickerData.optInt("idletMinute");
					editorLog.putInt("idle_end_time_hour ", favorableEndHour);
					editorLog.putInt("idle_end_time_minute", favorableEndMinute);
					editorLog.commit();
					sendMsg(REFURBISH_IDLE_END_TIME);
				}
			}
			break;

		case dialogFavorableWay:
			if (which == 1) {
				JSONObject timePickerData = (JSONObject) note;
				favorableWay = (int) timePickerData.optInt("favorableWay");
				editorLog.putInt("flowrate_way", favorableWay);
				editorLog.commit();
				
				// The idle package size is read and saved only when status equals
				// favorableWayIdlePackage; otherwise the stored size is left as it was.
				if (status == favorableWayIdlePackage) {
					favorableFlowratePackage = timePickerData.optInt("idlePackage");

					// Converts MB to bytes, e.g. 100 MB gives 104857600; the first multiply is
					// done in int and only the last one in long.
					final long idlefFlowratePackage = favorableFlowratePackage * 1024 * 1024L;
					editorLog.putLong("idle_flowrate_package", idlefFlowratePackage);
					editorLog.commit();
					
					// 闲时流量统计
					final long flowrateIdle = spSetting.getLong("month_gprs_all_idle", 0L);
					// Lowers the stored idle usage to the new package size when usage is above it,
					// e.g. 150 MB used with a 100 MB package becomes 100 MB; lower usage is kept.
					if (idlefFlowratePackage < flowrateIdle) {
						editorSetting.putLong("month_gprs_all_idle", idlefFlowratePackage);
						editorSetting.commit();
					}
				}
				sendMsg(REFURBISH_FAVORABLE_WAY);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * This overload does nothing; all handling is in the four-argument form.
	 */
	@Override
	public void onDialogClick(int which, int status, Object note) {
	}
}
