/*
 * Hosts one wallpaper list. newInstance stores the category id, type and category type as
 * arguments, onCreate reads them back, and onCreateView hands them, with the inflated layout, to
 * WallpaperBasicList.init.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.basic.WallpaperBasicList;
import com.aldero.util.UMengUtil;
import com.umeng.analytics.MobclickAgent;

public class FragmentWallPaperCate extends Fragment {
	private static final String WALLPAPER_CATE_ID = "wallpaper_cate_id";
	private static final String WALLPAPER_TYPE = "wallpaper_type";
	private static final String WALLPAPER_CATE_TYPE = "wallpaper_cate_type";
	private String mCateID;
	private int mType;
	private int mCateType;
	private WallpaperBasicList mListView = null;
	private View view = null;

	/**
	 * Values go through the arguments bundle, so they are restored when the system recreates the
	 * fragment.
	 */
	public static FragmentWallPaperCate newInstance(String cateID, int type,
			int cateType) {
		FragmentWallPaperCate fragmentwallpapercate = new FragmentWallPaperCate();
		Bundle bundle = new Bundle();
		bundle.putString(WALLPAPER_CATE_ID, cateID);
		bundle.putInt(WALLPAPER_CATE_TYPE, cateType);
		bundle.putInt(WALLPAPER_TYPE, type);
		fragmentwallpapercate.setArguments(bundle);
		return fragmentwallpapercate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCateID = getArguments().getString(WALLPAPER_CATE_ID);
		mType = getArguments().getInt(WALLPAPER_TYPE);
		mCateType = getArguments().getInt(WALLPAPER_CATE_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list helper is built once per fragment and reused if the view is created again.
		if (mListView == null) {
			mListView = new WallpaperBasicList();
		}
		view = inflater.inflate(R.layout.wallpaper_list, container, false);
		mListView.init(getActivity(), view, mType, mCateID, mCateType);
		// Records a statistic tagged with the category id each time the view is built.
		UMengUtil.statistic(getActivity(), mCateID, "1058");
		return view;
	}

	/**
	 * onPageEnd here pairs with onPageStart in onResume under the same page name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentWallPaperCate");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentWallPaperCate");
	}
}
