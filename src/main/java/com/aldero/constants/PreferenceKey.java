/*
 * Holds string keys as public static final constants, with no methods and no state. Each value is
 * a compile-time constant, so Java copies it into every class that reads it, and a changed value
 * takes effect there only after those classes are recompiled. Lookups match on the string value,
 * not the field name. Two fields must therefore never share a value, and changing a value changes
 * which stored entry a reader gets.
 */
package com.aldero.constants;

public class PreferenceKey {

	/**
	 * This is the only field without one of the K_, k_ or START_FROM_ prefixes that every other
	 * constant here uses.
	 */
	public static final String SP_NAME = "log";
	/**
	 * 记录wifi的ssid
	 */
	public static final String K_SHOP_WIFI_SSID = "shop_wifi_ssid";
	/**
	 * 忘记wifi的时间
	 */
	public static final String K_SHOP_IS_FORGET = "shop_is_forget";
	/**
	 * wifi上网的用户key
	 */
	public static final String K_SHOP_LOGIN_ID = "shop_login_id";
	/**
	 * 店铺文章更新时间
	 */
	public static final String K_SHOP_ARTICLE_UPDATE_TIME = "shop_article_update_time";
	/**
	 * vip卡注册状态
	 */
	public static final String K_REGISTER_VIP_CARD = "register_vip_card";
	public static final String K_SHOW_PROFIT_HOME = "show_profit_home";
	public static final String K_SHOW_UPDATE_HOME = "show_update_home";
	/***
	 * 监视进入APP的识别码
	 */
	public static final String START_FROM_CLICK_MONITOR = "start_from_click_monitor";
	/***
	 * 更新进入APP的识别码
	 */
	public static final String START_FROM_CLICK_UPDATE = "start_from_click_update";
	/***
	 * 推送进入APP的识别码
	 */
	public static final String START_FROM_CLICK_PUSH = "start_from_click_push";
	/***
	 * 热词点击进入APP的识别码
	 */
	public static final String START_FROM_CLICK_HOTWORD = "start_from_click_hotword";

	/***
	 * 跳转到播放外挂的接口
	 */
	public static final String START_FROM_CLICK_PUSU_PLUG = "start_from_click_plug";

	/***
	 * 是否能够更新悬浮窗的文本内容
	 */
	public static final String K_CAN_UPDATE_FLOAT_WINDOW = "can_update_float_window";
	public static final String K_CHECK_UPDATE_TIME = "check_update_time";
	public static final String K_NET_STATE = "net_state";

	public static final String K_CONFIG_TIP = "config_tip";

	// ==========注意：以下是新加的store下的需要存储的数据的键值=============

	public static final String k_showActionBarStatus = "showActionBarStatus";// 控制是否显示连接信息或是返回文字
	public static final String k_spOpentime = "opentime";// 程序打开次数
	public static final String k_packageNameCount = "packgeNameCount";// 开机启动应用的接口
	/**
	 * This and the next field look alike but store under shortcutCreateTime and
	 * shortcut_create_time. They are separate entries, so a value written through one is not seen
	 * through the other.
	 */
	public static final String k_spShortcutCreateTimes = "shortcutCreateTime";// 创建快捷方式次数
	public static final String k_shortcut_create_times = "shortcut_create_time";// 一次性创建的快捷方式次数

	/***
	 * 记录顶部列表热词的个数
	 */
	public static final String K_LAST_HOT_WORD_LIST_SIZE = "last_hot_word_list_size";
	/******************** 流量精灵改版 ********************/
	public static final String K_idle_flowrate_used = "idle_flowrate_used";// 闲置流量已用
	public static final String K_idle_flowrate_package = "idle_flowrate_package";// 闲置流量包
	/**
	 * Start and end times are each split into an hour key and a minute key, so reading one full
	 * time point takes two lookups.
	 */
	public static final String K_idle_start_time_hour = "idle_start_time_hour";// 闲置流量开始时间	小时
	public static final String K_idle_start_time_minute = "idle_start_time_minute";// 闲置流量开始时间	分钟
	public static final String K_idle_end_time_hour = "idle_end_time_hour ";// 闲置流量结束时间	小时
	public static final String K_idle_end_time_minute = "idle_end_time_minute";// 闲置流量结束时间	分钟

	public static final String K_gprs_today_idle = "gprs_today_idle";
	/**
	 * The value out_flowrate_lasttime does not match the field name, and neither do flowrate_way
	 * and statistics_idleh_ours_flowrate below. Readers and writers meet on these values, not on
	 * the names.
	 */
	public static final String K_out_flowrate_last_alert_time = "out_flowrate_lasttime";
	public static final String K_favorable_way = "flowrate_way";
	public static final String K_is_statistics_idleh_ours_flowrate = "statistics_idleh_ours_flowrate";

	/**
	 * From here the values switch to camelCase with an is prefix (isAutoAdjust, isAutoBrokenNet,
	 * isAutoClean, isAutoDeleteSms), while the field names stay in snake case.
	 */
	public static final String K_auto_adjust_flowrate = "isAutoAdjust";

	public static final String K_auto_broken_net = "isAutoBrokenNet";

	public static final String K_auto_clean_trash = "isAutoClean";

	public static final String K_auto_delete_sms = "isAutoDeleteSms";
	
	public static final String K_show_flowrate_monitor_notification = "show_flowrate_monitor_notification";
	
	/**
	 * These are four distinct keys, one per level named in the suffix: low, five, ten and twenty.
	 */
	public static final String K_flowrate_check_low = "flowrate_check_low";
	public static final String K_flowrate_check_five = "flowrate_check_five";
	public static final String K_flowrate_check_ten = "flowrate_check_ten";
	public static final String K_flowrate_check_twenty = "flowrate_check_twenty";
	
	/***
	 * 悬浮窗不可移动
	 */
	public static final String K_unmoveable_float_view = "unmoveable_float_view"; 
	
	
	
	public static final String K_SAVE_OPENRECORD_TIME = "save_openrecord_time";
	public static final String K_SAVE_GAME_NUM = "save_game_num";
	public static final String K_SAVE_GAME_NUM_TIME = "save_game_num_time";
	public static final String K_OPEN_APP_TIME = "open_app_tiem";

	public static final String K_CLEAN_CACHE_TIME = "clean_cache_time";

	public static final String K_APP_UMENG_CHANNEL = "umeng_channel";
	public static final String K_APP_DEFAULT_IMEI = "app_default_imei";

	public static final String K_KUAIHU_USERNAME = "kuaihu_username";
	public static final String K_USER_ID = "user_id";
	public static final String K_USER_NAME = "user_name";

	public static final String K_USER_UPLOAD_APPS = "user_upload_apps";
	public static final String K_USER_UPLOAD_APPS_TIME = "user_upload_apps_time";
	public static final String K_USER_UPLOAD_APPS_TIMES = "user_upload_apps_times";

	// / 数据库下载的时间，更新时
	public static final String K_database_download_time = "database_download_time";

	// / 记录package的version_code
	public static final String K_package_version_code = "package_version_code";

	/***
	 * 记录当前的用户名，头像
	 */
	public static final String K_CURRENT_USER_NAME = "current_user_name";
	/**
	 * Together with K_CURRENT_USER_NAME above, these keys are kept apart from K_USER_ID and
	 * K_USER_NAME. Their values current_user_userid and current_user_name differ from user_id and
	 * user_name, so each pair holds its own entries.
	 */
	public static final String K_CURRENT_USER_USERID = "current_user_userid";
	public static final String K_CURRENT_USER_ICONURL = "current_user_iconurl";

	public static final String K_LONGPRESS_BACK = "longpress_back";

	// / 说明界面的提示
	public static final String K_INSTALL_DOWN = "install_down";

	// / 应用是否已销毁
	public static final String K_APP_IS_DESTORY = "app_is_destory";

	// /记录图片清晰度
	public static final String K_IMAGE_LEVEL = "img_level";
	
	//comment message tag
	public static final String K_TAG_REFLASH_COMMENT = "tag_reflash_comment";
	//hot word list click position 
	public static final String K_HOT_WORD_CLICK_POSITION = "hot_word_click_position";

	// / 更新的提示
	public static final String K_IS_HAVE_UPDATE = "is_have_update";

	/**
	 * This is the only value here that ends in an underscore. Any string built by appending to it
	 * starts with skip_update_, which no other value here does.
	 */
	public static final String K_SKIP_UPDATE = "skip_update_";

	public static final String K_TO_UPDATE = "to_update";

	public static final String K_TO_MANAGE = "to_manage";
	
	public static final String K_IS_SHOW_WIFI_TIPS_DIALOG = "show_wifi_tips_dialog";
	
	//分享更新的标示
	public static final String K_UPDATE_COUNT = "update_count";	 
	//第一次运行
	public static final String K_FIRST_TIME_RUN = "first_time_run";
	//共享第一次运行的时间戳
	public static final String K_FIRST_LOGIN = "first_login";
	
	public static final String K_IS_LOGIN = "is_login";
	public static final String K_HAVE_CLICK_GAME = "have_click_game";
	public static final String K_CHECK_TIME = "check_time";
	public static final String K_CHECK_UNOFFICIAL_TIME = "check_unofficial_time";
	public static final String K_CHECK_UPDATE_GAME = "check_update_game";
	/**
	 * Each of the three screen keys stores under a value equal to its field suffix; for example
	 * K_screenWidth is screenWidth.
	 */
	public static final String K_screenWidth = "screenWidth";
	public static final String K_screenHeight = "screenHeight";
	public static final String K_screenDensity = "screenDensity";
}
