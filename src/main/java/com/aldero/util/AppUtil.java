package com.aldero.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.http.SyncHttp;
import com.aldero.model.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

	PackageManager mManager;
	Context mContext;
	private final static String KUAIHU_URL = "http://apps.example:8093/equipment/zj_api.action";

	private UploadAppsTask mTask;

	public AppUtil(Context c) {
		this.mContext = c;
		mManager = mContext.getPackageManager();
	}
	
	/**
	 * Scans and uploads on the calling thread and returns error_no, or -1 if anything fails.
	 * Nothing is saved afterwards, unlike excute.
	 */
	public int doUpload(){
		return upload(getUpload(mContext,mManager));
	}

	/**
	 * 获取非系统应用
	 */
	public static List getAllApps(Context context, PackageManager pManager) {
		List apps = new ArrayList();
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = (PackageInfo) paklist.get(i);
			// Keeps only apps without the FLAG_SYSTEM bit.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				apps.add(pak);
			}
		}
		return apps;
	}

	/**
	 * 获取上传状态
	 */
	public static boolean getAppStatu() {
		return ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences()
				.getBoolean("user_upload_apps", false);
	}
	/**
	 * 获取最后一次上传的时间
	 */
	public static long getLastReportAppStatuTime() {
		// If no time has been saved yet, this returns the current time, so the elapsed time since
		// the last upload reads as zero.
		return ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences()
				.getLong("user_upload_apps_time",
						System.currentTimeMillis());
	}
	/**
	 * 获取上传次数
	 */
	public static int getReportAppStatuTimes() {
		return ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences()
				.getInt("user_upload_apps_times", 0);
	}

	@SuppressLint("NewApi")
	public static ArrayList getUpload(Context context, PackageManager pManager) {
		ArrayList uploadlist = new ArrayList();
		List apps = getAllApps(context, pManager);
		App upapp;
		for (int i = 0; i < apps.size(); i++) {
			PackageInfo pinfo = (PackageInfo) apps.get(i);
			ApplicationInfo ainfo = pinfo.applicationInfo;
			String label = ainfo.loadLabel(pManager).toString();
			// Apps with an empty label are left out of the upload.
			if (label == null || label.equals(""))
				continue;
			upapp = new App();
			upapp.appName = label;
			upapp.packgeName = pinfo.packageName;
			try {
				if (Build.VERSION.SDK_INT >= 9) {
					upapp.installTime = pinfo.firstInstallTime;
				} else {
					// Before API 9 there is no install time, so the scan time is sent instead.
					upapp.installTime = System.currentTimeMillis();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			uploadlist.add(upapp);
		}
		return uploadlist;
	}

	/**
	 * 保存上传状态
	 * 
	 * @param appStatu true 上传成功，false 反之
	 */
	public static void saveAppStatu(boolean appStatu) {
		((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().edit()
				.putBoolean("user_upload_apps", appStatu)
				.commit();
	}
	/**
	 * 保存最后一次上传的时间
	 */
	public static void saveLastReportAppStatuTime(long time) {
		((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().edit()
				.putLong("user_upload_apps_time", time)
				.commit();
	}
	/**
	 * 保存上传次数
	 * 
	 * @param times 上传次数
	 */
	public static void saveReportAppStatuTimes(int times) {
		((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().edit()
				.putInt("user_upload_apps_times", times)
				.commit();
	}
	
	
	public void excute(){
		// Only one upload runs at a time. complete clears mTask so the next call can start
		// another.
		if (mTask == null) {
			mTask = new UploadAppsTask(this);
			mTask.execute();
		}
	}

	public void complete(int code , int times) {

		mTask = null;
		// -1 means the request or its parsing failed. Any other error_no counts as a successful
		// upload.
		if (code != -1) {
			saveAppStatu(true);
			// times already includes this upload; UploadAppsTask adds the 1.
			saveReportAppStatuTimes(times);// 上传次数+1
			saveLastReportAppStatuTime(System.currentTimeMillis());
		} else {
			saveAppStatu(false);
		}
	}

	public static int upload(ArrayList uploadlist) {
		int result = -1;
		JSONArray appList = new JSONArray();
		for (int i = 0; i < uploadlist.size(); i++) {
			JSONObject appobj = new JSONObject();
			App upapp = (App) uploadlist.get(i);
			try {
				appobj.put("appName", upapp.appName);
				appobj.put("packgeName", upapp.packgeName);
				appobj.put("installTime", upapp.installTime);
				appList.put(appobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject object;
		try {
			object = new JSONObject();
			object.put("type", "uploadApps");
			object.put("IMEI", GlobalSetting.getInstance().getIMEI());
			object.put("model", Build.MODEL);
			// The stored count plus one, e.g. 2 saved sends 3. This is the same value complete
			// saves on success.
			object.put("uploadTimes", getReportAppStatuTimes() + 1);
			object.put("appList", appList);
			SyncHttp sync = new SyncHttp();
			String uploadresult = sync.httpPost(KUAIHU_URL, object.toString()
					.getBytes());
			JSONObject resultobj = new JSONObject(uploadresult);
			result = resultobj.getInt("error_no");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
