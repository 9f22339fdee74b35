/*
 * Uploads the WiFi install reports that the DAO lists as failed, one HTTP GET at a time, on the
 * IntentService worker thread. Each URL joins the LOCAL_GAME_URL prefix, the device IMEI, the
 * URL-encoded Android release and model, the report's app ID and validity, and the current time. A
 * reply whose errno is "0" marks the report as sent and saves it through the DAO.
 */
package com.aldero.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.http.SyncHttp;
import com.aldero.model.WifiReport;
import com.aldero.sqlite.WifiReportDao;
import com.aldero.util.Tool;
import com.aldero.util.WifiUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ReportWifiService extends IntentService {

	public ReportWifiService() {
		super("wifiReport");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// This first query only decides whether the loop runs; each pass queries again.
		ArrayList<WifiReport> temp = WifiReportDao.getDao(
				AlderoApplication.getContext()).getReportFaileData();
		// Re-queries the failed reports on every pass and sends only the first each time. The loop
		// ends when every report is marked sent, or at the first report that fails to send, which
		// stays queued for a later run.
		while (temp.size() > 0) {
			temp = WifiReportDao.getDao(AlderoApplication.getContext())
					.getReportFaileData();
			if (temp.size() > 0) {
				WifiReport report = temp.get(0);
				try {
					GlobalSetting setting = GlobalSetting.getInstance();
					String imei = setting.getIMEI();
					// The prefix ends in "imei=", so the IMEI is appended directly as that
					// parameter's value.
					StringBuilder builder = new StringBuilder(LOCAL_GAME_URL);
					builder.append(imei);
					builder.append("&android_ver=");
					builder.append(URLEncoder.encode(Build.VERSION.RELEASE,
							"UTF-8"));
					builder.append("&model=");
					builder.append(URLEncoder.encode(Build.MODEL, "UTF-8"));
					builder.append("&app_id=");
					builder.append(report.appID);
					builder.append("&is_valid=");
					builder.append(report.isValid);
					builder.append("&start_time=20131119142245&end_time=");
					// end_time is the current time in epoch milliseconds.
					long currentTime = Calendar.getInstance().getTimeInMillis();
					builder.append(currentTime);
					String contnet = Tool.InputStreamTOString(SyncHttp.httpGet(
							builder.toString(), null).getContent());
					JSONObject obj = new JSONObject(contnet);
					// optString gives an empty string when errno is absent, so a missing errno
					// counts as a failure and ends the loop.
					if ("0".equals(obj.optString("errno"))) {
						report.reportState = 1;
						WifiReportDao.getDao(AlderoApplication.getContext())
								.update(report);
					} else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Built once, when the class is first loaded, from WifiUtil.getLocalHeadUrl.
	 */
	private static final String LOCAL_GAME_URL = WifiUtil.getLocalHeadUrl()
			+ "10718/aldero_api.lua?msg_fmt=json&type=log_wifi_app_installed&res_cate_id=1&vid=0&pid=0&imei=";
}
