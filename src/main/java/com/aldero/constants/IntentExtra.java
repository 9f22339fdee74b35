/*
 * String keys for intent extras and bundle arguments, plus a few broadcast action strings. Sender
 * and receiver must use the same constant for a value to be found, and since all keys share one
 * flat namespace, keys that travel in the same bundle must differ.
 */
package com.aldero.constants;

public interface IntentExtra {

	public static final String WHICH_FLOWRATE_REMAIN_SETTING = "which_flowrate_remain_setting";

	/** 用户名（游戏详情显示头像用) **/
	public static final String CONTACT_DETAIL = "contact_detail";

	/**
	 * Traffic figures, split into monthly and daily keys; the daily mobile value is spelled
	 * flow_today_mobile, while the constant is named FLOW_TODAY_MOBLIE.
	 */
	public static final String FLOW_MONTH_GPRS = "flow_month_gprs";
	public static final String FLOW_MONTH_WIFI = "flow_month_wifi";
	public static final String FLOW_MONTH_REST = "flow_month_rest";
	public static final String FLOW_TODAY_MOBLIE = "flow_today_mobile";
	public static final String FLOW_TODAY_WIFI = "flow_today_wifi";

	/**
	 * Its value is data, not the bitmap_data of Constants.BITMAP_DATA, so a bitmap put under one
	 * key cannot be read with the other.
	 */
	public static final String BITMAP_DATA = "data";

	/**
	 * URL and title are separate keys, so a web view screen can receive both in one intent.
	 */
	public static final String WEBVIEW_URL = "webview_url";
	public static final String WEBVIEW_TITLE = "webview_title";

	public static final String SEARCH_KEYWORD = "search_keyword";

	public static final String SEARCH_WIFI_TAG = "search_wifi_tag";

	public static final String QUICK_REGIST_PASSWORD = "quick_regist_password";

	/**
	 * The value is spelled quick_regsit_user_name, unlike the constant's name, so a key typed by
	 * hand from the name would not match.
	 */
	public static final String QUICK_REGIST_USER_NAME = "quick_regsit_user_name";

	public static final String AUTO_INSTALL_TYPE = "auto_install_type";
	/** 消息重发 意图参数 **/
	public static final String MSG_RESEND_OPTION = "msg_resend_option";
	/**
	 * Generic short keys such as url, title, size, version and status are easy to collide with
	 * other extras added to the same intent.
	 */
	public static final String URL = "url";

	public static final String DYNAMIC_TAG_DELETE = "dynamic_tag_delete";
	
	public static final String COMMON_BASE_OBJECT = "common_base_object";

	/** 下载管理用到的广播 **/
	public static final String BROADCAST_DOWNLOAD_PROGRESS = "download_progress";
	public static final String BROADCAST_DOWNLOAD_TAG = "download_tag";
	public static final String BROADCAST_DOWNLOAD_FILE_URL = "download_file_url";
	public static final String BROADCAST_DOWNLOAD_FILE_PATH = "download_file_path";

	/** 游戏ID **/
	public static final String GAME_ID = "game_id";
	public static final String GAME_NAME = "game_name";

	/** 图片剪切用的 **/
	public static final String PHOTO_IS_CUT = "photo_is_cut";

	/**
	 * These match the values of the AppData constants with the same names, so either class can be
	 * used on each side.
	 */
	public static final String PUSH_GAME_DOWNLOAD_URL = "push_game_download_url";

	public static final String PUSH_GAME_PIC_URL = "push_game_pic_url";

	/******* 动态页面的传参 ***********/
	public static final String NEARBY_DETAIL = "nearby_detail";

	/** 照片的地址传参 **/
	public static final String COMMENT_PIC_URL = "comment_pic_url";

	/** 照片的ID标识传参 **/
	public static final String COMMENT_PIC_ID = "comment_pic_id";

	/** 相册图片地址 **/
	public static final String ABLUM_PIC_URLS = "ablum_pic_urls";

	/** 分类的Id传参 **/
	public static final String RATE_ID = "rate_id";

	/**** 各界面传参中的用户id ****/
	public static final String USER_ID = "user_id";

	/**
	 * Album id and album name are separate keys, so both can travel together.
	 */
	public static final String USER_ALBUM_ID = "user_album_id";
	public static final String USER_ALBUM_NAME = "user_album_name";

	public static final String INVITE_PLAY_BE_USER_ID = "invite_play_be_user_id";

	/**** 发送花朵 *****/
	public static final String SEND_FLOWER_USER_ID = "send_flower_user_id";
	
	
	
	/**
	 * Bare action names with no package prefix; a receiver's filter must register exactly these
	 * strings.
	 */
	public static final String ACTION_ALARM_NOTIFI = "action_alarm_notifi";

	public static final String ACTION_REFRESH_INSTALL_PACKAGE = "action_refresh_install_package";

	public static final String ACTION_REFRESH_INSTALL_PACKAGE_LIST = "action_refresh_install_package_list";

	public static final String ACTION_INSTALL_DONE = "action_update_install_done";

	public static final String ACTION_UPDATE_CHANGE = "action_update_change";

	/**
	 * The value is spelled action_uddate_notify, which differs from the constant's name.
	 */
	public static final String ACTION_UPDATE_NOTIFY = "action_uddate_notify";
	/**
	 * In the next keys, IS_CHECK_PLAYING holds is_check_palying, and SROT_RANK_CATEGORY holds
	 * sort_rank_category, so always use the constants rather than their names.
	 */
	public static final String GAME_APK_NAME = "game_apk_name";
	/** 触发通知栏点击时的类 */
	public static final String UPDATE_NOTIFICATION_ONCLICK = "update_notification_onclick";
	/** 触发下载预约时的参数 */
	public static final String UPDATE_NOTIFICATION_ID = "update_notification_id";
	/** 游戏是否在玩的参数 */
	public static final String IS_CHECK_PLAYING = "is_check_palying";
	/** 分类详细的传参 **/
	public static final String RATE_TITLE = "rate_title";
	/** 分类的Id传参 **/
	public static final String RATE_CATEGORY = "rate_category";
	/** 排行版当前field */
	public static final String SROT_RANK_CATEGORY = "sort_rank_category";

	/**
	 * Carries the position that goes with SROT_RANK_CATEGORY; its value begins with that key's
	 * value, sort_rank_category.
	 */
	public static final String SORT_RANK_CATEGORY_POSITION = "sort_rank_category_position";
	/** 铃声分类id **/
	public static final String RING_CATE_ID = "ring_cate_id";
	/** 铃声分类名称 **/
	public static final String RING_CATE_NAME = "ring_cate_name";
	/** 操作类型 **/
	public static final String RING_DO_TYPE = "ring_do_type";
	/** 操作文件路径 **/
	public static final String RING_FILE_PATH = "ring_file_path";
	/** 文章标题 **/
	public static final String title = "title";
	/** 文章id **/
	public static final String ARTICLE_ID = "article_id";
	/** 拍照类型 **/
	public static final String TAKE_PHOTO_PARAMS = "take_photo_params";
	/** 拍照提示文字 **/
	public static final String TAKE_PHOTO_TIP = "take_photo_tip";
	/** 拍照回调接口 **/
	public static final String TAKE_PHOTO_CLASS_NAME = "take_photo_class_name";
	/** 壁纸分类 **/
	public static final String WALLPAPER_CATE_ID = "wallpaper_cate_id";
	/**
	 * Pairs with WALLPAPER_CATE_ID above, so the id and display name can be sent together.
	 */
	public static final String WALLPAPER_CATE_NAME = "wallpaper_cate_name";

	/** 快捷方式名称 **/
	public static final String SHORTCUT_NAME = "shortcutName";

	/** 游戏包名 **/
	public static final String GAME_PACKAGENAME = "packagename";
	/** 游戏大小 **/
	public static final String GAME_SIZE = "size";
	/** 游戏图标地址 **/
	public static final String GAME_ICON_URL = "icon_url";
	/** 游戏评级 **/
	public static final String GAME_RATING = "rating";
	/** 游戏质量 **/
	public static final String GAME_QUALITY = "quality";
	/** 游戏安全 **/
	public static final String GAME_SECURITY = "security";
	/** 游戏下载量 **/
	public static final String GAME_DOWNLOADS = "downloads";
	/** 游戏推广描述 **/
	public static final String GAME_PROPAGANDA = "propaganda";
	/** 游戏版本 **/
	public static final String GAME_VERSION = "version";
	/** 游戏的对象 **/
	public static final String GAME_DETAIL = "game_detail";
	/** 游戏的对象 **/
	public static final String SERVICE_GAME_DETAIL = "service_game_detail";
	/** 游戏类的标识 */
	public static final String GAME_STATUS = "status";

	/**
	 * Uses a dotted form, unlike the underscore-separated keys around it.
	 */
	public static final String MSG_MESSAGE_UNREAD_BROADCAST = "msg.message.unread.broadcast";

	/**
	 * The value is identical to the field name, camel case included; the same is true of urlFrom.
	 */
	public static final String intentFrom = "intentFrom";

	public static final String urlFrom = "urlFrom";
	
	/**
	 * Full action strings under the com.aldero.flowrate prefix, so filters must register these
	 * exact values.
	 */
	public static final String ACTION_AUTO_CLEAN_TRASH = "com.aldero.flowrate.auto.clean.everyday";
	
	public static final String ACTION_AUTO_ADJUST_FLOWRATE = "com.aldero.flowrate.auto.adjust.everyday";
	
	public static final String ACTION_RESTART_MONITOR_SERVICE = "com.aldero.flowrate.restart.monitorservice";
	
	/**
	 * Arguments for paged fragments: category, rank data and titles each have their own key.
	 */
	public static final String PAGE_FRAGMENT_CATEGORY = "page_fragment_category";
	
	public static final String PAGE_RANK_DATA = "page_rank_data";
	
	public static final String PAGE_BANNER_TITLE = "page_banner_title";
	
	public static final String PAGE_FRAGMENT_TITLE = "page_fragment_title";
	
	/***** 游戏预约是广播标识 ***/
	public static final String DELETE_PACKAGENAME = "delete_packagename";
	/**
	 * The two temporary image keys are distinct, so both URIs can be carried in the same intent.
	 */
	public static final String TEMP_IMAGE_URI = "temp_image_uri";
	public static final String TEMP_IMAGE_MEMORY_URI = "temp_image_memory_uri";
	

}
