package com.aldero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment of the given list, in list order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList mFragmentList;

	/**
	 * The list is held as given, not copied; every element must be a Fragment, or getItem throws
	 * ClassCastException.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
