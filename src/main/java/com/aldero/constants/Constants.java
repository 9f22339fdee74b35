/*
 * Shared integer and string codes: image-quality levels, screen-entry markers, language types,
 * market and category ids, page sizes, server response codes, notification ids, the client type
 * sent with requests, and configuration keys.
 */
package com.aldero.constants;

public interface Constants {

	/** ID为0表示自动选择 **/
	public static final int IMAGE_AUTO_LEVEL = 0;
	/**
	 * GlobalSetting.getImageLevel returns exactly 1 to 3 when it picks a level itself, and treats
	 * a stored 0 as the request to pick one.
	 */
	public static final int IMAGE_SMALL_LEVEL = 1;
	public static final int IMAGE_NORMAL_LEVEL = 2;
	public static final int IMAGE_BIG_LEVEL = 3;

	public static final int IMAGE_MAX_QUALITY = 200;
	/** 头像压缩宽高 **/
	public static final int IMAGE_MAX_SIZE = 1000;

	/***** 各页面跳转来源标记 ******/
	/** 评论跳转 **/
	public static final int ENTER_COMMENT = 3;
	/** 回复消息跳转 **/
	public static final int ENTER_REPLY = 4;
	/** 消息跳转 **/
	public static final int ENTER_MESSAGE = 5;
	/** 分享微游跳转 **/
	public static final int ENTER_SHARE = 6;

	/**** 语言类型 ****/
	public static final int LANGUAGE_TYPE_ENGLISH = 0;
	public static final int LANGUAGE_TYPE_CHINESE = 1;

	/**
	 * These ids are strings, not ints, so compare them with equals.
	 */
	public static final String MARKET_HOME = "60001";
	public static final String MARKET_NEW = "60002";
	public static final String MARKET_THREE = "60003";
	public static final String MARKET_FOUR = "60004";

	/**
	 * Its value is not the same as IntentExtra.BITMAP_DATA, which is data. A value stored under
	 * one key cannot be read back with the other.
	 */
	public static final String BITMAP_DATA = "bitmap_data";

	/****** 各界面需要分页条数 *******/
	public static final int PAGE_SIZE_25 = 25;
	public static final int PAGE_SIZE_30 = 30;
	public static final int PAGE_SIZE_40 = 40;
	public static final int PAGE_SIZE_50 = 50;

	public static final int PAGE_SIZE_100 = 100;

	/**
	 * Server status codes: 1 means success and -2 means a forced update; callers compare replies
	 * against these exact numbers.
	 */
	public static final int HTTP_RESPONSE_OK = 1;
	public static final int HTTP_RESPONSE_FORCE_UPDATE = -2;
	public static final int HTTP_RESPONSE_FAILED = 101;
	public static final int HTTP_RESPONSE_INVALID_PARAM = 105;
	public static final int HTTP_RESPONSE_NOT_LOGIN = 106;
	public static final int HTTP_RESPONSE_UPDATE = 201;
	public static final int HTTP_RESPONSE_INVALID_VERSION = 203;
	public static final int HTTP_RESPONSE_BLOCKED = 140;

	/**
	 * All the notification ids in this group are distinct from one another.
	 */
	public static final int NOTIFY_ID_DOWNLOAD = 120927;
	public static final int NOTIFY_ID_DOWNLOAD_FILE = 121001;
	public static final int NOTIFY_ID_NEW_VERSION = 120931;
	public static final int NOTIFY_ID_SHOW_INSTALL = 120932;
	public static final int NOTIFY_ID_UNOFFICIAL = 120930;
	public static final int NOTIFY_ID_NOMAL = 20140827;
	public static final int NOTIFY_ID_UPDATE_SERVICE = 2012092701; // 升级状态提示id
	public static final int NO_NOTIFY_ID_DOWNLOAD_FILE = 121101;
	public static final int NOTIFY_ID_WIFICHANGE = 20140825;
	/**
	 * Although it sits among the notification ids, this belongs with the HTTP_RESPONSE codes
	 * above.
	 */
	public static final int HTTP_RESPONSE_INVALID_CLIENT_TYPE = 180;

	/** 请求的客户端类型(客户端接口请求该值为2) **/
	public static final int APP_CLIENT_TYPE = 2;


	/******* 首页分类id ******/
	public static final String GAME_CATEGORY_GAME = "60012";

	public static final String GAME_CATEGORY_APP = "60013";

	public static final String GAME_CATEGORY_THEMATIC = "10001";

	public static final String GAME_CATEGORY_ONE = "30001";

	public static final String GAME_CATEGORY_TOW = "30002";

	public static final String GAME_CATEGORY_THERRE = "30003";

	public static final String GAME_CATEGORY_FOUR = "30004";

	public static final String GAME_CATEGORY_FIVE = "30005";
	
	/**
	 * Tab selectors are kept as digit strings.
	 */
	public static final String NEARBY_HOT = "1";
	
	public static final String NEARBY_ATTENTION = "2";
	
	public static final String NEARBY_NEARBY = "3";
	
	/**
	 * 友盟不同机型配置
	 */
	public static final String UMENG_CONFIG_BTN_STR1 = "zhongwen";
	
	public static final String UMENG_CONFIG_BTN_STR2 = "lingzhu";
	
	public static final String UMENG_CONFIG_BTN_STR3 = "gonglve";
	
	public static final String UMENG_CONFIG_BTN_STR4 = "huafei";
	

}
