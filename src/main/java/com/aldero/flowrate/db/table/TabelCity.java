/*
 * Table and column name constants for the city table, held as strings.
 */
package com.aldero.flowrate.db.table;

public class TabelCity {
	public static final String TABLE_NAME="t_city";
	public static final String CITY_CODE="cityCode";
	public static final String CITY_NAME="cityName";
	public static final String PROVINCE_CODE="provinceCode";
}
