/*
 * Shows one ranking list chosen by the key passed to newInstance. Each onCreateView clears the
 * GameManager list cached under ("MOSTNEW", key) and hands that same list to a RankBasicList,
 * together with the key parsed as an integer. Analytics page names add the key, for example
 * "RankSortFragment-60012".
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.basic.RankBasicList;
import com.aldero.manager.GameManager;
import com.umeng.analytics.MobclickAgent;

public class FragmentRankSort extends Fragment {

	private static final String KEY			= "KEY";
	private String				DEFAULT		= "default value";

	private String				mKey;
	private RankBasicList mListView	= null;

	private View				view		= null;

	public static FragmentRankSort newInstance(final String key) {
		final FragmentRankSort fragment = new FragmentRankSort();
		final Bundle args = new Bundle();
		args.putString(KEY, key);
		fragment.setArguments(args);
		return fragment;
	}

	
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		// Without arguments mKey becomes DEFAULT, which Integer.valueOf in onCreateView cannot
		// parse; newInstance always sets arguments.
		mKey = (args != null) ? args.getString(KEY) : DEFAULT;

	}

	
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// The list wrapper is kept across view recreations and created only once per fragment.
		if (mListView == null) {
			mListView = new RankBasicList();
		}

		view = inflater.inflate(R.layout.fragment_rank, container, false);

		// Clearing before initListView makes each new view start from an empty shared list.
		GameManager.getIns().getGameList("MOSTNEW", mKey).clear();

		mListView.initListView(
				getActivity(),
				view,
				R.id.rank_list,
				GameManager.getIns().getGameList("MOSTNEW", mKey),
				Integer.valueOf(mKey),
				1);

		return view;
	}

	
	public void onDestroy() {
		// Uses mListView, which is set only in onCreateView.
		mListView.unregister();
		super.onDestroy();
	}

	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RankSortFragment" + "-" + mKey);
	}

	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RankSortFragment" + "-" + mKey);
	}

}
