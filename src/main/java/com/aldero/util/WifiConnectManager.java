/*
 * Joins a WPA network by SSID and key, defaulting to a built-in pair. connectWifi waits out Wi-Fi
 * enabling, builds a quoted config, replaces any saved entry with the same SSID and enables it.
 * When no saved-network list is available it sleeps 2 seconds and runs OpenWifiTask, whose
 * completion calls connectWifi again, at most 10 times per manager. The openWifiTask field keeps
 * one task in flight at a time.
 */
package com.aldero.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.aldero.flowrate.util.MyLog;
import com.aldero.thread.ThreadPool;

import java.util.List;

public class WifiConnectManager {

	private static final String TAG = "WifiConnectManager";
	/**
	 * wifi管理器
	 */
	WifiManager wifiManager = null;
	
	private List wifiConfigurations = null;
	
	private WifiConfiguration wifiConfiguration = null;
	
	OpenWifiTask openWifiTask = null;
	
	private WifiConfiguration networkConfig = null;
	
	/**
	 * Id removed before each add; stays -1 until a saved match is found or addNetwork runs.
	 */
	private int apNetworkId = -1;

	String ssid = "ideawifi";
	
	private String preSharedKey = "12345678";
	
	private boolean hasLinked = false;
	
	private boolean link = false;
	private int size = 0;
	private int scanTimes = 0;
	
	/**
	 * 使用默认的 ssid 和密码
	 */
	public WifiConnectManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}
	/**
	 * 尝试连接指定的wifi
	 * @param ssid
	 * @param password
	 */
	public WifiConnectManager(WifiManager wifiManager, String ssid, String password) {
		this.wifiManager = wifiManager;
		this.ssid = ssid;
		this.preSharedKey = password;
	}

	/**
	 * Removes the previous id (errors ignored, including for -1), adds networkConfig and enables
	 * it with the other networks disabled; the result is also stored in link.
	 */
	private boolean addNetwork() {
		try {
			wifiManager.removeNetwork(apNetworkId);
		} catch (Exception e) {
		}
		apNetworkId = wifiManager.addNetwork(networkConfig);
		link = wifiManager.enableNetwork(apNetworkId, true);
		
		return link;
	}
	
	
	/**
	 * 连接指定SSID的wifi
	 */
	final void connectWifi(String ssid) {

		// Polls every 300 ms, blocking the calling thread, until Wi-Fi leaves the enabling state.
		while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			try {
				MyLog.error(TAG, "-- WIFI_STATE_ENABLING");
				Thread.sleep(300);
			} catch (InterruptedException e) {
			} catch (Exception e) {
			}
		}
		if(TextUtils.isEmpty(ssid) || ssid.equals("")) {
			return ;
		}
		networkConfig = new WifiConfiguration();
		// Quotes mark these as ASCII strings for WifiConfiguration; the saved-network match below
		// compares these quoted forms.
		networkConfig.SSID = "\"" + ssid + "\"";
		networkConfig.preSharedKey = "\"" + this.preSharedKey + "\"";
		
		wifiConfigurations = wifiManager.getConfiguredNetworks();
		if(wifiConfigurations != null) {
			size = wifiConfigurations.size();
			for (int i = 0; i < size; i++) {
				wifiConfiguration = (WifiConfiguration) wifiConfigurations.get(i);
				if (wifiConfiguration.SSID.equals(networkConfig.SSID)) {
					hasLinked = true;
					// Remembered so addNetwork removes the old entry before adding the new config.
					apNetworkId = wifiConfiguration.networkId;
					break;
				}
			}
			link = addNetwork();
			if(link) {
				MyLog.showLog(TAG, "--- link success");
			} else {
				MyLog.showLog(TAG, "--- link fail");
				// Single retry; its result only updates the link field.
				addNetwork();
			}
		}else{
			if(scanTimes < 10){
				scanTimes++;
				try {
					SystemClock.sleep(2*1000);
					scanWifi();
				} catch (Exception e) {
				}
			}
		}
	}
	
	private void excuteOpenWifiTask(){
		if(openWifiTask == null){
			openWifiTask = new OpenWifiTask(this);
			if (Build.VERSION.SDK_INT > 10) {
				openWifiTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});// 并发执行
			} else {
				openWifiTask.execute(new Void[]{null});
			}
		}
	}
	
	public void scanWifi() {
		excuteOpenWifiTask();
	}
}
