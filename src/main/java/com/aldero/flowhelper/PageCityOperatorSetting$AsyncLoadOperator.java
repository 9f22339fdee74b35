/*
 * Parses the operatorType string array into CardBean entries on a background thread. On the main
 * thread it then swaps them into the activity's cardList and posts 1008, so the UI handler
 * refreshes the card spinner.
 */
package com.aldero.flowhelper;

import com.dradelin.shichang.R;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import com.aldero.flowrate.bean.CardBean;

class PageCityOperatorSetting$AsyncLoadOperator extends AsyncTask<Integer, Void, Void>{

	final PageCityOperatorSetting activity;

	/**
	 * Filled in doInBackground and only copied out in onPostExecute, so the list the card adapter
	 * wraps changes on the main thread alone.
	 */
	private final List<CardBean> loadedCards = new ArrayList<CardBean>();

	PageCityOperatorSetting$AsyncLoadOperator(PageCityOperatorSetting activity) {
		this.activity = activity;
	}

		@Override
		protected Void doInBackground(Integer... params) {
			String[] data_card_list = activity.getResources().getStringArray(R.array.operatorType);
	        for (String string : data_card_list) {
	            // Each entry must read "code,name", so "2,Name" yields cardCode 2 and cardName
	            // "Name"; a missing comma or a non-numeric code throws inside doInBackground.
	            String[] str_cards_split = string.split(",");
	            CardBean cardBean = new CardBean();
	            cardBean.cardCode = Integer.parseInt(str_cards_split[0]);
	            cardBean.cardName = str_cards_split[1];
	            loadedCards.add(cardBean);
	        }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			activity.cardList.clear();
			activity.cardList.addAll(loadedCards);
			// 卡型加载完成
			PageCityOperatorSetting.uiHandler.sendEmptyMessage(1008);
		}
    }
