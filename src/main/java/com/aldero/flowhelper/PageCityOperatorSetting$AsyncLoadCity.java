package com.aldero.flowhelper;

import android.os.AsyncTask;

import com.aldero.flowrate.db.manager.CityInfoManager;

import java.util.ArrayList;

/**
 * Loads cities for the static provinceCode, not for the value passed to execute.
 */
class PageCityOperatorSetting$AsyncLoadCity extends AsyncTask<Integer, Void, ArrayList> {

	final PageCityOperatorSetting activity;

	PageCityOperatorSetting$AsyncLoadCity(PageCityOperatorSetting activity) {
		this.activity = activity;
	}

		@Override
		protected ArrayList doInBackground(Integer... params) {
			// Reads into a new list; the list the city adapter is bound to changes on the main thread only.
			ArrayList cities = new ArrayList();
    		CityInfoManager.getCitiesByProvinceCode(PageCityOperatorSetting.provinceCode, cities);
			return cities;
		}
		
		@Override
		protected void onPostExecute(ArrayList result) {
			super.onPostExecute(result);
			activity.cityList.clear();
			activity.cityList.addAll(result);
			// 城市加载完成
			PageCityOperatorSetting.uiHandler.sendEmptyMessage(1007);
		}
    	
    }
