/*
 * Runs on the main thread and finishes each load. Message 1006, 1007 or 1008 refreshes the
 * province, city or card adapter and moves that spinner to its saved or current position.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.aldero.flowrate.bean.CityBean;
import com.aldero.flowrate.util.MyLog;

@SuppressLint("HandlerLeak")
class PageCityOperatorSetting$UIHandler extends Handler {

	final PageCityOperatorSetting activity;

	PageCityOperatorSetting$UIHandler(PageCityOperatorSetting activity) {
		this.activity = activity;
	}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
			case 1006: // 省份加载完成
				activity.provinceAdapter.notifyDataSetChanged();
				activity.spProvince.setSelection(activity.provincePosition);
				break;
			case 1007: // 城市加载完成
				MyLog.error("", "------ REFURBISH_CITIES_POSITION");
				// With no cities loaded, the city spinner, cityCode and cityName stay as they
				// were.
				if(activity.cityList!=null && activity.cityList.size()>0){
					activity.cityAdapter.notifyDataSetChanged();
					// The first city is the default choice; if setSelection then changes the
					// selected row, onItemSelected replaces cityCode and cityName with that row's
					// values.
					CityBean cityBean = (CityBean) activity.cityList.get(0);
					PageCityOperatorSetting.cityCode = cityBean.cityCode;
					activity.cityName = cityBean.cityName;
					activity.spCity.setSelection(activity.cityCurrentPosition);
				}
				break;
			case 1008: // 卡型加载完成
				activity.cardAdapter.notifyDataSetChanged();
				activity.spCardType.setSelection(activity.cardPosition);
				break;
			}
        }
	}
