/*
 * Turns Wi-Fi on if needed and starts a scan off the main thread, then has the owning manager
 * retry its connection.
 */
package com.aldero.util;

import android.os.AsyncTask;

class OpenWifiTask extends AsyncTask<Void, Void, Void>{

	final WifiConnectManager connectManager;
	
	OpenWifiTask(WifiConnectManager wifiConnectManager){
		this.connectManager = wifiConnectManager;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if (!connectManager.wifiManager.isWifiEnabled()) {
			connectManager.wifiManager.setWifiEnabled(true);
		}
		connectManager.wifiManager.startScan();
		return null;
	}
	
	protected void onPostExecute(Void re) {
		super.onPostExecute(re);
		// Cleared before connecting so a retry from connectWifi can start a fresh task.
		connectManager.openWifiTask = null;
		connectManager.connectWifi(connectManager.ssid);
	}
}
