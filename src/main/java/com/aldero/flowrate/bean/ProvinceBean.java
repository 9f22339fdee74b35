/*
 * Names one province by its int code; the name stays null until a caller assigns it.
 */
package com.aldero.flowrate.bean;

public class ProvinceBean {
	public int provinceCode;
	public String provinceName = null;
}
