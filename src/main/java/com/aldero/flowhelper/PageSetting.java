/*
 * Shows and edits the traffic-monitor settings screen. onCreate inflates the layout, and
 * initFlowViews finds every view before it wires up the controllers, the handler, the float-window
 * switch and the click listeners. onResume then reloads the stored switches, package, city and
 * operator, idle-hours offer and remaining data on every return, so values changed in the
 * sub-pages it opens appear when the user comes back. Clicks either flip a switch, store it and
 * notify the monitor service with numbered messages, or open another setting page. Other code can
 * push fresh remaining-data figures through the static sendMsg, and UIHandler applies them on the
 * main thread.
 */
package com.aldero.flowhelper;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.constants.AlderoApplication;
import com.aldero.flowrate.bean.ConfigController;
import com.aldero.flowrate.callback.IOnDialogListener;
import com.aldero.flowrate.db.manager.NotificationProviderManager;
import com.aldero.flowrate.service.MonitorService;
import com.aldero.flowrate.util.ActivityUtil;
import com.aldero.flowrate.util.AdjustFlowrateUtil;
import com.aldero.flowrate.util.DataController;
import com.aldero.flowrate.util.DialogUtil;
import com.aldero.flowrate.util.FolderUtil;
import com.aldero.flowrate.util.SmartBarUtils;
import com.aldero.flowrate.util.ToastUtil;
import com.aldero.util.Tool;
import com.umeng.fb.FeedbackAgent;

/**
 * The lint suppression covers the whole activity, which is both the click listener for every
 * control and the listener for its own confirmation dialog.
 */
@SuppressLint("NewApi")
public class PageSetting extends Activity implements OnClickListener,IOnDialogListener{
	
	
 	/**
 	 * Message codes 0 and 4 are handled by UIHandler and carry a long under "left_data"; codes 1
 	 * and 2 are posted to the monitor service's handler when the float window is toggled.
 	 */
 	public static final int REFURBISH_LEFT_DATA = 0;
 	public static final int CLOSE_FLOAT_WINDOW = 1;
 	public static final int SHOW_FLOAT_WINDOW = 2;
 	public static final int STOP_SERVICE = 3;
 	public static final int REFURBISH_IDLE_PACKAGE_REMAIN = 4;
 	
	/**
	 * Static so that sendMsg can reach the live screen without an instance. It is set on each
	 * creation in initFlow, and until a screen has been created it is null, so sendMsg drops the
	 * message.
	 */
	private  static UIHandler uiHandler = null;
	
 	private LinearLayout llUnmoveableFloatView = null;
 	TextView tvLeftFlowrateTip;
 	TextView tvLeftData = null;
	private TextView tvTitle = null;
	private TextView tvBack = null;
	private Button btnStatistics = null;
	private Button btnClear = null;
	private Button btnAdjustFlowrate = null;
	private Button btnFeedback = null;
	private ImageView ivShowFloatView = null;
	private ImageView ivAutoAdjustFlowrate = null;
	private ImageView ivAutoBrokenNet = null;
	private ImageView ivShowMonitionNotification = null;
	private ImageView ivUnmoveableFloatView = null;
	private ImageView ivAutoDeleteSms = null;
	private boolean isShowFloat = false;//是否开启悬浮窗功能
	/**
	 * Opened once in initFlowrateSetting; the same editor is reused for every switch write in
	 * onClick, which relies on onResume having run first.
	 */
	private SharedPreferences spLog = null;
	private Editor editorLog = null;
	private SharedPreferences spSetting = null;
	private AdjustFlowrateUtil adjustFlowrateUtil = null;//调整流量工具类
///////////流量套餐设置界面布局///////////////////
	private LinearLayout llPackageSettleday;//套餐流量设置和本月已用流量界面布局
	private LinearLayout llCityOperator;//城市运营商设置界面布局
	private LinearLayout llLeftFlowrate;//手动校正流量界面布局
 	private ImageView ivPackageSettleday;
 	private ImageView ivLeftFlowrate;
 	private ImageView ivCityOperator;
	private TextView tvPackageSettleday;
	private TextView tvPackageSettledayTip;
 	private TextView tvCityOperator;
	private TextView tvCityOperatorTip;
	/**
	 * Read from cc on each resume; the adjust button treats zero or less as a package that has not
	 * been set.
	 */
	private long flowratePackage = 0L;//流量包
	private int settleDay = 1;//结算日
	private String cityName = null;//城市
	private String operatorName = null;//运营商
	/**
	 * Both codes are reloaded on each adjust click; a value of 0 or less, including the default
	 * for a missing key, counts as not set.
	 */
	private int cityCode = -1;//城市代码
	private int operatorCode = -1;//运营商代码
	private boolean isAutoAdjust = true;//自动校正
	private boolean isAutoBrokenNet = false;//低流量自动断网
	private boolean showMonitorNotification = false;
	private boolean unmoveableFloatView = false;
	private boolean isAutoDeleteSms = false;
	private ConfigController cc = null;//存储配置
	private DataController dc = null;//存储流量统计数据
//////// 闲时优惠设置界面////////////////////
 	private LinearLayout llFavorableWay;
 	private LinearLayout llIdlePackageRemain;
	private TextView tvFavorableWayTip;
	private TextView tvFavorableWay;
	private boolean isStatisticsIdleHoursFlowrate = false;//闲时优惠是否开启
	private int favorableWay = 0;//闲时优惠方式
	/**
	 * Stored "flowrate_way" value meaning the half-size package; any other value is treated as a
	 * separate idle-hours package.
	 */
	private final int favorableWayHalfOff = 0;//折半流量包
	private long monthCount = 0;
	private long monthGprs = 0;//已用流量
	private long idlePackage = 0;//闲时包的大小
	private long idleMonthUsed = 0;
 	private LinearLayout llIdlePackageRemianSetting;
	TextView tvIdlePackageRemain;
	private TextView tvIdlePackageRemainTip;
	private ImageView ivIdlePackageRemain;
	/**
	 * Written both by initFlowrateSetting and by UIHandler from sent messages; it is negative when
	 * idle usage exceeds the idle package.
	 */
	long idlePackageRemain = 0;//闲时包剩余流量
	private Intent remainFlowrateIntent = null;//手动设置界面跳转
	private boolean hasSmartBar = false;
	private NotificationProviderManager notificationProviderManager = null;
	
////////////////////////////////////////////////////////////////
	/**
	 *  初始化配置、数据控制器和界面消息处理器
	 * 
	 */
	private void initFlow(){
		// The application object must be an AlderoApplication or this cast fails; cc and dc are
		// needed by initSetting and initFlowrateSetting, so this runs before either of them.
		cc = ((AlderoApplication)AlderoApplication.getContext()).getConfigController();
		dc = ((AlderoApplication)AlderoApplication.getContext()).getDataController();
		adjustFlowrateUtil = new AdjustFlowrateUtil(this);
		// Binds the static handler to this instance and replaces any handler left by an earlier
		// screen.
		uiHandler = new UIHandler(this);
 		
	}
	
	/**
	 * 初始化UI界面点击监听事件
	 * 
	 */
	private void initFlowListeners(){
			// Every view used here must already have been found by initFlowViews, or these calls
			// fail on null.
			tvBack.setOnClickListener(this);
			btnClear.setOnClickListener(this);
			btnStatistics.setOnClickListener(this);
			ivShowFloatView.setOnClickListener(this);
			btnAdjustFlowrate.setOnClickListener(this);
			ivAutoAdjustFlowrate.setOnClickListener(this);
			tvLeftData.setOnClickListener(this);
			llPackageSettleday.setOnClickListener(this);
			llCityOperator.setOnClickListener(this);
			llLeftFlowrate.setOnClickListener(this); 
			tvCityOperator.setOnClickListener(this);
			tvCityOperatorTip.setOnClickListener(this);
			ivCityOperator.setOnClickListener(this);
			tvPackageSettleday.setOnClickListener(this);
			tvPackageSettledayTip.setOnClickListener(this);
			ivPackageSettleday.setOnClickListener(this);
			tvLeftFlowrateTip.setOnClickListener(this);
			ivLeftFlowrate.setOnClickListener(this);
			
			ivAutoBrokenNet.setOnClickListener(this);
			ivShowMonitionNotification.setOnClickListener(this);
			
			llFavorableWay.setOnClickListener(this);
			tvFavorableWayTip.setOnClickListener(this);
			tvFavorableWay.setOnClickListener(this);
			llIdlePackageRemianSetting.setOnClickListener(this);
			llIdlePackageRemain.setOnClickListener(this);
			tvIdlePackageRemainTip.setOnClickListener(this);
			tvIdlePackageRemain.setOnClickListener(this);
			ivIdlePackageRemain.setOnClickListener(this);
				
			ivUnmoveableFloatView.setOnClickListener(this);
			ivAutoDeleteSms.setOnClickListener(this);
			btnFeedback.setOnClickListener(this);
 	}
	
	/**
	 * 设置界面控件初始化，读取悬浮窗设置并设置点击监听。
	 */
	private void initFlowViews(){
  			// All lookups come before initFlow and the other init calls, because those methods
  			// read these fields.
  			tvTitle = (TextView)findViewById(R.id.textViewTitle);
 			tvTitle.setText("设置");
  			tvBack = (TextView)findViewById(R.id.textViewBack);
  			tvLeftData = (TextView)findViewById(R.id.textViewLeftData);
  			btnClear = (Button)findViewById(R.id.buttonClear);
  			btnStatistics = (Button)findViewById(R.id.buttonStatistics);
 			ivShowFloatView = (ImageView)findViewById(R.id.imageViewShowFloat);
			btnAdjustFlowrate = (Button)findViewById(R.id.buttonAdjustFlowrate);
 			ivAutoAdjustFlowrate = (ImageView)findViewById(R.id.imageViewAutoAdjust);
 			ivAutoBrokenNet = (ImageView)findViewById(R.id.imageViewAutoCloseNet);
			
			llPackageSettleday = (LinearLayout)findViewById(R.id.llSetPackageSettleDay);
   			llCityOperator = (LinearLayout)findViewById(R.id.llChangeCityOperator);
   			llLeftFlowrate = (LinearLayout)findViewById(R.id.llChangeLeftFlowrate);
			tvPackageSettleday = (TextView)findViewById(R.id.tvSetPackageSettleDay);
 			tvCityOperator = (TextView)findViewById(R.id.textViewChangeCityOperator);
 			tvPackageSettledayTip = (TextView)findViewById(R.id.tv_set_package_settle_day_tip);
			tvCityOperatorTip = (TextView)findViewById(R.id.tvChangeCityOperatorTip);
			tvLeftFlowrateTip = (TextView)findViewById(R.id.textViewFlowRateTip);
			ivPackageSettleday = (ImageView)findViewById(R.id.ivSetPackageSettleDay);
			ivCityOperator = (ImageView)findViewById(R.id.imageViewChangeCityOperator);
			ivLeftFlowrate = (ImageView)findViewById(R.id.image_view_flowrate_tip);
			
			ivShowMonitionNotification = (ImageView)findViewById(R.id.imageViewShowMonitionNotification);

			llFavorableWay = (LinearLayout)findViewById(R.id.llFavorableWay);
			tvFavorableWayTip = (TextView)findViewById(R.id.textViewFavorableWayTip);
			tvFavorableWay = (TextView)findViewById(R.id.textViewFavorableWay);
			llIdlePackageRemianSetting = (LinearLayout)findViewById(R.id.ll_idle_package_remain_setting);
			llIdlePackageRemain = (LinearLayout)findViewById(R.id.llIdlePackageRemain);
			tvIdlePackageRemainTip = (TextView)findViewById(R.id.tv_idle_package_remain_tip);
			tvIdlePackageRemain = (TextView)findViewById(R.id.tv_idle_package_remain);
			ivIdlePackageRemain = (ImageView)findViewById(R.id.iv_idle_package_remain);
			
			llUnmoveableFloatView = (LinearLayout)findViewById(R.id.ll_unmoveable_float_view_setting);
 			ivUnmoveableFloatView = (ImageView)findViewById(R.id.image_view_unmoveable_float_view);
			ivAutoDeleteSms = (ImageView)findViewById(R.id.image_view_auto_delete_sms);
			btnFeedback = (Button)findViewById(R.id.buttonFeedback);
			initFlow();
			// Needs ivShowFloatView to be found; it sets isShowFloat, which
			// setUnmoveableFloatViews reads on resume to show or hide its row.
			initSetting();
 			initFlowListeners();
 			initSmartBar();

	}
	/***
	 * 初始化设置界面
	 */
	private void initFlowrateSetting(){
		// The "log" store and its editor are created only on the first resume and kept afterwards;
		// spSetting is fetched again each time.
		if(spLog == null){
			spLog = getApplicationContext().getSharedPreferences("log", 0);
			editorLog = spLog.edit();
		}
		spSetting = getApplicationContext().getSharedPreferences("traffic_setting", Context.MODE_PRIVATE);
 		isAutoAdjust = spLog.getBoolean("isAutoAdjust", true);
  		isAutoBrokenNet = spLog.getBoolean("isAutoBrokenNet", false);
  		showMonitorNotification = Tool.readShowNotification(getApplicationContext());
		unmoveableFloatView = spLog.getBoolean("unmoveable_float_view",false);
		// Unlike the other switches, auto-delete defaults to on when nothing is stored.
		isAutoDeleteSms = spLog.getBoolean("isAutoDeleteSms",true);
 		// These refresh the switch images; the float-view and auto-delete methods also push their
 		// current values into cc.
 		setAutoAdjustViews();
 		setAutoBrokenNetViews();
 		setShowMonitorNotificationViews();
 		setUnmoveableFloatViews();
 		setAutoDeleteSmsViews();
 		cityName = spLog.getString("cityName", null);
 		operatorName = spLog.getString("operatorName", null);
		flowratePackage = cc.getDataAmount();
		settleDay = cc.getSettleDay();
		// A package amount of zero is shown as not set; otherwise the formatted amount is followed
		// by the settle day, e.g. day 15 appends "15日".
		if(flowratePackage == 0L){
			tvPackageSettleday.setText("未设置");
		}else{
			tvPackageSettleday.setText(FolderUtil.formatSize(flowratePackage, 1) + "  " + settleDay + "日");
		}
		// Only the city name decides whether the line reads not set; when a city is present the
		// operator name is appended as stored.
		if(cityName == null || cityName.equals("")){
			tvCityOperator.setText("未设置");
		}else{
			tvCityOperator.setText(cityName + "  " + operatorName);
		}
		// The remaining idle package is shown only when the offer is on and the stored way is not
		// the half-off value 0.
		isStatisticsIdleHoursFlowrate = spLog.getBoolean("statistics_idleh_ours_flowrate", false);
		if(isStatisticsIdleHoursFlowrate){
			favorableWay = spLog.getInt("flowrate_way",0);
			if(favorableWay == favorableWayHalfOff){
				tvFavorableWay.setText("折半流量包");
				llIdlePackageRemianSetting.setVisibility(View.GONE);
			}else{
				tvFavorableWay.setText("闲时流量包");
				llIdlePackageRemianSetting.setVisibility(View.VISIBLE);
				idlePackage = spLog.getLong("idle_flowrate_package",0);
				idleMonthUsed = spSetting.getLong("month_gprs_all_idle",0);
				// Example: an idle package of 500 with 120 used this month leaves 380; when usage
				// is larger the difference is negative.
				idlePackageRemain = idlePackage - idleMonthUsed ;
 				String remainText = FolderUtil.formatSize(idlePackageRemain, 2);
 				tvIdlePackageRemain.setText(remainText);
			}
		}else{
			tvFavorableWay.setText("未启用");
			llIdlePackageRemianSetting.setVisibility(View.GONE);
		}
 		// Remaining monthly data is the package minus this month's usage. For a package of 1000
 		// with 1200 used, remain is -200, so 200 is formatted and the tip switches to over-use.
 		monthCount = cc.getDataAmount();
  		monthGprs = spSetting.getLong("month_gprs_all",0);
  		long remain =  monthCount - monthGprs;
  		if(remain >= 0L){
  			tvLeftData.setText(FolderUtil.formatSize(remain, 2));
   			tvLeftFlowrateTip.setText("套餐剩余流量");
  		}else{
  			tvLeftData.setText(FolderUtil.formatSize(-remain, 2));
   			if(tvLeftFlowrateTip != null){
   				tvLeftFlowrateTip.setText("流量超出使用");
   			}
  		}
  		// Fetched here so that the notification switch in onClick has a manager; the field stays
  		// null until the first resume.
  		notificationProviderManager = NotificationProviderManager.getInstance(this);
	}
	/**
	 * 设置锁屏悬浮窗开启或者关闭界面
	 */
 	private void initSetting(){
  		// The float-window flag comes from the "FLOW_OPTION" store, which is separate from the
  		// "log" store that holds the other switches.
  		SharedPreferences sp = getSharedPreferences("FLOW_OPTION", Context.MODE_PRIVATE);
		isShowFloat = sp.getBoolean("showFloat", false);
		setViews();
	}
	
 	/**
 	 * hasSmartBar is set in onCreate before the views are built; when it is true, the in-screen
 	 * back text is hidden.
 	 */
 	private void initSmartBar(){
 		if(hasSmartBar){
 			tvBack.setVisibility(View.GONE);
 		}
 	}
 	/**
 	 * Can be called from any thread. The value travels in a Bundle under "left_data", and what
 	 * selects the UIHandler case. The handler was created in onCreate, so the update runs on the
 	 * main thread.
 	 */
 	public static void  sendMsg(long msg,int what){
 		if(uiHandler != null){
 			Message message = new Message();
 			message.what = what;
 			Bundle bundle = new Bundle();
 			bundle.putLong("left_data", msg);
 			message.setData(bundle);
			uiHandler.sendMessage(message);
 		}
 	}
	/**
	 *设置自动校正界面
	 */
	private void setAutoAdjustViews(){
		if(isAutoAdjust){
			ivAutoAdjustFlowrate.setBackgroundResource(R.drawable.icon_bg_boot_on);
   		}else{
			ivAutoAdjustFlowrate.setBackgroundResource(R.drawable.icon_bg_boot_off);
  		}
	}
	
	/**
	 *设置低流量自动断网界面
	 */
	private void setAutoBrokenNetViews(){
		if(isAutoBrokenNet){
			ivAutoBrokenNet.setBackgroundResource(R.drawable.icon_bg_boot_on);
   		}else{
			ivAutoBrokenNet.setBackgroundResource(R.drawable.icon_bg_boot_off);
  		}
	}
	
	/**
	 * 设置显示流量监控
	 */
	private void setShowMonitorNotificationViews(){
		if(showMonitorNotification){
			ivShowMonitionNotification.setBackgroundResource(R.drawable.icon_bg_boot_on);
  		}else{
  			ivShowMonitionNotification.setBackgroundResource(R.drawable.icon_bg_boot_off);
  		}
	}
	
	/**
	 * 设置不移动的悬浮窗
	 */
 	private void setUnmoveableFloatViews(){
		// Pushes the flag to cc on every call, then shows the row only while the float window is
		// enabled.
		cc.setUnmoveableFloatView(unmoveableFloatView);
 		if(isShowFloat){
			llUnmoveableFloatView.setVisibility(View.VISIBLE);
		}else{
 			llUnmoveableFloatView.setVisibility(View.GONE);
  		}
		if(unmoveableFloatView ){
			ivUnmoveableFloatView.setBackgroundResource(R.drawable.icon_bg_boot_on);
		}else{
			ivUnmoveableFloatView.setBackgroundResource(R.drawable.icon_bg_boot_off);
		}
 	}
 	private void setAutoDeleteSmsViews(){
		// Pushes the flag to cc before updating the image, so the stored config and the switch
		// image stay in step.
		cc.setAutoDeleteSms(isAutoDeleteSms);
		if(isAutoDeleteSms){
			ivAutoDeleteSms.setBackgroundResource(R.drawable.icon_bg_boot_on);
		}else{
			ivAutoDeleteSms.setBackgroundResource(R.drawable.icon_bg_boot_off);
		}
 	}
 	/**
 	 * 锁屏界面流量隐藏开启控制界面变化
 	 */
	private void setViews(){
		if(isShowFloat){
			ivShowFloatView.setBackgroundResource(R.drawable.icon_bg_boot_on);
		}else{
			ivShowFloatView.setBackgroundResource(R.drawable.icon_bg_boot_off);
		}
	}
	/**
	 *添加toast消息提示
	 *参数：成员为消息提示需要显示的内容
	 */
	private void showTips(String tips){
 		ToastUtil.showTips(this, tips);
	}
	

	@SuppressLint("HandlerLeak")
	private static class UIHandler extends Handler{
		/**
		 * Strong reference to the screen; handled messages change its fields and views directly.
		 */
		final PageSetting pageSetting;
		
		UIHandler(PageSetting pageSetting){
			this.pageSetting = pageSetting;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The value is stored every time, but the text is redrawn only when the value is zero
			// or more, so a negative remainder leaves the old text in place.
			case PageSetting.REFURBISH_IDLE_PACKAGE_REMAIN:{
				pageSetting.idlePackageRemain = msg.getData().getLong("left_data");
				if(pageSetting.tvIdlePackageRemain != null && pageSetting.idlePackageRemain >= 0L){
					pageSetting.tvIdlePackageRemain.setText(FolderUtil.formatSize(pageSetting.idlePackageRemain, 2));
  				}
				break;
			}
			// Follows the same rule as initFlowrateSetting: a negative value is shown by its
			// magnitude together with the over-use tip.
			case PageSetting.REFURBISH_LEFT_DATA:
				long msgInfo = msg.getData().getLong("left_data");
  				if(pageSetting.tvLeftData != null){
					if(msgInfo >= 0){
  						pageSetting.tvLeftData.setText(FolderUtil.formatSize(msgInfo, 2));
 						pageSetting.tvLeftFlowrateTip.setText("套餐剩余流量");
 					}else{
 						pageSetting.tvLeftData.setText(FolderUtil.formatSize(-msgInfo, 2));
 				 		if(pageSetting.tvLeftFlowrateTip != null){
 				 			pageSetting.tvLeftFlowrateTip.setText("流量超出使用");
  				 		}
 					}
   				}
 				break;
 			default:
				break;
			}
 		}
		
	}
	/**
	 * 处理界面点击事件
	 * @param v为响应点击事件的view
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonAdjustFlowrate:
			// The package check comes first. With no package the package page opens; with a
			// package and both codes above zero the adjustment starts; otherwise the city and
			// operator page opens.
			cityCode = spLog.getInt("cityCode", 0);
			operatorCode = spLog.getInt("operatorCode", 0);
 			// flowratePackage comes from the last onResume, so a package just saved in the opened
 			// page counts once this screen has resumed.
 			if(flowratePackage <= 0L){
    				showTips("您还没有进行套餐设置,请您先设置");
     				ActivityUtil.gotoActivity(this, PageFlowratePackageSetting.class);
 			}else if(cityCode>0&&operatorCode>0){
				adjustFlowrateUtil.adjustFlowrate();
 			}else{
    				showTips("您还没有进行运营商设置,请您先设置");
     				ActivityUtil.gotoActivity(this, PageCityOperatorSetting.class);
 			}
			break;
		case R.id.llFavorableWay:
		case R.id.textViewFavorableWayTip:
		case R.id.textViewFavorableWay:
  				ActivityUtil.gotoActivity(this, PageIdleFavorableSetting.class);
			break;
		case R.id.llSetPackageSettleDay:
		case R.id.tv_set_package_settle_day_tip:
		case R.id.tvSetPackageSettleDay:
		case R.id.ivSetPackageSettleDay:
			ActivityUtil.gotoActivity(this, PageFlowratePackageSetting.class);
			break;
		case R.id.llChangeCityOperator:
		case R.id.tvChangeCityOperatorTip:
		case R.id.textViewChangeCityOperator:
		case R.id.imageViewChangeCityOperator:
			ActivityUtil.gotoActivity(this, PageCityOperatorSetting.class);
			break;
		case R.id.llChangeLeftFlowrate:
		case R.id.textViewFlowRateTip:
		case R.id.textViewLeftData:
		case R.id.image_view_flowrate_tip:
				// Extra 1 opens the remaining-data page for the left-data views; the idle-package
				// views below pass 0 to the same page.
				remainFlowrateIntent = new Intent(this, PageLeftFlowrateSetting.class);
				remainFlowrateIntent.putExtra("which_flowrate_remain_setting", 1);
				startActivity(remainFlowrateIntent);
			break;
		case R.id.ll_idle_package_remain_setting:
		case R.id.llIdlePackageRemain:
		case R.id.tv_idle_package_remain_tip:
		case R.id.tv_idle_package_remain:
		case R.id.iv_idle_package_remain:
				remainFlowrateIntent = new Intent(this, PageLeftFlowrateSetting.class);
				remainFlowrateIntent.putExtra("which_flowrate_remain_setting", 0);
				startActivity(remainFlowrateIntent);
			break;
		case R.id.imageViewAutoAdjust:
			// The image is flipped first, then the service is told 4 for on or 5 for off, and the
			// value is committed to "log" right away.
			isAutoAdjust = !isAutoAdjust;
			setAutoAdjustViews();
			if(isAutoAdjust){
				MonitorService.sendMessage(4);
			}else{
				MonitorService.sendMessage(5);
			}
			editorLog.putBoolean("isAutoAdjust", isAutoAdjust);
			editorLog.commit();
			break;
		case R.id.imageViewAutoCloseNet:
			isAutoBrokenNet = !isAutoBrokenNet;
			setAutoBrokenNetViews();
			editorLog.putBoolean("isAutoBrokenNet", isAutoBrokenNet);
			editorLog.commit();
			break;
		case R.id.imageViewShowMonitionNotification:
			// This switch is stored through Tool instead of the "log" editor. The service receives
			// 8 for on or 9 for off, and the notification provider is updated with 1 or 0.
			showMonitorNotification = !showMonitorNotification;
			setShowMonitorNotificationViews();
			Tool.writeShowNotification(getApplicationContext(), showMonitorNotification);
			if(showMonitorNotification){
				
				MonitorService.sendMessage(8);
				
				//启用状态栏流量通知信息
				notificationProviderManager.update(1);
			}else{
				MonitorService.sendMessage(9);
				
				//取消状态栏流量通知信息
				notificationProviderManager.update(0);
 			}
			break;
		case R.id.imageViewShowFloat:
			// The new state goes to cc and to the monitor service handler as SHOW_FLOAT_WINDOW or
			// CLOSE_FLOAT_WINDOW; setUnmoveableFloatViews then shows or hides the row that depends
			// on it.
			isShowFloat = !isShowFloat;
			cc.setShowFloat(isShowFloat);
			int sendData = CLOSE_FLOAT_WINDOW;
			if(isShowFloat){
				sendData = SHOW_FLOAT_WINDOW;
			}
			MonitorService.getHandler().obtainMessage(sendData).sendToTarget();
 			setViews();
			setUnmoveableFloatViews();
 			break;
		case R.id.image_view_unmoveable_float_view:
			unmoveableFloatView = !unmoveableFloatView;
			setUnmoveableFloatViews();
  			editorLog.putBoolean("unmoveable_float_view", unmoveableFloatView);
			editorLog.commit();
 			break;
		case R.id.image_view_auto_delete_sms:
			isAutoDeleteSms = !isAutoDeleteSms;
			setAutoDeleteSmsViews();
  			editorLog.putBoolean("isAutoDeleteSms", isAutoDeleteSms);
			editorLog.commit();
 			break;
		case R.id.buttonStatistics:
			// The statistics button and the back text both just close this screen.
			finish();
			break;
		case R.id.buttonClear:
			// This activity is the dialog listener, so the actual clearing happens in
			// onDialogClick.
			DialogUtil.showDialog(this, "清空流量数据", "所有流量统计数据将会清空，是否继续?", this);
			break;
		case R.id.buttonFeedback:
			// When testNet returns 0 the user is sent to the wireless settings; otherwise the
			// feedback screen opens.
			if(Tool.testNet(this) == 0){
				showTips("没有网络,请您先打开网络.");
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			}else{
				FeedbackAgent agent = new FeedbackAgent(PageSetting.this);
				agent.startFeedbackActivity();
			}
			break;
		case R.id.textViewBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  		// The theme must be chosen before setContentView for it to take effect; hasSmartBar is
  		// read again later by initSmartBar.
  		hasSmartBar = SmartBarUtils.hasSmartBar();
		if(hasSmartBar){
			SmartBarUtils.showSmartBar(this);
 		}else{
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
		setContentView(R.layout.page_setting);
		initFlowViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads everything on each return, so values changed in the opened setting pages are
		// shown.
		initFlowrateSetting();
 	}
	@Override
	public void onDialogClick(int dialogID, int which, Object tag) {
		// Only dialog ID 1 clears all statistics held by dc; other IDs and the which argument are
		// ignored.
		switch (dialogID) {
		case 1:
			dc.clear();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onDialogClick(int dialogID, int which, Object tag, int selectID) {
		}
}
