/*
 * Parses the province string array into ProvinceBean entries on a background thread. On the main
 * thread it then replaces the activity's provinceList and posts 1006, so the UI handler refreshes
 * the province spinner and restores the saved position.
 */
package com.aldero.flowhelper;

import com.dradelin.shichang.R;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import com.aldero.flowrate.bean.ProvinceBean;

@SuppressWarnings("unchecked")
    class PageCityOperatorSetting$AsyncLoadProvince extends AsyncTask<Integer, Void, Void>{

	final PageCityOperatorSetting activity;

	/**
	 * Kept private to the task and copied into provinceList only in onPostExecute, so the
	 * adapter-bound list never changes off the main thread.
	 */
	private final List<ProvinceBean> loadedProvinces = new ArrayList<ProvinceBean>();

	PageCityOperatorSetting$AsyncLoadProvince(PageCityOperatorSetting activity) {
		this.activity = activity;
	}
    	
    	@Override
    	protected Void doInBackground(Integer... params) {
    		 String[] data_list = activity.getResources().getStringArray(R.array.province);
    	        for(String data_tmp : data_list) {
    	            // Entries follow "code,name", e.g. "11,Name" gives provinceCode 11; a
    	            // malformed entry throws from split indexing or parseInt.
    	            String[] data = data_tmp.split(",");
    	            ProvinceBean pcb = new ProvinceBean();
    	            pcb.provinceCode = Integer.parseInt(data[0]);
    	            pcb.provinceName = data[1];
    	            loadedProvinces.add(pcb);
    	        }
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		activity.provinceList.clear();
    		activity.provinceList.addAll(loadedProvinces);
    		// 省份加载完成
            PageCityOperatorSetting.uiHandler.sendEmptyMessage(1006);
    	}
    }
