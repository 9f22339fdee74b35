package com.aldero.flowhelper;

import android.os.AsyncTask;

import com.aldero.flowrate.db.manager.CityInfoManager;

/**
 * Loads cities for the static provinceCode, not for the value passed to execute.
 */
class PageCityOperatorSetting$AsyncLoadCity extends AsyncTask<Integer, Void, Void> {

	final PageCityOperatorSetting activity;

	PageCityOperatorSetting$AsyncLoadCity(PageCityOperatorSetting activity) {
		this.activity = activity;
	}

		@Override
		protected Void doInBackground(Integer... params) {
			// Clears and refills the list the city adapter is bound to, off the main thread,
			// before the adapter is notified.
			activity.cityList.clear();
    		CityInfoManager.getCitiesByProvinceCode(PageCityOperatorSetting.provinceCode, activity.cityList);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 城市加载完成
			PageCityOperatorSetting.uiHandler.sendEmptyMessage(1007);
		}
    	
    }
