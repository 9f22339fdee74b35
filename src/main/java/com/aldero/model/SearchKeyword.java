/*
 * Parses search keyword entries from a JSON response: getKeyWordList reads the data.keywordList
 * array and builds one SearchKeyword per element through getKeyWord, which copies the name,
 * iconUrl and type keys. Parse failures are printed and swallowed, so callers receive a possibly
 * partial or empty list rather than an exception.
 */
package com.aldero.model;

import com.aldero.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索关键字
 */
public class SearchKeyword extends BaseObject {

	private static final long serialVersionUID = 1L;

	private String keyword;

	private String iconUrl;

	private String type;

	/**
	 * {"name":"电信营业厅","iconUrl":
	 * "images/keyword/dxyyt.png","url":"电信营业厅","type":"12306"}
	 * 
	 * @param json
	 * @return
	 */
	private static SearchKeyword getKeyWord(JSONObject json) {
		// The url key shown in the sample is not read; any absent key becomes an empty string
		// through optString.
		SearchKeyword keyword = new SearchKeyword();
		try {
			keyword.setIconUrl(json.optString("iconUrl"));
			keyword.setKeyword(json.optString("name"));
			keyword.setType(json.optString("type"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return keyword;
	}

	public static List getKeyWordList(JSONObject json) {
		List ret = new ArrayList();
		try {
			JSONArray array = json.optJSONObject("data").getJSONArray(
					"keywordList");
			for (int idx = 0, l = array.length(); idx < l; ++idx) {
				ret.add(getKeyWord((JSONObject) array.opt(idx)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getIconUrl() {
		// Returns the stored icon path passed through Tool.getStandarUri, whereas toString prints
		// the raw stored value.
		return Tool.getStandarUri(iconUrl);
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return false;

	}

	public String toString() {
		return "SearchKeyword [keyword=" + keyword + ", iconUrl=" + iconUrl
				+ "]";
	}

}
