/*
 * Holds two shared category lists, a general one and an application one, both created with its
 * single lazily made instance.
 */
package com.aldero.manager;

import java.util.ArrayList;
import java.util.List;

public class CategoryManager {
	private static CategoryManager mManager = null;
	private List mCateList = null;
	private List mAppCateList = null;		// categories of applications

	private CategoryManager() {
		mCateList = new ArrayList();
		mAppCateList = new ArrayList();
	}
	
	public static CategoryManager getIns() {
		if (mManager == null) {
			mManager = new CategoryManager();
		}
		return mManager;
	}
	
	public List getlAppCategories() {
		return mAppCateList;
	}
	
	public List getlCategories() {
		return mCateList;
	}
	
	/**
	 * Only the general list is cleared here. The next getIns builds a new instance with two fresh,
	 * empty lists.
	 */
	public void release() {
		if (mCateList != null) {
			mCateList.clear();
			mCateList = null;
		}
	
		mManager = null;
	}
}
