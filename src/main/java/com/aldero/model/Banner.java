/*
 * Parses banner entries out of a JSON response and holds each banner's image, link target and
 * promotional text. getBanner reads the bannerList array inside data and builds one Banner per
 * element. It then branches on the isLink value: types 1 and 5 store baLink as a game id together
 * with a game name, and type 3 parses baLink as an integer category id. Image URLs are normalized
 * with Tool.getStandarUri on each read.
 */
package com.aldero.model;

import com.aldero.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告实体
 * 
 */
public class Banner extends BaseObject {
	/**
	 * These are the isLink values getBanner handles. Any other value leaves the game id null, the
	 * game name at its default and the category id at 0.
	 */
	public static final int BANNER_GAMEID = 1;
	public static final int BANNER_CATEGORY = 3;

	public static final int ITEM_GAMEID = 5;


	private static final long serialVersionUID = 1L;
	private String imageUrl = null;
	private String imageName;
	private String gameId = null;
	/**
	 * Keeps this default only when the link type is not 1 or 5. Those two types overwrite it with
	 * gamename, which becomes an empty string when the field is absent.
	 */
	private String gameName = "应用名";
	/**
	 * Holds the raw isLink value and stays -1 until getBanner sets it.
	 */
	private int category = -1;
	/**
	 * Category id taken from baLink for link type 3; it stays 0 for every other type and is read
	 * through getGameCategory.
	 */
	private int cate = 0;
	private String bannerID = null;
	private String strMarketdoBanner;
	private String editTime;
	
	private String userID = null;


	public static void getBanner(JSONObject jObj, ArrayList<Banner> bannerlist) {

		// Any exception, such as a missing data object or a non-numeric isLink, is printed and
		// stops the loop. Banners added before the failure remain in bannerlist.
		try {
			JSONObject openrecord = jObj.optJSONObject("data");
			JSONArray openrecordlistrow = openrecord.optJSONArray("bannerList");
			if (openrecordlistrow != null) {
				int length = openrecordlistrow.length();
				Banner bannerobj;
				JSONObject jobj;
				for (int i = 0; i < length; ++i) {
					bannerobj = new Banner();
					jobj = openrecordlistrow.optJSONObject(i);

					// Unlike the optString reads, getInt throws when isLink is missing or not
					// numeric, which ends parsing.
					bannerobj.setCategory(jobj.getInt("isLink"));
					bannerobj.setImageUrl(jobj.optString("baImg"));
					bannerobj.setBannerID(jobj.optString("baID"));
					bannerobj.setStrMarketdoBanner(jobj.optString("xuanchuan"));
					bannerobj.setImageName(jobj.optString("imageName"));
					bannerobj.setEditTime(jobj.optString("updateTime"));
					
					switch (bannerobj.getCategory()) {
					case BANNER_GAMEID:
						bannerobj.setGameId(jobj.optString("baLink"));
						bannerobj.setGameName(jobj.optString("gamename"));
						break;
					case BANNER_CATEGORY:
						// Example: baLink "12" gives category id 12, while an empty or non-numeric
						// baLink throws NumberFormatException and stops the loop.
						bannerobj.setGameCategory(Integer.parseInt(jobj.optString("baLink")));// 注意这里是分类ID
						break;
					case ITEM_GAMEID:
						bannerobj.setGameId(jobj.optString("baLink"));
						bannerobj.setGameName(jobj.optString("gamename"));
						break;
					default:

					}
					// Every parsed element is appended, including those whose link type fell to
					// the default branch.
					bannerlist.add(bannerobj);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}

	public void setStrMarketdoBanner(String bannerMarketdo) {
		this.strMarketdoBanner = bannerMarketdo;
	}

	public String getStrMarketdoBanner() {
		return strMarketdoBanner;
	}

	public void setBannerID(String ID) {
		this.bannerID = ID;
	}

	public String getBannerID() {
		return bannerID;
	}

	public int getGameCategory() {
		return cate;
	}

	public void setGameCategory(int categoryID) {
		this.cate = categoryID;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImageUrl() {
		
		// Normalization happens on every read; toString still prints the stored raw value.
		return Tool.getStandarUri(imageUrl);
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getEditTime() {
		return editTime;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	@Override
	public String toString() {
		return "Banner [strImageUrl=" + imageUrl + ", imageName=" + imageName
				+ "]";
	}

	@Override
	public boolean equals(Object o) {
		// Banners compare by imageName alone.
		if ((o instanceof Banner) && ((Banner) o).imageName.equals(imageName)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A constant hash means banners that are equal by imageName always share a hash.
		return 0;
	}

}
