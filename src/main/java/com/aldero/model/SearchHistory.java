package com.aldero.model;

/**
 * 搜索历史记录
 */
public class SearchHistory {
	public String keyword;
	/**
	 * time is kept as text; no format is enforced here.
	 */
	public String time;
}
