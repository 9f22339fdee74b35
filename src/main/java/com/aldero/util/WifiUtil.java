/*
 * Static Wi-Fi helpers built on the application context and its preferences. They read and save
 * the current SSID, run background threads that periodically remove or disable saved networks
 * depending on preference flags and Tool checks, find the device's IP address, and probe hosts on
 * the same /24 subnet over HTTP. The first responding address from the tailIp probe is kept in
 * HEAD_URL and ACCESS_URL for the getters at the end.
 */
package com.aldero.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.aldero.constants.AlderoApplication;
import com.aldero.http.SyncHttp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpEntity;

public class WifiUtil{

	/**
	 * Set only by the tailIp probe in chcekIpAddress; empty until a probe succeeds.
	 */
	private static String HEAD_URL = "";
	private static String ACCESS_URL = "";

	/**
	 * 获取当前连接 wifi ssid
	 * @return
	 */
	public static String getShopWifiSsid(){
		String shopWifiSsid = "";
		WifiManager wifiManager  = (WifiManager) AlderoApplication.getContext().getSystemService(Context.WIFI_SERVICE);
		shopWifiSsid = wifiManager.getConnectionInfo().getSSID();
		return shopWifiSsid;
		
	}
	
	
	/**
	 * 保存当前连接的 wifi ssid
	 */
	public static void saveShopWifiSssid(){
		AlderoApplication context = (AlderoApplication)AlderoApplication.getContext();
		SharedPreferences preference = context.getAppPreferences();
		// Saved under shop_wifi_ssid, which clearnWifiPasswrod reads back.
		preference.edit().putString("shop_wifi_ssid",getShopWifiSsid()).commit();
	}
	
	
	/**
	 * 忽略连接过的 wifi
	 */
	public static void forgetWifi(){
		new Thread(new Runnable(){

			public void run() {
				try{
					// The loop runs only while shop_is_forget is already true; if it is false at
					// start the thread ends at once, and any exception also ends it. Each pass
					// sleeps 6 hours (21,600,000 ms).
					while(((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getBoolean("shop_is_forget", false)){
						Date now = Calendar.getInstance().getTime();
						boolean simReady = Tool.simIsReady();
						long lastForThreeHour = ((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getLong("check_update_time", 0l);
						boolean isUpdate = TimeUtil.timeCheckUpdate(lastForThreeHour);
						// Removes all saved networks only when the SIM is ready, TimeUtil accepts
						// the last check time and forget_wifi (default true) allows it.
						if(simReady && isUpdate && ((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getBoolean("forget_wifi", true)){
							forgetWifiPassword();
							((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().edit().putBoolean("shop_is_forget", true).commit();
						}
						// The check time advances only while the SIM is ready.
						if(simReady){
							((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().edit().putLong("check_update_time", now.getTime()).commit();
						}
						//6个小时检測一次
						SystemClock.sleep(6*60*60*1000);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		
		}).start();
	}
	

	/**
	 * 忽略连接过的 wifi
	 */
	public static void clearnWifiPasswrod(){
		// Empty when saveShopWifiSssid never ran, in which case every saved network is forgotten
		// instead.
		String wifiSsid = ((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getString("shop_wifi_ssid", "");
		if(!wifiSsid.equals("")){
			WifiManager wifiManager = (WifiManager) AlderoApplication.getContext().getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
			if (configs != null) {
				for (WifiConfiguration wificonfig : configs) {
					// Only the first matching entry is removed, and the early return skips saving
					// and turning Wi-Fi off; those run only when no entry matches.
					if (wificonfig.SSID.equals(wifiSsid)) {
						wifiManager.removeNetwork(wificonfig.networkId);
						return;
					}
				}
			}
			wifiManager.saveConfiguration();
			wifiManager.setWifiEnabled(false);
		}else{
			forgetWifiPassword();
		}
	}
	
	/**
	 * 忽略连接过的 wifi 清除所有密码
	 */
	public static void forgetWifiPassword(){
		// Removes every saved network, persists the change and turns Wi-Fi off.
		WifiManager wifiManager = (WifiManager) AlderoApplication.getContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration wificonfig : configs) {
				wifiManager.removeNetwork(wificonfig.networkId);
			}
		}
		wifiManager.saveConfiguration();
		wifiManager.setWifiEnabled(false);
	}
	
	
	/**
	 * 在家里累计超过 5 分钟后进行 wifi 链接断开处理
	 */
	public static void disconnect(){
		new Thread(new Runnable(){
			public void run() {
				// Counts seconds spent at home in 10-second steps; leaving home resets it.
				int homeSecond = 0;
				while(true){
					if(Tool.isHome(AlderoApplication.getContext())){
						homeSecond += 10;
					}else{
						homeSecond = 0;
					}
					// 5*60*60/60 is 300 seconds, reached after 30 consecutive home ticks. If the
					// SIM is ready or disconnet_wifi is false, the counter is kept and the check
					// repeats every tick.
					if(homeSecond >= 5 * 60 * 60 / 60 ){
						if(!Tool.simIsReady() && ((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().
								getBoolean("disconnet_wifi", true) ){
							disconnectWifi();
							homeSecond = 0;
						}
					}
					SystemClock.sleep(10*1000);
				}
			}
		}).start();
	}
	
	/**
	 * wifi 链接断开处理
	 */
	public static void disconnectWifi(){
		// Unlike forgetWifiPassword, networks are disabled, not removed, so their saved configs
		// remain.
		WifiManager wifiManager = (WifiManager) AlderoApplication.getContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration wificonfig : configs) {
				wifiManager.disableNetwork(wificonfig.networkId);
			}
		}
		wifiManager.saveConfiguration();
		wifiManager.setWifiEnabled(false);
	}
	
	/**
	 * 获得手机当前 ip 地址
	 * @param context
	 * @return
	 */
	public static String getLocalIpAddress(Context context) {
		String ipAddress = "";
		int netType =Tool.testNet(context);
		// testNet value 1 means the Wi-Fi path. The second branch covers every other value and so is
		// reached only if the first is not.
		if(1 == netType){
			WifiManager wifiManager  = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			int ipAddressInt = info.getIpAddress();
			ipAddress = intToIp(ipAddressInt);
		}else{
			try {
				// Every non-loopback address of every interface overwrites ipAddress, so the last
				// one enumerated wins, and it may be IPv6.
				for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces(); mEnumeration.hasMoreElements();) {
					NetworkInterface intf = mEnumeration.nextElement();
					for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr.hasMoreElements();) {
						// 如果是GPRS接入网的时候
						InetAddress inetAddress = enumIPAddr.nextElement();
						
						if (!inetAddress.isLoopbackAddress()) {
							ipAddress = inetAddress.getHostAddress()
									.toString();

						}
					}
				}
			} catch (SocketException e) {
				Log.e("WifiPreference IpAddress", e.toString());
			}
		}
		return ipAddress;
	}
	
	/**
	 * ip 地址转换
	 */
	public static String intToIp(int i) {
		// Reads the int low byte first: 0x0100A8C0 gives 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	
	/**
	 * 检查当前手机所在网络可连接的 ip 网段
	 */
	public final static String[] ports = {
		"6363",
		"6364",
	};
	public final static String[] tailIp = {
		"252",
		"251",
	};
	
	public static String chcekIpAddress(String ipAddress,Handler handler,String[] ports,String[] tailIp){
		String[] sip = ipAddress.split("\\.");
		String assic = sip[0] + "." + sip[1] + "." + sip[2] + ".";
		for(String port : ports){
			for(String ip : tailIp){
				String url = "http://"+assic+ip+":"+port;
				if( pingIpAddress(url,handler) ){
					setLocalHeadUrl("http://"+sip[0] + "." + sip[1] + "." + sip[2] + "."+ ip + ":");
					setAccessUrl("http://"+sip[0] + "." + sip[1] + "." + sip[2] + "."+ ip + ":"+ port);
					return "http://"+sip[0] + "." + sip[1] + "." + sip[2] + "."+ ip + ":"+ port;
				}
			}
		}
		return "";
	}
	
	/**
	 * Scans hosts .0 through .254 on one port, returning the first that answers, or empty; each
	 * probe is a blocking HTTP GET, so up to 255 requests run in sequence.
	 */
	public static String chcekIpAddress(String ipAddress,String port,Handler handler){
		String[] sip = ipAddress.split("\\.");
		String assic = sip[0] + "." + sip[1] + "." + sip[2] + ".";
		for(int i = 0;i < 255; i++){
			String url = "http://"+assic+i+":"+port;
			boolean ifConfigAddress = pingIpAddress(url,handler);
			if( ifConfigAddress){
				return "http://"+sip[0] + "." + sip[1] + "." + sip[2] + "."+ i + ":"+ port;
			}
		}
		return "";
	}

	/**
	 * Success means SyncHttp.httpGet returned a non-null entity without throwing.
	 */
	public static boolean pingIpAddress(String url,Handler handler){
		HttpEntity entity = null;
		Message msg = new Message();
		msg.what = 1;
		msg.obj = url;
		try {
			entity = SyncHttp.httpGet(url,  null);
		} catch (Exception e) {
			Logger.getInstance().w("===","===http://www.baidu.com/=="+e.toString());
			
		}
		if(null != entity){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Fetches ipaddress on a new thread and posts what -927 to handler, with the body as obj or
	 * null if the request or read failed.
	 */
	public static void getWifiRes(final String ipaddress, final Handler handler){
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpEntity entity = null;
				String msgBody = null;
				try {
					entity = SyncHttp.httpGet(ipaddress,  null);
					msgBody = Tool.InputStreamTOString(entity.getContent());
				} catch (Exception e) {
				}
				Message msg = new Message();
				msg.what = -927;
				msg.obj = msgBody ;
				handler.sendMessage(msg);
			}
			
		}).start();
	}
	
	public static void setAccessUrl(String accessUrl){
		ACCESS_URL = accessUrl;
	}
	
	public static String getAccessUrl(){
		return ACCESS_URL;
	}
	
	public static void setLocalHeadUrl(String headUrl){
		HEAD_URL = headUrl;
	}
	
	public static String getLocalHeadUrl(){
		return HEAD_URL;
	}
}
