/*
 * Models either a single ringtone or a ringtone category, both parsed from org.json objects.
 * getRingCate walks the data.RingList array and turns each element into a category through
 * getCate. getRing turns one track object into a Ring and derives its MP3 play URL from the
 * category and track IDs. The public fields double as getter and setter targets, and mState and
 * mItemView carry playback state and a view holder alongside the parsed data.
 */
package com.aldero.model;

import com.aldero.viewholder.RingItemViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ring extends BaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 正常类型
	 */
	public static final int TYPE_NORMAL = 1;
	/**
	 * 铃声分类
	 */
	public static final int TYPE_CATE = 2;

	public static final int RING_STATE_NOR = 0;
	public static final int RING_STATE_PLAY = 1;
	public static final int RING_STATE_WATTING = 2;

	public static final int CATE_NOT = -1;
	public static final int CATE_HOT = 1;
	public static final int CATE_NEW = 2;

	public String mRingName, mCateName, mCateID, mRingID, mPlayUrl, mDes,
			mIconUrl;
	/**
	 * Defaults to 0, which equals RING_STATE_NOR until a caller sets another state.
	 */
	public int mState;
	public RingItemViewHolder mItemView;

	// {"cateId":"22","iconUrl":"images/ringcate/m.jpg","cateName":"名人名言","Count":50}
	/**
	 * 根据json
	 * 
	 * @param json
	 * @return
	 */
	private static Ring getCate(JSONObject json) {
		// Copies cateId, iconUrl and cateName into the ID, icon and name fields and keeps the
		// count value as a string in mDes; optString gives an empty string for any absent key,
		// while a null json is caught and leaves every string field null.
		Ring r = new Ring();
		try {
			r.setmCateID(json.optString("cateId"));
			r.setmIconUrl(json.optString("iconUrl"));
			r.setmDes(json.optString("count"));
			r.setmCateName(json.optString("cateName"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	/**
	 * {"musicId":"1545","musicName":"0007","musicCount":"652","cateId":"14"}
	 * 
	 * @param json
	 * @return
	 */
	public static Ring getRing(JSONObject json) {
		Ring r = new Ring();
		try {
			r.setmCateID(json.optString("cateId"));
			r.setmRingID(json.optString("musicId"));
			r.setmRingName(json.optString("musicName"));
			// The URL is the fixed prefix, then the category ID, the track ID and 1.mp3; for
			// cateId 14 and musicId 1545 the path ends in 14/1545/1.mp3, and a missing key leaves
			// an empty segment because optString returns an empty string.
			String playUrl = "http://ring-cdn.example/lingsheng/"
					+ r.getmCateID() + "/" + r.getmRingID() + "/1.mp3";
			r.setmPlayUrl(playUrl);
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
	public static ArrayList getRingCate(JSONObject json) {
		// The raw list holds Ring category objects; a missing data object, a missing RingList
		// array or a non-object element is caught and printed, so the caller gets whatever entries
		// were added before the failure, possibly none.
		ArrayList ret = new ArrayList();
		try {
			JSONArray array = json.optJSONObject("data").getJSONArray(
					"RingList");
			for (int idx = 0, l = array.length(); idx < l; ++idx) {
				ret.add(getCate((JSONObject) array.opt(idx)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public String getmRingName() {
		return mRingName;
	}

	public String getmCateName() {
		return mCateName;
	}

	public String getmCateID() {
		return mCateID;
	}

	public String getmRingID() {
		return mRingID;
	}

	public String getmPlayUrl() {
		return mPlayUrl;
	}

	public String getmDes() {
		return mDes;
	}

	public String getmIconUrl() {
		return mIconUrl;
	}

	public void setmRingName(String mRingName) {
		this.mRingName = mRingName;
	}

	public void setmCateName(String mCateName) {
		this.mCateName = mCateName;
	}

	public void setmCateID(String mCateID) {
		this.mCateID = mCateID;
	}

	public void setmRingID(String mRingID) {
		this.mRingID = mRingID;
	}

	public void setmPlayUrl(String mPlayUrl) {
		this.mPlayUrl = mPlayUrl;
	}

	public void setmDes(String mDes) {
		this.mDes = mDes;
	}

	public void setmIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public RingItemViewHolder getmItemView() {
		return mItemView;
	}

	public void setmItemView(RingItemViewHolder mItemView) {
		this.mItemView = mItemView;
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
		return "Ring [mRingName=" + mRingName + ", mCateName=" + mCateName
				+ ", mCateID=" + mCateID + ", mRingID=" + mRingID
				+ ", mPlayUrl=" + mPlayUrl + ", mDes=" + mDes + ", mIconUrl="
				+ mIconUrl + ", mState=" + mState + "]";
	}

}
