/*
 * Lists search history keywords and treats the last entry of the data list as a clear-history row.
 * That row shows its keyword in the clear text view and opens the history-deletion page. Every
 * other row shows its keyword in the search text view and opens search results for it. Rows are
 * reused through a holder kept in the view tag.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldero.coolhu.PageSearchHistoryDel;
import com.dradelin.shichang.R;
import com.aldero.model.SearchHistory;
import com.aldero.util.PageUtil;

import java.util.ArrayList;

/**
 * 搜索历史的适配器.
 */
public class SearchHistoryAdapter extends AbstractBaseAdapter {
	
	Context mContext = null;
	
	public SearchHistoryAdapter(Context context,Handler handler) {
		super(context,handler);
		mContext = context;
	}
	
	/**
	 * Returns the adapter's own list object, so changes made through it change what the adapter
	 * shows.
	 */
	public ArrayList getDataList(){
		return this.mDataList;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchHistoryViewHolder searchHistory;
		if (convertView == null) {
			searchHistory = new SearchHistoryViewHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_his,null);
			searchHistory.tv_search = (TextView)convertView
					.findViewById(R.id.tv_search);
			searchHistory.tv_clear = (TextView) convertView
					.findViewById(R.id.tv_clear);
			
			convertView.setTag(searchHistory);
		} else {
			searchHistory = (SearchHistoryViewHolder) convertView.getTag();
		}
		
		// Both text views get their visibility set in each branch because a recycled view may come
		// from the other kind of row; with 4 entries, only position 3 is the clear row.
		if (position == mDataList.size()-1) {//清空历史记录
			SearchHistory item = (SearchHistory)getItem(position);
			searchHistory.tv_clear.setText(item.keyword);
			searchHistory.tv_clear.setVisibility(View.VISIBLE);
			searchHistory.tv_search.setVisibility(View.GONE);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PageUtil.jump2Common(mContext, PageSearchHistoryDel.class);
				}
			});
		} else {//正常显示
			SearchHistory item = (SearchHistory)getItem(position);
			// The keyword is held in a final local so the listener keeps this position's value.
			final String keyword = item.keyword;
			searchHistory.tv_search.setText(keyword);
			searchHistory.tv_clear.setVisibility(View.GONE);
			searchHistory.tv_search.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PageUtil.jump2SearchResult(mContext, keyword);
				}
			});
		}
		
		return convertView;
	}
}
