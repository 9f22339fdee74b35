/*
 * Starts or stops a Wi-Fi hotspot through the hidden WifiManager.setWifiApEnabled method, reached
 * by reflection, after switching client Wi-Fi to the opposite state. The hotspot uses a WPA-PSK
 * config named prifixModel plus the caller's code, and setWifiSSID first copies its fields into an
 * mWifiApProfile object where that field exists.
 */
package com.aldero.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WifiHotsUtil {

	private static final String TAG = "WifiHotsUtil";
	public static String prifixModel = "ideal_";
	public static String preSharedKey = "myconvey";
	public static boolean HotsHasStart = false;

	@SuppressWarnings("unused")
	public static boolean setWifiApEnabled(Context context,String rdmCode,WifiManager mWifiManager, boolean enabled) {
		// Recorded before the call, so it reflects the request even when enabling fails.
		HotsHasStart = enabled;
		mWifiManager.setWifiEnabled(!enabled);
		try {
			WifiConfiguration netConfig = new WifiConfiguration();
			// For example a code of 7F3 gives ideal_7F3.
			netConfig.SSID = prifixModel + rdmCode;
			netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			netConfig.preSharedKey = preSharedKey;
			Logger.getInstance().d(TAG, "create ap SSID = "+netConfig.SSID);
			setWifiSSID(netConfig);
			Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			Boolean resu = (Boolean) method.invoke(mWifiManager, netConfig, enabled);
			// Unboxes the hidden method's result; any reflection failure falls through to false.
			return resu;    
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns true even when mWifiApProfile holds null, and false only when a field is missing or
	 * a write throws; the caller does not check the result.
	 */
	private static boolean setWifiSSID(WifiConfiguration wifiConfig) { 
		try { 
			Field wmc = WifiConfiguration.class.getDeclaredField("mWifiApProfile"); 
			wmc.setAccessible(true); 
			Object wmcObj = wmc.get(wifiConfig); 
			wmc.setAccessible(false); 
			if (wmcObj != null) {
				Field ssid = wmcObj.getClass().getDeclaredField("SSID"); 
				ssid.setAccessible(true); 
				ssid.set(wmcObj, wifiConfig.SSID); 
				ssid.setAccessible(false);
 
				Field bssid = wmcObj.getClass().getDeclaredField("BSSID"); 
				bssid.setAccessible(true); 
				bssid.set(wmcObj, wifiConfig.BSSID); 
				bssid.setAccessible(false);
 
				Field dhcp = wmcObj.getClass().getDeclaredField("dhcpEnable"); 
				dhcp.setAccessible(true); 
				dhcp.setInt(wmcObj, 1); 
				dhcp.setAccessible(false);
 
			}
			return true; 
		} catch (Exception e) { 
			e.printStackTrace(); 
			return false; 
		} 
	} 
}
