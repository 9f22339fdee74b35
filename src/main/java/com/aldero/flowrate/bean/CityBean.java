/*
 * Names one city and links it to its province through provinceCode, which lines up with the code
 * field of ProvinceBean.
 */
package com.aldero.flowrate.bean;

public class CityBean {
	public int cityCode;
	public int provinceCode;
	public String cityName = null;
}
