/*
 * Groups a city code, three key strings (used, left, total), instruction text and an int number,
 * plus a flag marking the default entry.
 */
package com.aldero.flowrate.bean;

public class SmsBean {
	public int isDefault = 0;		//0 为非默认  其他为默认
	public int cityCode;
	public String keyUsed;
	public String keyLeft;
	public String keyTotal;
	public String instructions;
	public int number;
}
