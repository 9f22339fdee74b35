/*
 * Shows a two-tab ranking screen in which each tab is a FragmentRankSort built from its own key.
 * ViewPagerUtil links the pager, the two tab labels and the underline. The b_gotit button shows
 * mTitle when it is non-empty, otherwise the default label "排行", and clicking it finishes the
 * hosting activity.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.basic.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class FragmentRankBanner extends Fragment implements View.OnClickListener {

	private static final String KEY = "KEY";

	private String mTitle = null;
	private View view = null;

	private void initPager() {

		ViewPager mPager = (ViewPager) view.findViewById(R.id.viewPager);
		ArrayList<Fragment> list_fragment = new ArrayList<Fragment>();
		// FragmentRankSort parses these keys with Integer.valueOf, so they must stay decimal
		// integer strings.
		Fragment fragment1 = FragmentRankSort.newInstance("60012");
		Fragment fragment2 = FragmentRankSort.newInstance("60013");
		list_fragment.add(fragment1);
		list_fragment.add(fragment2);
		ImageView mBottomLine = (ImageView) view.findViewById(R.id.iv_bottomLine);
		TextView alltab = (TextView) view.findViewById(R.id.tv_rankTabGames);
		TextView discounttab = (TextView) view.findViewById(R.id.tv_rankTabGamesLibraryTop);
		// Tab order must match fragment order, so the first label goes with the first key.
		List<TextView> list_textView = new ArrayList<TextView>();
		list_textView.add(alltab);
		list_textView.add(discounttab);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Passes null as the page-change listener, so no IPagerChange callback is made.
		ViewPagerUtil mPagerUtil = new ViewPagerUtil(getActivity(), mPager, list_fragment, getChildFragmentManager(), list_textView, mBottomLine, metrics.widthPixels, null);
		mPagerUtil.init();
	}

	public static FragmentRankBanner newInstance(String key) {
		FragmentRankBanner fragment = new FragmentRankBanner();
		Bundle args = new Bundle();
		args.putString(KEY, key);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The button closes the whole hosting activity, not just this fragment.
			case R.id.b_gotit:
				getActivity().finish();
				break;
			default:
				break;
		}

	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_rank_banner, container, false);
		Button b_gotit = (Button) view.findViewById(R.id.b_gotit);
		b_gotit.setOnClickListener(this);
		if (!TextUtils.isEmpty(mTitle))
			b_gotit.setText(mTitle);
		else
			b_gotit.setText("排行");
		// Runs after view is assigned, because initPager looks up its widgets through view.
		initPager();
		return view;
	}

}
