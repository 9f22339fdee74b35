/*
 * Holds a hotspot's model name, SSID and BSSID as public string fields.
 */
package com.aldero.model;

public class WifiHotspotBean {
	
	public String model, ssid, bssid;
}
