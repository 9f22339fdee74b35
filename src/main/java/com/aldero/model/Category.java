/*
 * Holds one category parsed from JSON: its id, label, icon URL, game count, tag position and a
 * list of Rank entries. getCateData reads the array named by fieldname and turns each element's
 * id, iconUrl and name into a Category. Each tag in the element's subList becomes a Rank added to
 * that category. The icon URL is normalized on read, and categories compare by id.
 */
package com.aldero.model;

import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category extends BaseObject {
	public static final String LABEL_STRING = "strLabel";
	public static final String CATEGORY_STRING = "category";
	private static final long serialVersionUID = 1L;
	private String strLabel = ""; // 名称
	private String strIconUrl = ""; // 图标路径
	private int category = 0; // 分类
	private int gameSize = 0; // 这个category下有多少个游戏
	/**
	 * Created empty on the first getRankList call, so callers can add to it without a null check.
	 */
	private ArrayList mRankList;// ranklist
	/**
	 * Starts at -1 until setTagPosition is called.
	 */
	private int mTagPosition = -1;

	public static ArrayList getCateData(JSONObject allCate, String fieldname) {
		ArrayList list = new ArrayList();
		// Any exception ends parsing. The returned list holds only the categories built before the
		// failure, possibly none, and the error is printed.
		try {
			JSONArray all = allCate.getJSONArray(fieldname);
			for (int i = 0; i < all.length(); i++) {
				Category category = new Category();
				JSONObject object = (JSONObject) all.opt(i);
				category.setID(Util.getIntFromJson(object, "id"));
				category.setStrIconUrl(object.optString("iconUrl"));
				category.setStrLabel(object.optString("name"));
				JSONArray iofo = object.optJSONArray("subList");
				if (iofo != null) {
					for (int j = 0; j < iofo.length(); j++) {
						JSONObject jobj = (JSONObject) iofo.opt(j);
						Rank rank = new Rank();
						rank.setName(jobj.optString("tag"));
						// getRankList creates the list on demand, so this add never reaches a null
						// list.
						category.getRankList().add(rank);
					}
				}
				list.add(category);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 设置标签位置
	 * 
	 * @param tapPosition
	 */
	public void setTagPosition(int tapPosition) {
		this.mTagPosition = tapPosition;
	}

	/**
	 * 获取标签位置
	 * 
	 * @return
	 */
	public int getTagPosition() {
		return mTagPosition;
	}

	public void setGameNums(int gameNums) {
		this.gameSize = gameNums;
	}

	public int getGameSize() {
		return gameSize;
	}

	public int getCategory() {
		return category;
	}

	public ArrayList getRankList() {
		if (mRankList == null) {
			mRankList = new ArrayList();
		}
		return mRankList;
	}

	public String getStrIconUrl() {
		return Tool.getStandarUri(strIconUrl);
	}

	public String getStrLabel() {
		return strLabel;
	}

	public void setID(int cate) {
		this.category = cate;
	}

	public void setRankList(ArrayList ranks) {
		this.mRankList = ranks;
	}

	public void setStrIconUrl(String strUrl) {
		this.strIconUrl = strUrl;
	}

	public void setStrLabel(String label) {
		this.strLabel = label;
	}

	@Override
	public boolean equals(Object o) {
		if ((o instanceof Category)
				&& ((Category) o).category == this.category)
			return true;
		return false;
	}

	@Override
	public String toString() {
		return "Category [strLabel=" + strLabel + ", strIconUrl=" + strIconUrl
				+ ", category=" + category + ", mRankList=" + mRankList + "]";
	}

	@Override
	public int hashCode() {
		return 0;
	}

}
