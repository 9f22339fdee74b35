/*
 * Holds a user's IMEI, IP address, model and a selection flag.
 */
package com.aldero.model;

public class WifiUserBean {
	public String imei;
	public String ip;
	public String model;
	public boolean isSelected = false;
}
