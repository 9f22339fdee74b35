/*
 * Lazily creates one shared banner list on the first getBannerList call. release clears that list
 * and drops both the list and the instance, so later calls start with fresh, empty ones.
 */
package com.aldero.manager;

import java.util.ArrayList;

public class BannerManger {
	private static BannerManger mManager = null;
	private ArrayList mDataList;
	
	private BannerManger() {
	}
	
	public static BannerManger getIns() {
		if (mManager == null) {
			mManager = new BannerManger();
		}
		return mManager;
	}
	
	public ArrayList getBannerList(){
		if (null == mDataList) {
			mDataList = new ArrayList();
		}
		return mDataList;
	}
	
	public void release() {
		if (null != mDataList) {
			mDataList.clear();
			mDataList = null;
		}
		
		mManager =null;
	}
	
}
