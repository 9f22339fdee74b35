package com.aldero.flowrate.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

/**
 * 调用Android页面工具类
 * 
 */
@SuppressLint("HandlerLeak") 
public class ActivityUtil {
	private Resources resources = null;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * 获取机器码
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// Fallback value, returned when the telephony call throws or returns an empty id.
		String deviceId = "868880010015531"; //默认初始值
		try{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //初始化获取状态
			deviceId = telephonyManager.getDeviceId();
			if(TextUtils.isEmpty(deviceId)){
				deviceId = "868880010015531";
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * 获取屏幕信息
	 * @param context		上下文
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics(Context context)
	{
		return context.getApplicationContext().getResources().getDisplayMetrics();
	}
	
	/**
	 * 调用其他页面
	 * @param context		当前上下文
	 * @param cls			跳转页面
	 */
	public static void gotoActivity(Context context ,Class cls)
	{
		context.startActivity(new Intent(context,cls));
	}
	
	/**
	 * 调用其他页面
	 * @param activity		当前Activity页面
	 * @param cls			跳转页面
	 * @param requestCode	请求code
	 */
	public static void gotoActivityForResult(Activity activity ,Class cls,int requestCode)
	{
		activity.startActivityForResult(new Intent(activity,cls),requestCode);
	}
	
	/**
	 * 跳转到程序权限管理界面
	 * @param activity
	 */
	public static void gotoInstalledAppDetailInfos(Activity activity,String packageName){
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= 9) {
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(uri);
        } else {
        	// SDK 8 expects the extra key "pkg"; earlier levels use the longer key.
        	final String appPkgName = Build.VERSION.SDK_INT == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
        	intent.setAction("android.intent.action.VIEW");
        	intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
        	intent.putExtra(appPkgName, packageName);
        }
		// NEW_TASK starts the settings screen in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	/**
	 * 全屏
	 * @param activity		当前Activity页面
	 */
	public static void setFullScreen(Activity activity)
	{
		setNoTitleBar(activity);
		setNoSignalBar(activity);
	}
	
	/**
	 * 设置无状态栏
	 * @param activity
	 */
	public static void setNoSignalBar(Activity activity)
	{
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN  );
	}
	
	/**
	 * 设置无标题
	 * @param activity
	 */
	public static void setNoTitleBar(Activity activity)
	{
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * 获取Context上下文
	 * @return
	 */
	public Context getContext()
	{
		return context;
	}
	
	/**
	 * 获取页面表现对象
	 * @return
	 */
	public LayoutInflater getLayoutInflater()
	{
		return inflater;
	}

	/**
	 * 获取资源对象
	 * @return
	 */
	public Resources getResources()
	{
		return resources;
	}

}
