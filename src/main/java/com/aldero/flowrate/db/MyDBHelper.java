/*
 * Lets SQLiteOpenHelper create user.db with three tables on first use. When the stored version is
 * older than 14, it drops and rebuilds all three, so an upgrade discards every stored row.
 */
package com.aldero.flowrate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
	private static final String dataBaseName = "user.db";
	/**
	 * Raising this number triggers onUpgrade on existing installs.
	 */
	private static final int dataBaseVersion = 14;

	public MyDBHelper(Context context) {
		super(context, dataBaseName, null, dataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// date is UNIQUE, so a second row with the same date is rejected; a column declared long
		// gets NUMERIC affinity in SQLite.
		database.execSQL("create table if not exists t_daily_flowrate"
				+ " (flowrate long,date varchar(5) UNIQUE)");
	
		database.execSQL("create table if not exists t_apps_flowrate"
				+ " (package_name varchar(40) UNIQUE,app_name varchar(20),"
				+ "mobile_month_tx long,mobile_month_rx long,mobile_month_total long,"
				+ "mobile_total_tx long,mobile_total_rx long,be_tx long,be_rx long,"
				+ "be_tx_since_boot long,be_rx_since_boot long)");
		
		// Nothing here limits this table to one row.
		database.execSQL("create table if not exists t_notification_provider (show_status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Dropping first matters, because create if not exists alone would keep an old table's
		// columns.
		database.execSQL("drop table if exists t_daily_flowrate");
		database.execSQL("create table if not exists t_daily_flowrate"
				+ " (flowrate long,date varchar(5) UNIQUE)");

		database.execSQL("drop table if exists t_apps_flowrate");
		database.execSQL("create table if not exists t_apps_flowrate"
				+ " (package_name varchar(40) UNIQUE,app_name varchar(20),"
				+ "mobile_month_tx long,mobile_month_rx long,mobile_month_total long,"
				+ "mobile_total_tx long,mobile_total_rx long,be_tx long,be_rx long,"
				+ "be_tx_since_boot long,be_rx_since_boot long)");
		
		database.execSQL("drop table if exists t_notification_provider");
		database.execSQL("create table if not exists t_notification_provider (show_status INTEGER)");
	}
}
