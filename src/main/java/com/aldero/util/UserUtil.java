/*
 * Persists per-user values in the private preferences file "user". Static methods handle the
 * user's IP address, and instance methods store device model and IMEI using the context passed to
 * the constructor. againGetUserIp reads a fresh address from SocketUtil and saves it, so later
 * getUserIP calls return that value.
 */
package com.aldero.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserUtil {

	private Context mContext;
	
	public UserUtil(Context context){
		this.mContext = context;
	}
	
	
	public static String getUserIP(Context context){
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns an empty string until an address has been saved.
		String ip = sp.getString("userIP", "");
		
		return ip;
	}
	
	public static void saveUserIP(Context context,String ip){
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("userIP", ip);
		edit.commit();
		
	}
	
	
	public static String againGetUserIp(Context context){
		SocketUtil su = new SocketUtil(context);
		String s = su.getLocalIpAddress();
		
		saveUserIP(context, s);
		
		return s;
	}
	
	
	
	public HashMap getUserInfo(){
		
		SharedPreferences sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		
		// Keys that were never saved come back as null values in the map, not as missing entries.
		String model = sp.getString("model", null);
		String imei = sp.getString("imei", null);
		
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("model", model);
		map.put("imei", imei);
		
		return map;
	}
	
	public void setUserInfo(String model,String imei){
		
		SharedPreferences sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("model", model);
		edit.putString("imei", imei);
		edit.commit();
	}
}
