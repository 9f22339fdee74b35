/*
 * Displays a fixed two-entry list (ringtone and wallpaper categories, each with three sub-names)
 * through PersonalAdapter in a CustomListView. No data is fetched, so the list is filled and
 * marked complete in one pass inside onCreateView.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.adapter.PersonalAdapter;
import com.aldero.list.CustomListView;
import com.aldero.model.Personal;

import java.util.ArrayList;

public class FragmentPersonal extends Fragment {

	private View								view	= null;
	private Context								mContext;
	private ArrayList<Personal>					mDataList;
	private PersonalAdapter						mAdapter;
	private CustomListView	mListView;
	private View								v_loading;

	public static FragmentPersonal newInstance() {
		final FragmentPersonal fragment = new FragmentPersonal();
		return fragment;
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_personal, container, false);
		mListView = (CustomListView) view.findViewById(R.id.listview);
		v_loading = view.findViewById(R.id.v_loading);
		// The loading view is hidden at once, because the data is built locally below.
		v_loading.setVisibility(View.GONE);
		mContext = getActivity();

		Personal personal = new Personal();
		personal.mIconUrl = "http://android-wallpapers.25pp.com/20140710/0850/53bde36a01baa1_180x135.jpg";
		personal.mName = "手机铃声";
		personal.mSubNameI = "搞笑";
		personal.mSubNameII = "古典";
		personal.mSubNameIII = "欧美";
		// Each entry carries a numeric type for the adapter; the two entries use 2 and 1.
		personal.mType = 2;

		Personal personal2 = new Personal();
		personal2.mIconUrl = "http://android-wallpapers.25pp.com/20140710/0850/53bde36a01baa1_180x135.jpg";
		personal2.mName = "高清壁纸";
		personal2.mSubNameI = "美女";
		personal2.mSubNameII = "动漫";
		personal2.mSubNameIII = "明星";
		personal2.mType = 1;

		mDataList = new ArrayList<Personal>();
		mDataList.add(personal);
		mDataList.add(personal2);

		// The adapter gets a new Handler bound to the main thread, since onCreateView runs there.
		mAdapter = new PersonalAdapter(mContext, new Handler());
		mAdapter.setDataList(mDataList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Marks the load as finished immediately, because there is no further data to load.
		mListView.onLoadMoreComplete(true);
		return view;
	}

}
