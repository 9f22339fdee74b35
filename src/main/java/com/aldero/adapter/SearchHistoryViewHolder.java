/*
 * Caches one history row's keyword and clear text views, reused through the view tag.
 */
package com.aldero.adapter;

import android.widget.TextView;

/**
 * 搜索历史适配器视图.
 */
class SearchHistoryViewHolder {
	final SearchHistoryAdapter adapter;
	
	TextView tv_search;
	TextView tv_clear;
	
	SearchHistoryViewHolder(SearchHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
