package com.aldero.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Any bump runs onUpgrade, which drops and recreates most tables, so stored data is lost on
	 * every schema change.
	 */
	private static final int VERSION = 31;// 更改数据库后，修改此数字递增1
	public static final String DBNAME = "dradelin_ideal.db";
	/**
	 * With IF NOT EXISTS, creating an existing table is a no-op; a changed column list only takes
	 * effect after a matching DROP.
	 */
	private String CREATE = "create table IF NOT EXISTS ";
	private String DROP = "drop table if exists ";
	public static final String TABLE_WIFI = "table_wifi";
	public static final String TABLE_GAME = "table_game";
	public static final String TABLE_KEYWORD = "table_keyword";
	public static final String TABLE_INSTALL_PACKAGE = "table_install_package";
	public static final String TABLE_OPENRECORDS = "table_openrecords";
	public static final String TABLE_SEARCH_HISTORY = "table_search_history";
	public static final String TABLE_GAME_DOWNLOAD = "table_game_download";
	public static final String TABLE_GAME_UPDATE = "table_game_update";
	public static final String TABLE_DOWNLOAD = "table_download";
	public static final String TABLE_SHOP = "table_shop";
	public static final String TABLE_PROFIT = "table_profit";
	public static final String TABLE_GAME_UPDATE_IGNORE="table_game_update_ignore";
	
	private final String DROP_TABLE_WIFI = DROP+ TABLE_WIFI; 
	private final String DROP_TABLE_GAME = DROP + TABLE_GAME;
	private final String DROP_TABLE_KEYWORD = DROP + TABLE_KEYWORD; 
	private final String DROP_TABLE_INSTALL_PACKAGE = DROP + TABLE_INSTALL_PACKAGE;
	private final String DROP_TABLE_OPENRECORDS = DROP + TABLE_OPENRECORDS;
	private final String DROP_TABLE_SEARCH_HISTORY = DROP + TABLE_SEARCH_HISTORY;
	private final String DROP_TABLE_GAME_DOWNLOAD = DROP + TABLE_GAME_DOWNLOAD;
	private final String DROP_TABLE_GAME_UPDATE = DROP + TABLE_GAME_UPDATE;
	private final String DROP_TABLE_GAME_UPDATE_IGNORE=DROP+TABLE_GAME_UPDATE_IGNORE;
	private final String DROP_TABLE_SHOP = DROP + TABLE_SHOP;
	private final String DROP_TABLE_PROFIT = DROP + TABLE_PROFIT;
	private final String DROP_DOWNLOAD = DROP+TABLE_DOWNLOAD;
	private String CREATE_SEARCH_HISTORY = CREATE+
			TABLE_SEARCH_HISTORY+" (searchKeyword varchar(100) primary key ,date1 varchar(30))";
	private String CREATE_GAME = CREATE
			+ TABLE_GAME
			+ " (sid varchar(20) primary key,gpkg varchar(40),glabel varchar(20),gapkname varchar(40),gdownurl varchar(100),giconurl varchar(100),gdwonstate integer,gsizelong integer, gflow integer, gtime integer)";
	// 游戏下载管理表
	private String CREATE_GAME_DOWNLOAD = CREATE
			+ TABLE_GAME_DOWNLOAD
			+ "( gameId varchar(20) primary key, gamePackagename varchar(50),gameName varchar(40),gameApkname varchar(40),gameDownurl varchar(100),gameIconurl varchar(100),gameDownstate integer,gameSize integer,downSize integer,progress integer ,gameversionname varchar(20))";
	private String CREATE_GAME_UPDATE = CREATE
			+ TABLE_GAME_UPDATE
			+ "( gameId varchar(20) primary key, gamePackagename varchar(50),gameName varchar(40),gameApkname varchar(40),gameDownurl varchar(100),gameIconurl varchar(100),gameDownstate integer,gameSize integer,downSize integer,progress integer , openRecords integer,gameVersion integer)";
	private String CREATE_SHOP_DATA = CREATE
			+ TABLE_SHOP
			+ "( sFilePath varchar(100) primary key, sName varchar(20), sType varchar(20) , sId varchar(20) , sPackageName varchar(50), sSize varchar(20), sVersion varchar(20))";
	
	/**
	 * No primary key, so the same package name can be inserted any number of times.
	 */
	private String CREATE_GAME_UPDATE_IGNORE=CREATE 
			+ TABLE_GAME_UPDATE_IGNORE
			+"( sPackageName varchar(40))";
	private String CREATE_INSTALL_PACKAGE = CREATE
			+ TABLE_INSTALL_PACKAGE
			+ "( sFilePath varchar(100) primary key, sName varchar(20), sType varchar(20) , sId varchar(20) , sPackageName varchar(50), sSize varchar(20), sVersion varchar(20))";
	// 新建已打开程序记录表
	private String CREATE_OPENRECORDS = CREATE + TABLE_OPENRECORDS
			+ "( packageName varchar(50) , saveTime date)";
	//新建DOWNLOAD       
	private String CREATE_DOWNLOAD = CREATE + TABLE_DOWNLOAD
			+ " (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)";
	private String CREATE_KEYWORD = CREATE
			+ TABLE_KEYWORD
			+ " (id integer primary key autoincrement ,searchKeyword varchar(20),iconUrl varchar(100) ,keyworType varchar(10))";
	private String CREATE_PROFIT = CREATE
			+ TABLE_PROFIT
			+ "( gameId varchar(20) primary key, gamePackagename varchar(50),gameName varchar(40),gameApkname varchar(40),gameDownurl varchar(100),gameIconurl varchar(100),gameDownstate integer,gameSize integer,gameVersion integer,isWifiDownLoad integer)";

	private String CREATE_TABLE_WIFI = CREATE + TABLE_WIFI+ " ("
					+ "appId varchar(20) primary key ," + "packageName varchar(50)," + "isValid integer,"
					+ "installTime varchar(20)," + "normalId integer," + "reportState integer)";

	public DBOpenHelper(Context ctx) {
		super(ctx, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_GAME);
		db.execSQL(CREATE_KEYWORD);
        db.execSQL(CREATE_GAME_DOWNLOAD);
        db.execSQL(CREATE_GAME_UPDATE);
        db.execSQL(CREATE_SHOP_DATA);
       
		db.execSQL("create table  if not exists tb_user (ip TEXT,model TEXT,imei TEXT)");
		db.execSQL("create table  if not exists tb_share_report (file_type TEXT,file_name TEXT,package_name TEXT,receiver_imei TEXT)");
		db.execSQL(CREATE_GAME_UPDATE_IGNORE);
		db.execSQL(CREATE_INSTALL_PACKAGE);
		db.execSQL(CREATE_OPENRECORDS);
		db.execSQL("create table if not exists t_recommend_game (app_id varchar(20),package_name varchar(40),app_name varchar(20),apk_name varchar(40),download_url varchar(100),icon_url varchar(100),version_name varchar(20))");
		db.execSQL(CREATE_DOWNLOAD);
		db.execSQL(CREATE_TABLE_WIFI);
		db.execSQL(CREATE_PROFIT);
		db.execSQL(CREATE_SEARCH_HISTORY);
	}

	/**
	 * Ignores oldVersion and newVersion: every upgrade, whatever the jump, rebuilds the same way.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_TABLE_GAME);
		db.execSQL(CREATE_GAME);
		// The shop table is dropped and later recreated, so shop rows do not survive an upgrade.
		db.execSQL(DROP_TABLE_SHOP);
		// Dropped here and recreated further down, so ignore entries are cleared on upgrade. Drops
		// must precede their creates or IF NOT EXISTS keeps the old schema.
		db.execSQL(DROP_TABLE_GAME_UPDATE_IGNORE);
		db.execSQL(DROP_TABLE_GAME_DOWNLOAD);
        db.execSQL(CREATE_GAME_DOWNLOAD);
        db.execSQL(DROP_TABLE_GAME_UPDATE);
        db.execSQL(CREATE_GAME_UPDATE);
        db.execSQL(CREATE_SHOP_DATA);
		db.execSQL(" DROP TABLE IF EXISTS tb_user");
		db.execSQL("create table  if not exists tb_user (ip TEXT,model TEXT,imei TEXT)");
		db.execSQL(" DROP TABLE IF EXISTS tb_share_report");
		db.execSQL("create table  if not exists tb_share_report (file_type TEXT,file_name TEXT,package_name TEXT,receiver_imei TEXT)");
		db.execSQL(CREATE_GAME_UPDATE_IGNORE);
		db.execSQL(DROP_TABLE_INSTALL_PACKAGE);
		db.execSQL((CREATE_INSTALL_PACKAGE));
		db.execSQL(DROP_TABLE_OPENRECORDS);
		db.execSQL(CREATE_OPENRECORDS);
		db.execSQL("drop table if exists t_recommend_game");
		db.execSQL("create table if not exists t_recommend_game (app_id varchar(20),package_name varchar(40),app_name varchar(20),apk_name varchar(40),download_url varchar(100),icon_url varchar(100),version_name varchar(20))");
		db.execSQL(DROP_DOWNLOAD);
		db.execSQL(CREATE_DOWNLOAD);	
		db.execSQL(DROP_TABLE_WIFI);
		db.execSQL(CREATE_TABLE_WIFI);
		db.execSQL(DROP_TABLE_KEYWORD);
		db.execSQL(CREATE_KEYWORD);
		db.execSQL(DROP_TABLE_PROFIT);
		db.execSQL(CREATE_PROFIT);
		db.execSQL(DROP_TABLE_SEARCH_HISTORY);
		db.execSQL(CREATE_SEARCH_HISTORY);
	}
}
