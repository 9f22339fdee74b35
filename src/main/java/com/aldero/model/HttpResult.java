/*
 * Carries the outcome of an HTTP request: a code, two message fields, two result lists, a single
 * result object, a number and a has-more flag for paging. The static setHasMore reads hasMore
 * through Util.getIntFromJson and sets the flag true only when the value equals HAS_MORE_TRUE.
 * Both list getters create an empty list on first read.
 */
package com.aldero.model;

import com.aldero.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 该类用于保存http请求后的返回值
 * 
 */
public class HttpResult extends BaseObject {

	public static final int RESULT_OK = 1;
	public static final int RESULT_FAIL = 0;
	public static final int HAS_MORE_TRUE = 1;//有更多
	public static final int HAS_MORE_FALSE = 0;//没有更多
	
	private static final long serialVersionUID = 1L;
	/**
	 * Holds a generic unknown-error text until setmMessage replaces it.
	 */
	private String mMessage = "未知异常"; // 异常信息
	/**
	 * Starts at 0, the value of RESULT_FAIL, until a code is set.
	 */
	private int mCode = 0; // 返回的code
	private ArrayList mData; // 返回的List数据
	private String msg;
	private BaseObject mObj;
	private ArrayList mDataList;
	private int number;
	private boolean hasMore = false;

	public static void setHasMore(HttpResult mHttpResult,JSONObject object){
		// Example: hasMore 1 sets the flag true, while 0, 2 or any other value sets it false.
		if(Util.getIntFromJson(object, "hasMore")==HttpResult.HAS_MORE_TRUE){
			mHttpResult.setHasMore(true);
		}else{
			mHttpResult.setHasMore(false);
		}
	}
	
	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setmDataList(ArrayList list) {
		this.mDataList = list;
	}

	public ArrayList getmDataList() {
		if (null == mDataList) {
			mDataList = new ArrayList();
		}
		return mDataList;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList getmData() {
		if (mData == null) {
			mData = new ArrayList();
		}
		return mData;
	}

	public void setmData(ArrayList mData) {
		this.mData = mData;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public void setmCode(int mCode) {
		this.mCode = mCode;
	}

	public String getmMessage() {
		return mMessage;
	}

	public int getmCode() {
		return mCode;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}

	@Override
	public String toString() {
		return "HttpResult [mMessage=" + mMessage + ", mCode=" + mCode
				+ ", mDataList=" + mDataList + "]";
	}

	@Override
	public int hashCode() {
		return 0;
	}

	public BaseObject getmObj() {
		return mObj;
	}

	public void setmObj(BaseObject mObj) {
		this.mObj = mObj;
	}

}
