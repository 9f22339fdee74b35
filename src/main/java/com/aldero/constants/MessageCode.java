package com.aldero.constants;

/**
 * Handler Msg code
 */
public interface MessageCode {
	/**
	 * send more data msg
	 */
	public static final int CODE_CLICK_MORE = -953;
	/**
	 * refrash sort list gridview
	 */
	public static final int CODE_REFRESH_GRIDVIEW = -957;
	/**
	 * refrash sort list gridview
	 */
	public static final int CODE_REFRESH_SORT_GRIDVIEW = -956;
	/**
	 * refrash popwindow
	 */
	public static final int CODE_REFRESH = -992;
	/**
	 * The values below sit in the same negative range as the other Handler codes, so a receiver
	 * can tell them apart only by the exact number; a new code must not reuse any value already
	 * taken in this interface.
	 */
	public static final int CODE_SEND_MESSAGE = -991;
	public static final int CODE_SHOW_EXPAND = -989;
	public static final int CODE_MESSAGE_EXPAND = -990;
	public static final int CODE_UPDATE_CHAT_UI = -988;
	public static final int CODE_MESSAGE_LONG_CLICK = -987;
	public static final int CODE_MESSAGE_OPEN_CHAT = -986;

	/**
	 * to manage
	 */
	public static final int CODE_CHAT_TO_MAG_REFRESH = -985;
	/**
	 * chat is null
	 */
	public static final int CODE_MESSAGE_CHECK_IS_NULL = -984;
	/**
	 * chat list set All Readed
	 */
	public static final int CODE_SET_MESSAGE_READED = -982;
	/**
	 * delete chat
	 */
	public static final int CODE_DELETE_CHAT_SESSION = -981;
	/**
	 * open the page accord to the notifaction type
	 */
	public static final int CODE_OPEN_PAGE = -980;
	/**
	 * manual refresh
	 */
	public static final int CODE_MANUAL_REFRESH = -979;

	/**
	 * These three sit below the rest of the list (-993 to -995) but still share the same number
	 * space; check the whole interface for a free value before adding one, since the declaration
	 * order does not follow the numbers.
	 */
	public static final int CODE_LONG_CLICK_HANDLE = -994;
	public static final int CODE_RESEND_MESSAGE = -995;
	public static final int CODE_SHOW_FACE = -993;
	public static final int CODE_NOTIFY_FLOWRATE_USED = -978;

	/**
	 * show comment button in CommentActivity
	 */
	public static final int CODE_SHOW_COMMENT_BTN = -975;
	/**
	 * invite friend play complete
	 */
	public static final int CODE_INVITE_FRIEND_PLAY_COMMPLETE = -973;
	/**
	 * show dynamic reply name in dynamic adapter
	 */
	public static final int CODE_DYNAMIC_REPLY_NAME = -971;
	/**
	 * show dynamic refresh and comment data
	 */
	public static final int CODE_DYNAMIC_REFRESH = -972;
	/**
	 * show dynamic delete selected comment
	 */

	public static final int CODE_DELETE_REPLY = -970;
	/**
	 * invite friend play
	 */
	public static final int CODE_INVITE_FRIEND_PLAY = -974;
	/**
	 * forget wifi
	 */
	public static final int CODE_FORGET_WIFI = -969;
	/**
	 * set float view
	 */
	public static final int CODE_SET_FLOATE_VIEW = -968;
	/**
	 * update float view first set text will set float_view image a null,must
	 * give a delayed time
	 */
	public static final int CODE_UPDATE_CLICK = -967;
	/**
	 * update dissmiss click
	 */
	public static final int CODE_UPDATE_CLICK_DISSMISS = -966;
	/**
	 * update reflash
	 */
	public static final int CODE_UPDATE_REFLASH = -965;

	/**
	 * notification timer tick
	 */
	public static final int CODE_UPDATE_NOTIFICATION_TIMER = -963;

	/**
	 * install list select position
	 */
	public static final int CODE_INSTALL_SELECT_POSITION = -964;
	/**
	 * close album
	 */
	public static final int CODE_CLOSE_ALBUM = -962;
	/**
	 * shop update
	 */
	public static final int CODE_SHOP_UPDATE = -961;
	/**
	 * comment move down
	 */
	public static final int CODE_COMMENT_MOVE_DOWN = -959;
	/**
	 * comment move up
	 */
	public static final int CODE_COMMENT_MOVE_UP = -960;
	/**
	 * view is null
	 */
	public static final int CODE_PAGE_VIEW_IS_NULL = -958;
	/**
	 * back to app box
	 */
	public static final int CODE_BACK_TO_BOX = -955;

	/**
	 * refresh list
	 */
	public static final int CODE_SORT_REFRESH = -954;
	/**
	 * update hot word
	 */
	public static final int CODE_UPDATE_HOT_WORD = -952;

	/**
	 * update date layout
	 */
	public static final int CODE_DATE_CHANGE = -951;

	/**
	 * update date flowrate show
	 */
	public static final int CODE_UPDATE_SHOW_DATE = -950;
	/**
	 * update sort number and add down task
	 */
	public static final int CODE_UPDATE_SORT_AND_ADD_TASK = -949;
	/**
	 * refresh data list
	 */
	public static final int CODE_UPDATE_NOTIFYDATASET = -948;
	/**
	 * download page show data
	 */
	public static final int CODE_DOWNLOAD_SHOW_DATA = -947;

	/**
	 * install/clear show data
	 */
	public static final int CODE_INSTALL_SHOW_DATA = -946;
	/**
	 * install/clear show data
	 */
	public static final int CODE_INSTALL_CLEAR_DATA_SHOW_DATA = -945;
	/**
	 * show install page loading
	 */
	public static final int CODE_INSTALL_SHOW_LOADING = -944;
	/**
	 * install/clear show sort data
	 */
	public static final int CODE_INSTALL_SHOW_SORT_DATA = -943;
	/**
	 * user Installpkg show data
	 */
	public static final int CODE_INSTALLPKG_SHOW_DATA = -942;
	/**
	 * delete items pkg name
	 */
	public static final int CODE_INSTALLPKG_DELETE_ITEM = -941;

	/**
	 * user Installpkg show loading view
	 */
	public static final int CODE_INSTALLPKG_SHOW_LOADING = -940;
	/**
	 * go to sort data
	 */
	public static final int CODE_INSTALLPKG_SORT = -939;
	/**
	 * access wifi
	 */
	public static final int CODE_DO_ACCESS_WIFI = -938;
	/**
	 * ping ip
	 */
	public static final int CODE_PING_IP = -937;
	/**
	 * when user click sort rank update sort runnable
	 */
	public static final int CODE_SORT_RANK_CLICK = -936;
	/**
	 * update loading count
	 */
	public static final int CODE_UPDATE_LOADING_COUNT = -935;
	/**
	 * close popwindow
	 */
	public static final int CODE_CLOSE_POPWINDOW = -934;
	/**
	 * game detail start video play
	 */
	public static final int CODE_GAMEDETAIL_START = -933;
	/**
	 * game detail video play complete
	 */
	public static final int CODE_GAMEDETAIL_COMPLETE = -932;
	/**
	 * game detail video play pause
	 */
	public static final int CODE_GAMEDETAIL_PAUSE = -931;
	/**
	 * game detial video play progress
	 */
	public static final int CODE_GAMEDETAIL_PROGRESS = -930;
	/**
	 * jump to mannager page
	 */
	public static final int CODE_CLICK_POP_TO_MANAGE = -929;
	/**
	 * delay hide popwindow
	 */
	public static final int CODE_DELAY_HIDE_POP = -928;
	/**
	 * wifi get result
	 */
	public static final int CODE_WIFI_GET_RES = -927;
	/**
	 * pkg install event
	 */
	public static final int CODE_PKG_INSTALL = -926;
	/**
	 * game detail installing
	 */
	public static final int CODE_GAMEDETAIL_INSTALLING = -925;
	/**
	 * game detail install fail
	 */
	public static final int CODE_GAMEDETAIL_INSTALL_FAIL = -924;
	/**
	 * game detail install success
	 */
	public static final int CODE_GAMEDETAIL_INSTALL_SUCCESS = -923;
	/**
	 * wifi check fail
	 */
	public static final int CODE_WIFI_CHECK_RES_FAIL = -921;
	/**
	 * wifi check ok
	 */
	public static final int CODE_WIFI_CHECK_RES_OK = -922;
	/**
	 * refresh ring data
	 */
	public static final int CODE_REFRASH_RING_DATA = -920;
	/**
	 * if contains search key word
	 */
	public static final int CODE_SHOW_SEARCH_KEY_WORD = -919;

	/********* ===================result==================*/

	public static final int CODE_RESULT_REFRESH = 31; // refrash list data

	/**
	 * Result codes are small positive numbers, kept apart from the negative Handler codes so the
	 * two kinds cannot clash when both reach the same handler or result callback.
	 */
	public static final int CODE_RESULT_SEND_MESSAGE = 33; // return send message

	/**
	 * Declared out of numeric order; the result codes in use are 30, 31 and 33, with 32 unused
	 * here.
	 */
	public static final int CODE_RESULT_DELETE_DYNAMIC = 30; // return deleted dynamic


	/*********================popwindow================*/

	//popwindow close
	public static final int CODE_CLOSE_FLOAT_WINDOW = -996;
	//popwindow create
	public static final int CODE_CREATE_FLOAT_WINDOW = -997;
	//listview has no more next page
	public static final int CODE_LIST_DYNAMIC_NO_CLICKABLE = -998;
	//loading next page
	public static final int CODE_LIST_LOAD_MORE = -999;

}
