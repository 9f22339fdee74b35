/*
 * Starts background services with explicit intents and the extras each one is given. The two
 * report starters send the same keys, strGoodsID and whatesss, to different report services.
 * PageUtil.jump2ReportService uses the first one's keys with whatesss fixed at 3.
 */
package com.aldero.util;

import android.content.Context;
import android.content.Intent;

import com.aldero.service.MatchServerApp;
import com.aldero.service.MusicService;
import com.aldero.service.ReportKuaihuService;
import com.aldero.service.ReportService;

public class ServiceUtil {

	/**
	 * 开启聚合匹配服务
	 */
	public static void startMatchService(Context context){
		// No extras are sent; if the service is already running, startService delivers another
		// start to it instead of creating a second instance.
		Intent matchIntent = new Intent(context,MatchServerApp.class);
		context.startService(matchIntent);
	}
	/**
	 * 信息上报服务
	 * @param context
	 * @param content
	 * @param whatesss
	 */
	public static void startReport(Context context, String content, int whatesss){
		Intent intentReportService = new Intent(context,ReportService.class);
		intentReportService.putExtra("strGoodsID", content);
		intentReportService.putExtra("whatesss", whatesss);
		context.startService(intentReportService);
		
	}
	
	/**
	 * 快虎上报服务
	 * @param context
	 * @param content
	 * @param whatesss
	 */
	public static void startReportKuaihu(Context context, String content, int whatesss){
		// Same content and code as startReport, sent to ReportKuaihuService instead.
		Intent intentReportService = new Intent(context,ReportKuaihuService.class);
		intentReportService.putExtra("strGoodsID", content);
		intentReportService.putExtra("whatesss", whatesss);
		context.startService(intentReportService);
		
	}
	
	/**
	 * 播放音乐
	 * @param context
	 * @param file_path
	 */
	public static void startMusic(Context context, String file_path, int do_type){
		// The path uses the same ring_file_path key as PageUtil.jump2SetRing; do_type is passed
		// unchecked as ring_do_type.
		Intent intent = new Intent(context,MusicService.class);
		intent.putExtra("ring_file_path", file_path);
		intent.putExtra("ring_do_type", do_type);
		context.startService(intent);
	}
}
