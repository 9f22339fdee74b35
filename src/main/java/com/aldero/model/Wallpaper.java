/*
 * Models either a wallpaper image or a wallpaper category parsed from org.json objects.
 * getWallPaperCate walks data.WpList and builds categories through getCate, which stores the
 * category name, count and icon URL. getWallPaper builds one image and derives three download URLs
 * from its category ID, image ID and format. Failures are printed and swallowed, so callers may
 * get partly filled objects or a partial list.
 */
package com.aldero.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wallpaper extends BaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 正常类型
	 */
	public static final int TYPE_NORMAL = 1;
	/**
	 * 背景分类
	 */
	public static final int TYPE_CATE = 2;

	public static final int CATE_NOT = -1;
	public static final int CATE_HOT = 1;
	public static final int CATE_NEW = 2;

	/**
	 * Category objects use mName, mDes and mUrlL for name, count and icon, while image objects use
	 * mImageID and the three mUrl fields.
	 */
	public String mCateID, mName, mDes, mUrlL, mUrlM, mUrlH, mImageID;

	// {"cateId":"22","iconUrl":"images/ringcate/m.jpg","cateName":"名人名言","Count":50}
	/**
	 * 根据json
	 * 
	 * @param json
	 * @return
	 */
	private static Wallpaper getCate(JSONObject json) {
		Wallpaper r = new Wallpaper();
		try {
			// optInt yields 0 for a missing or non-numeric cateId, so the stored ID becomes the
			// string 0.
			r.setmCateID(String.valueOf(json.optInt("cateId")));
			r.setmName(json.optString("cateName"));
			// Reads the capitalised Count key first, falls back to lowercase count, and ends with
			// an empty string if neither is present.
			r.setmDes(json.optString("Count", json.optString("count")));
			r.setmUrlL(json.optString("iconUrl"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	/**
	 * {"imageId":7449,"imageName":"怪兽","cateId":11,"cateName":"怪兽", "picCount":1}
	 * 
	 * @param json
	 * @return
	 */
	public static Wallpaper getWallPaper(JSONObject json) {
		Wallpaper r = new Wallpaper();
		try {
			// imageFmt

			String fmt = json.optString("imageFmt");
			r.setmImageID(json.optString("imageId"));
			r.setmCateID(String.valueOf(json.optInt("cateId")));
			// Suffix 1 goes to mUrlH, 2 to mUrlM and 3 to mUrlL; for cateId 11, imageId 7449 and
			// imageFmt jpg, mUrlH ends in 11/7449/1.jpg, and a missing imageFmt leaves each URL
			// ending in a bare dot.
			r.setmUrlH("http://wallpaper-cdn.example/bizhi/"
					+ r.getmCateID() + "/" + r.getmImageID() + "/1." + fmt);
			r.setmUrlM("http://wallpaper-cdn.example/bizhi/"
					+ r.getmCateID() + "/" + r.getmImageID() + "/2." + fmt);
			r.setmUrlL("http://wallpaper-cdn.example/bizhi/"
					+ r.getmCateID() + "/" + r.getmImageID() + "/3." + fmt);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	/**
	 * 获取对象集
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList getWallPaperCate(JSONObject json) {
		ArrayList ret = new ArrayList();
		try {
			JSONArray array = json.optJSONObject("data").getJSONArray("WpList");
			for (int idx = 0, l = array.length(); idx < l; ++idx) {
				ret.add(getCate((JSONObject) array.opt(idx)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public String getmName() {
		return mName;
	}

	public String getmUrlL() {
		return mUrlL;
	}

	public String getmUrlM() {
		return mUrlM;
	}

	public String getmUrlH() {
		return mUrlH;
	}

	public String getmCateID() {
		return mCateID;
	}

	public String getmImageID() {
		return mImageID;
	}

	public String getmDes() {
		return mDes;
	}

	public void setmName(String name) {
		mName = name;
	}

	public void setmUrlL(String urlL) {
		mUrlL = urlL;
	}

	public void setmUrlM(String urlM) {
		mUrlM = urlM;
	}

	public void setmUrlH(String urlH) {
		mUrlH = urlH;
	}

	public void setmCateID(String cateID) {
		mCateID = cateID;
	}

	public void setmImageID(String imageID) {
		mImageID = imageID;
	}

	public void setmDes(String des) {
		mDes = des;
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

		return "Wallpaper [mName=" + mName + ", mUrlL=" + mUrlL + ", mUrlM="
				+ mUrlM + ", mUrlH=" + mUrlH + ", mImageID=" + mImageID + "]";
	}

}
