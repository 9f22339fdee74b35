package com.aldero.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用评论，评分为0-10，0表示未评分
 */
public class MarketComment extends BaseObject {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String content;
	private String time;
	private float rating;

	/**
	 * data: {"Comment":[{"userName","content","time","rating"}]}
	 */
	public static void getCommentList(ArrayList list, JSONObject data) {
		// The list is appended to, never cleared; null data or no Comment array leaves it
		// unchanged.
		if (data == null)
			return;
		JSONArray array = data.optJSONArray("Comment");
		if (array == null)
			return;
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			// Non-object entries are skipped, so the list may gain fewer items than the array
			// holds.
			if (json == null)
				continue;
			MarketComment comment = new MarketComment();
			comment.userName = json.optString("userName");
			comment.content = json.optString("content");
			comment.time = json.optString("time");
			// A missing or non-numeric rating becomes 0, the unrated value.
			comment.rating = (float) json.optDouble("rating", 0);
			list.add(comment);
		}
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public float getRating() {
		return rating;
	}

	@Override
	public boolean equals(Object o) {
		// Identity equality: two comments with the same fields are still different.
		return this == o;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return "MarketComment [userName=" + userName + ", time=" + time
				+ ", rating=" + rating + "]";
	}
}
