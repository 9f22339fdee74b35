/*
 * Fetches the search keyword list off the UI thread into the page's dataList. Back on the UI
 * thread it redraws the page, and only when the list is non-empty it replaces the keyword cache
 * held by GameManager.
 */
package com.aldero.coolhu;

import android.os.AsyncTask;

import com.aldero.manager.GameManager;
import com.aldero.util.HttpTool;

class GetSearchKeywordListTask extends AsyncTask<Void, Void, Void> {	
	final PageShopSearchKeyWords words;
	
	GetSearchKeywordListTask(PageShopSearchKeyWords pageShopSearchKeyWords){
		words=pageShopSearchKeyWords;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		words.dataList = HttpTool.getSearchKuaihuKeyword();		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);	
		words.commplete();
		if (words.dataList != null && words.dataList.size() > 0) {
			GameManager.getIns().getKuaiHuKeyWordList().clear();
			GameManager.getIns().getKuaiHuKeyWordList().addAll(words.dataList);
		}
	}
	

}
