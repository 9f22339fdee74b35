/*
 * Loads the cities of one province from table t_city and appends them to a list supplied by the
 * caller.
 */
package com.aldero.flowrate.db.manager;

import android.database.Cursor;

import com.aldero.flowrate.bean.CityBean;
import com.aldero.flowrate.db.DBSmsManager;

import java.util.ArrayList;

/**
 * 说明：城市信息数据管理
 */
@SuppressWarnings({ "unchecked" })
public class CityInfoManager {
	
	/**
	 * 描述：根据省份编码获取城市的list（包含市编码、市名）
	 * @param provinceCode
	 * @param list
	 */
	public static void getCitiesByProvinceCode(int provinceCode,ArrayList list){
		Cursor cursor = null;
		String selectionArgs[] = { String.valueOf(provinceCode) };
		try {
			// The list is not cleared first. Each matching row appends one CityBean holding the
			// city code and name, and on an exception the beans added so far remain in the list.
			cursor = DBSmsManager.query("t_city", null, "provinceCode=?", selectionArgs, null);
			while(cursor.moveToNext()){
				CityBean city = new CityBean();
				city.cityCode = cursor.getInt(cursor.getColumnIndex("provinceCode"));;
				city.cityCode = cursor.getInt(cursor.getColumnIndex("cityCode"));
				city.cityName = cursor.getString(cursor.getColumnIndex("cityName"));
				list.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) { 
				cursor.close();
			}
		}
	}
}
