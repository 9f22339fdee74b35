/*
 * Holds the shared constants of the app: server and CDN base addresses, keys for intents, fields
 * and preferences, broadcast action names, the list keys used with GameManager, and integer codes
 * for states and rankings. Every field except VERSION_INTERFACE is a compile-time constant, so
 * Java copies its value into each class that reads it. A changed value reaches those classes only
 * when they are compiled again.
 */
package com.aldero.data;

import com.aldero.constants.GlobalSetting;

public class Data {

	public static final String DOWN_URL_KUAIHU = "http://market.example:8093/MarketEquipment/upload";

	/**
	 * This is 100 * 1024 * 1000 = 102,400,000. The product is computed in int before widening to
	 * long, which is still safe because it is below Integer.MAX_VALUE (2,147,483,647).
	 */
	public static final long cacheSiez = 100 * 1024 * 1000;

	public static final String CACHEFILE_STRING = "SystemCache";

	/**
	 * VIP_URL_POSTFIX and URL_SUFFIX hold the same text, so either one gives the same URL ending.
	 */
	public static final String VIP_URL_POSTFIX = ".action";
	/**
	 * These two base addresses end with a slash, unlike URL_KUAIHU, so text appended to them needs
	 * no leading slash.
	 */
	public static final String URL_KUAIHU_DOWNLOAD = "http://203.0.113.10:8093/MarketEquipment/upload/software/";
	public static final String URL_KUAIHU_ICON = "http://203.0.113.10:8093/MarketEquipment/upload/logo/";

	public static final String URL_SUFFIX = ".action";
	/**
	 * QIANZHUI is the scheme prefix joined into several addresses below. Joining two constants
	 * still gives a compile-time constant.
	 */
	public static final String QIANZHUI = "http://";
	public static final String URL_KUAIHU = "http://203.0.113.10:8093/MarketEquipment/zj_api";

	/**
	 * DOWN_QIANZHUI2 and OnlyURL repeat DOWN_QIANZHUI's text and extend its path, so changing the
	 * base means changing all three.
	 */
	public static final String DOWN_QIANZHUI = "http://203.0.113.10:8085/MarketAndroid";
	public static final String DOWN_QIANZHUI2 = "http://203.0.113.10:8085/MarketAndroid/gameapk";
	public static final String OnlyURL = "http://203.0.113.10:8085/MarketAndroid/marketAndroidTwo";

	 /**
	  * These start from QIANZHUI, so their full value begins with the scheme even though the
	  * literal part does not.
	  */
	 public static final String URL_YOUPAIYUN_RING = QIANZHUI + "ring.b0.cdn.example/lingsheng/";
	 public static final String URL_YOUPAIYUN_WALLPAPER = QIANZHUI + "wallpaper.b0.cdn.example/bizhi/";

	public static final String URL_YOUPAIYUN_ICON = "http://img1.cdn.example/gameicon/";
	public static final String URL_YOUPAIYUN = QIANZHUI + "down.cdn.example";

	public static final String URL_KUAIHU_1 = QIANZHUI + "api.app.market.example/apk-api/api/";
	public static final String URL_KUAIHU_2 = QIANZHUI + "api.store.market.example/khmarket-api/api/";
	
	public static final String VIP_URL_PRIFIX = QIANZHUI + "api.shop.example/om-api/api/";

	public static final String WIFI_TEST = "http://192.168.8.252:2060/wifidog/auth?token=1234567890";
	
	public static final String DownCount = "idownCount";
	public static final String SerialNumber = "SerialNumber";
	public static final String StarCount = "istarCount";
	public static final String gameid = "gameid";
	public static final String GameSize = "dgameSize";
	public static final String KEY_APK_NAME = "KEY_APK_NAME";
	public static final String KEY_GAME_NAME = "KEY_GAME_NAME";
	/**
	 * HTML_HEAD opens a page with a viewport meta that turns off user zoom and a style that limits
	 * images to their container's width. HTML_FOOT closes body and html, so content placed between
	 * the two forms a whole page.
	 */
	public static final String HTML_HEAD = "<!DOCTYPE html><html xmlns='http://www.w3.org/1999/xhtml'><head>"+
    "<meta name='viewport' content='width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no'>"+
		"<style>img{max-width:100%;}</style>"+		
	    "</head><body>";
	public static final String HTML_FOOT = "</body></html>";
	public static final String GameSort = "gameSort";
	public static final String Group = "Group";
	public static final String DETAL = "DETAIL";
	/**
	 * Game and ARRAY_GAME hold the same text, so both names read and write the same key.
	 */
	public static final String Game = "Game";
	public static final String ARRAY_GAME = "Game";
	public static final String Spree = "Spree";
	public static final String User = "User";
	public static final String ISMINE = "ISMINE";
	public static final String ID = "ID";
	public static final String IMEI = "IMEI";
	public static final String ReceiveSMS = "ReceiveSMS";
	public static final String NOTIFICATION_AUTHORITY = "com.dradelin.shichang.notificationprovider";
	public static final String OTHER_APP_NOTIFICATION_AUTHORITY = "com.aldero.flowhelper.notificationprovider";
	public static final String NOTIFICATION_URI = "monitorNotificationShowStatus";
	public static final String NULL = "";

	public static final String DOWN_APP_LIST = "down_list";
	public static final String DOWNAPK_FOLDER_STRING = "VIP";
	public static final String CUSTOM_APK_NAME = "VIP";

	public static final String RECOMMEND_GAME = "recommend_list";
	/**
	 * INSTALL_LIST and UPDATE_LIST are passed to GameManager.getGameList in UpdateNotification.
	 * initUpdateList clears and refills both lists.
	 */
	public static final String INSTALL_LIST = "install_list";
	public static final String UNSTALL_LIST = "UNSTALL";
	public static final String DOWNLOAD_LIST = "download_list";
	public static final String APK_PACKAGE_LIST = "apk_package_list";
	public static final String PACKAGE_NAME = "package_name";
	public static final String BANNER_GAME_CATEGORY = "BANNER_GAME_CATEGORY";
	public static final String BANNER_TITLE = "banner_title";

	public static final String UPDATE_LIST = "update_list";
	/**
	 * When the list under this key is not empty, UpdateNotification.getRemoteViews picks the
	 * zero-traffic title over the type-based one.
	 */
	public static final String UPDATE_LIST_HAS_PACKAGE = "update_list_has_package"; //更新列表含有更新包的游戏
	public static final String IDLE_PACKAGE = "idlePackage"; //空闲时间下载的更新包
	public static final String IDLE_TIME_HOUR = "idleHour";
	public static final String IDLE_TIME_MINUTE = "idletMinute";
	/**
	 * These two settings values are 0 and 1, so a stored value can be tested directly against
	 * either one.
	 */
	public static final int IDLE_PACKAGE_REMIAN_SETTING = 0;
	public static final int NORMAL_PACKAGE_REMIAN_SETTING = 1;
	public static final String MANAGE = "manage";
	public static final String SHOP_MANAGE = "shop_manage";
	public static final String SEARCH_TAB = "SEARCH";
	public static final String SETTING_TAB = "SETTING";
	public static final String KEY_RECOMMEND_GAME = "recommend_game";

	// 广播
	public static final String ACTION_DOWN_PAUSE = "com.dradelin.shichang.action.pause";
	/**
	 * Receivers match broadcast actions on the exact string. Most actions here share one prefix,
	 * but ACTION_FLOWRATE_RRFURBISH and ACTION_DOWN_INSTALLING use other prefixes, so their text
	 * cannot be built from a shared base.
	 */
	public static final String ACTION_DOWN_DONE = "com.dradelin.shichang.action.done";
	public static final String ACTION_DOWN_START = "com.dradelin.shichang.action.start";
	public static final String ACTION_DOWN_CANCEL = "com.dradelin.shichang.action.cancel";
	public static final String ACTION_RECEIVE_MESSAGE = "com.dradelin.shichang.action.RECEVE";
	public static final String ACTION_MUSIC_STOP = "com.dradelin.shichang.action.music.stop";
	public static final String ACTION_MUSIC_PLAY = "com.dradelin.shichang.action.music.play";
	public static final String ACTION_MUSIC_END = "com.dradelin.shichang.action.music.end";
	public static final String ACTION_DOWNLOAD_STATE = "com.dradelin.shichang.action.load.state";
	public static final String ACTION_EXTI_CONVEY = "com.dradelin.shichang.action.exit.convey";
	
	public static final String ACTION_FLOWRATE_RRFURBISH = "com.dradelin.flowhelper.action.flowrate.refurbish";
	public static final String ACTION_REFURBISH_LIST = "com.dradelin.shichang.action.refurbish.list";
	public static final String ACTION_DOWN_LOADING = "com.dradelin.shichang.action.loading";
	public static final String ACTION_DOWN_INSTALLING = "com.idiatech.kuaihuwifi.action.installing";
	public static final String ACTION_DOWN = "com.dradelin.shichang.action.down";
	public static final String ACTION_DOWN_SERVICCE = "com.dradelin.shichang.action.down.service";
	public static final String ACTION_DWON_ADD = "com.dradelin.shichang.action.add";
	public static final String ACTION_KOOHOO_DOWNLOAD_DONE = "com.dradelin.shichang.down.done";
	public static final String ACTION_KOOHOO_DOWNLOAD_DEATIL = "com.dradelin.shichang.down.detail";
	public static final String ACTION_KOOHOO_GPS = "com.dradelin.shichang.gps";
	public static final String ACTION_KOOHOO_UPGRADE_DONE = "com.dradelin.shichang.action.UPGRADE";
	public static final String ACTION_UPLOAD_DONE = "com.dradelin.shichang.action.UPLOAD_DONE";
	
	public static final String ACTION_DOWNLOAD_FILE_PROGRESS = "com.dradelin.shichang.action.download.file.progress";
	public static final String ACTION_DOWNLOAD_FILE_DONE = "com.dradelin.shichang.action.download.file.done";

	public static final String ACTION_FLOW_UPDATE = "com.dradelin.shichang.action.flow.update";
	
	public static final String MOVIE = "movie";
	public static final String MUSIC = "music";
	public static final String UPDATE_SORFTWARE = "update_sorftware";
	public static final String E_BOOK = "MOST_BOOK";
	public static final String RANK = "MOSTNEW";
	/**
	 * These rank codes are numeric strings. They are a separate set from the int RANK_HOT,
	 * RANK_SIZE and RANK_UPDATE further down.
	 */
	public static final String RANK_hotnet = "10003";
	public static final String RANK_month = "10002";
	public static final String RANK_week = "10001";
	public static final String Rank_hotcon = "10004";
	public static final String PUSH_GAME = "PUSH_GAME";
	public static final String SEARCH_KEYWORD = "search_keyword";
	public static final String SEARCH_KUAIHU_KEYWORD = "search_kuaihu_keyword";
	public static final String MANAGE_APP = "MANAGE_APP";
	public static final String MANAGE_GAME = "MANAGE_GAME";
	public static final String MANAGE_MUSIC = "MANAGE_MUSIC";
	public static final String MOST_SOFT = "SOFRWARE";
	public static final String MANAGE_VIDEO = "MANAGE_VIDEO";
	public static final String MUST_CREATE_KJ_APP = "CREATE_KJ";
	public static final String SORT = "MOSTHOT";
	public static final String PERSON = "CONGAME";
	public static final String PROFIT_LIST = "profit_list";
	public static final String PLAYING_GAME = "PLAYINGGAME";
	public static final String KEY_RANK_HOT = "HOT";
	public static final String KEY_RANK_UPDATE = "UPDATE";
	public static final String KEY_RANK_SIZE = "SIZE";

	/**
	 * I_RANK and I_SORT are 1 and 2 and differ from each other, so they can be told apart in a
	 * switch.
	 */
	public static final int I_RANK = 1;
	public static final int I_SORT = 2;
	
	public static final String ACTION_ROUTER_OBTAIN_IMEI = "com.dradelin.shichang.action.show_tip";

	// Preference const
	public static final String APP = "app";
	/**
	 * The keys from here on are preference names. Renaming the text of a key makes values stored
	 * under the old text unreadable.
	 */
	public static final String PLAY_GAME_TIME = "play_game_time";
	public static final String WIFI_AUTO_DOWN = "wifi_auto_down";
	public static final String DISCONNET_WIFI = "disconnet_wifi";
	public static final String FORGET_WIFI = "forget_wifi";
	public static final String IGNORE_LIST = "ignore_list";
	public static final String FLOW_GAMES = "flowhelper_games";

	public static final String HOT_WORD_TYPE = "t";
	public static final String HOT_WORD_KEY = "k";
	public static final String HOT_WORD_VALUE = "v";
	public static final String HOT_WORD_TYPE_ARRAY = "hotWordTypeArray";
	/**
	 * The three hot-word types are 0, 1 and 2, declared out of numeric order. Only their values
	 * matter when comparing.
	 */
	public static final int hotTypeGame = 1;
	public static final int hotTypeTopic = 2;
	public static final int hotTypeWeb = 0;

	/**
	 * The intent-source codes and the URL-source codes both use 1 and 2. A value should only be
	 * compared against constants of its own pair.
	 */
	public static final int INTENT_FROM_HOT_WORD = 1;
	public static final int INTENT_FROM_HOME_PAGE = 2;

	public static final int URL_FROM_BUY_FLOWRATE = 1;
	public static final int URL_FROM_HOT_WORD = 2;

	public static final String baID = "baID";
	
	public static final String baImg = "baImg";
	public static final String baLink = "baLink";
	/**
	 * The text of gameName and gameID differs from the field names. The string values are the keys
	 * actually used, so a search by field name will not find them in data.
	 */
	public static final String gameName = "strGameNameInIdianStore";
	public static final String gameID = "strGoodsId";
	public static final String baRowList = "baRowList";
	public static final String bannerList = "bannerList";
	public static final String marketdoBanner = "marketdoBanner";
	
	public static final String strTime = "strTime";
	public static final String strIconUrl = "strIconUrl";
	public static final String strPicUrl = "strPicUrl";
	public static final String strGoodsID = "strGoodsID";
	public static final String strUserIconUrl = "strUserIconUrl";
	public static final String strDetailPic = "strDetailPic";
	public static final String strDetailText = "strDetailText";
	public static final String strUpdateTime = "strUpdateTime";
	public static final String strGiftName = "strGiftName";
	public static final String strdownUrl = "strdownUrl";
	public static final String spreeID  = "spreeID";
	public static final String purchasingDate  = "purchasingDate";
	
	/**
	 *  下载、安装、删除等操作命令
	 */
	public static final int OPEN_GOOD = 4;
	/**
	 * Several of these codes share a value. UPDATE_RIGHT_NOW and INSTALL are 1, RECOVER and
	 * NEED_DOWNLOAD are 2, RUNING and CAN_INSTALL are 3, and UNSTALL and UPDATE_LATER are 0. A
	 * code alone cannot show which of its pair was meant, and two constants with the same value
	 * cannot both be case labels in one switch.
	 */
	public static final int RECOVER = 2;
	public static final int RUNING = 3;
	public static final int UPDATE_RIGHT_NOW = 1;
	public static final int CAN_INSTALL = 3;
	public static final int INSTALL = 1;
	public static final int NEED_DOWNLOAD = 2;
	public static final int UNSTALL = 0;
	public static final int UPDATE_LATER = 0;
	public static final int UPDATE_TIP = 5;
	public static final int UPDATE_INSTALL = 6;
	
	public static final String ROUTER_OBTAIN_IMEI_RESULT_TIPS = "tip";
	
	public static final String ROOT_AUTO_INSTALL = "root_auto_install";
	public static final String SHOW_INSTALL = "show_install";
	public static final String AUTO_DELETE_INSTALL_FILE = "auto_delete_install_file";

	/**
	 * PROGRESS_SKIP is a byte, so it can be assigned to byte variables without a cast.
	 */
	public static final byte PROGRESS_SKIP = 2;

	public static final String KEY_GAME_ID = "key_game_id";
	public static final String KEY_GAME_HANDLER = "key_game_handler";
	public static final String KEY_GAME_ICON_URL = "key_game_icon_url";
	public static final String KEY_GAME_LOAD_PROGREE = "key_game_load_progress";

	/**
	 * The text of whatReport and whatAppReport differs from their names, so the stored key must be
	 * looked up by its value.
	 */
	public static final String whatReport = "whatesss";
	public static final String whatAppReport = "whatapp";
	public static final String model = "model";

	public static final String xuanchuan = "xuanchuan";
	public static final String gameSlogan = "gameSlogan";
	public static final String huodongpic = "huodongpic";
	public static final String FAVORABLE_WAY = "favorableWay";
	public static final String shortcutName = "常用软件";
	public static final String isLink = "isLink";
	public static final String code = "code";
	public static final String data = "data";
	public static final String content = "content";
	public static final String message = "message";
	public static final String isGame = "isGame";
	public static final String isSpree = "isSpree";
	public static final String apkName = "apkName";
	public static final String pkgName = "pkgName";
	public static final String ver = "ver";
	public static final String versionName = "versionName";
	/**
	 * This is the only value computed at run time. It calls GlobalSetting.getInstance() during
	 * Data's class initialization, the first time this field or another non-constant member is
	 * used, and its result is read then rather than copied into callers.
	 */
	public static final String VERSION_INTERFACE =String.valueOf(GlobalSetting.getInstance().getAppVersionCode());  

	public static final String userName = "userName";
	public static final String passWord = "passWord";
	public static final String userPhone = "userPhone";
	public static final String userTelNum = "userTelNum";
	public static final String userID = "userID";
	public static final String userNums = "userNums";
	public static final String nickName = "nickName";
	public static final String address = "address";
	public static final String pageSex = "pageSex";
	public static final String pageIndex = "pageIndex";
	public static final String rankSex = "rankSex";
	public static final String modiftState = "unOrInstall";
	public static final String method = "method";
	public static final String what = "what";
	public static final String keysWord = "keysWord";
	public static final String counts = "counts";
	public static final String rating = "rating";
	public static final String starnums = "starnums";
	/**
	 * downloadCount holds the text "starNum", so this key is distinct from starnums, whose text is
	 * "starnums".
	 */
	public static final String downloadCount = "starNum";
	public static final String gamename = "gamename";
	public static final String gameNum = "gameNum";
	public static final String gameNums = "gameNums";
	public static final String gooddev = "gooddev";
	public static final String groupID = "groupID";
	public static final String groupIcon = "groupIcon";
	public static final String groupName = "groupName";
	public static final String leaveMessageId = "leaveMessageId";
	public static final String photofolderID = "photofolderID";
	public static final String settinginfo = "settinginfo";
	public static final String shareRoleInfo = "shareRoleInfo";
	public static final String toggleWifi = "toggleWifi";
	public static final String deleteHuanCun = "deleteHuanCun";
	/**
	 * These booleans are default values for settings toggles. Only the cache toggle defaults to
	 * false.
	 */
	public static final boolean defaultHuanChunToggle = false;
	public static final boolean defaultSMSToggle = true;
	public static final boolean defaultWifiToggle = true;
	/**
	 * The field name and its key text differ. Code reading this preference must use the key text
	 * "showUpdateNotifyTime".
	 */
	public static final String last_show_update_notification_time = "showUpdateNotifyTime";

	public static final String outletsId = "outletsId";
	/**
	 * outletsId and shopId hold the same text, so both names refer to one key.
	 */
	public static final String shopId = "outletsId";
	public static final String shopLoginName = "loginName";
	public static final String shopName = "shopName";
	public static final String shopAddress = "shopAddress";
	public static final String shopTelNum = "shopTelNum";
	public static final String vipCardId = "vipCardId";
	public static final String vipCardInfos = "vipCardInfos";
	
	public static final String ERROR_NO = "error_no";
	
	public static final String UpdateInfo = "updateInfo";
	public static final String version = "version";
	public static final String size = "size";
	public static final String security = "security";
	
	/**
	 * The int rank codes are RANK_HOT 1, RANK_SIZE 2 and RANK_UPDATE 3, declared out of numeric
	 * order. RANK_PROFIT is outside that range.
	 */
	public static final int RANK_SIZE = 2;
	
	public static final int RANK_HOT = 1;
	public static final int RANK_UPDATE = 3;	
	public static final int RANK_PROFIT = 30066;	
	
	public static final String TAG_FROM_MONITOR_FLOWRATE = "tag_from_monitor_flowrate";
	
	public static final String TAG_SHOW_HOME = "tag_show_home";
	
	public static final String HUBEI_TELECOM_FLOWRATE_URL = "http://www.hbtysx.com:8080/activity/W2014S2/act!llzsIndex.do";		
}
