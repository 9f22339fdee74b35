/*
 * Shows one ranking list per category, with three sorts (HOT, SIZE, UPDATE) chosen through a
 * RadioGroup. Adapters are cached per category and sort key in mAdapterMap, while games already
 * paged in are kept per sort index in mDataList. iRankSex and mRankSex name the current sort as an
 * index and as a key. initListView must be called first to build these maps and wire the views;
 * refleshListView switches category. Each load-more request runs a SortRankLoadMoreDataAsynTask
 * that reads these fields and appends to the current sort's list.
 */
package com.aldero.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.dradelin.shichang.R;
import com.aldero.adapter.MarketAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.manager.GameManager;
import com.aldero.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 游戏排行list
 */
@SuppressLint("UseSparseArrays")
public class SortRankBasicList implements IOnLoadMoreListener, IOnRefreshListener {
	CustomListView mListView = null;
	private RadioGroup mRadioGroup = null;

	HashMap mDataList;
	GameManager mManager = null;
	int iRankSex = 1;
	protected String mRankSex = "HOT";
	int mCategoryID = 1;
	/**
	 * Last checked radio id; the listener ignores a repeat of it, and the starting value -1
	 * matches no button.
	 */
	int previousId=-1;

	/**
	 * Maps a category id to a map from sort key to its MarketAdapter; it is created only once and
	 * kept across initListView calls, so adapters are reused.
	 */
	HashMap mAdapterMap = null;

	@Override
	public void OnLoadMore() {
		// A new task is started for each load-more request; it captures the sort that is current
		// when it starts.
		Util.excute(mContext, new SortRankLoadMoreDataAsynTask(this));
	}

	@Override
	public void OnRefresh() {

	}

	final void initGame(int category, String rankSex) {
			mListView.clickMoreBtn();
	}

	private Context mContext = null;

	public void initListView(Context context, View rootView, int listViewId, int btnId, String TagName, String rankSex, int category) {
		mCategoryID = category;
		mContext = context;
		if (mAdapterMap == null) {
			mAdapterMap = new HashMap();
		}
		mDataList = new HashMap();
		// Loaded games are kept per sort index 1 to 3, matching iRankSex, and start empty again
		// when the category changes.
		mDataList.put(1, new ArrayList());
		mDataList.put(2, new ArrayList());
		mDataList.put(3, new ArrayList());

        mManager = GameManager.getIns();

        mRankSex = rankSex;
        mListView = (CustomListView) rootView.findViewById(listViewId);
        mListView.setOnLoadMoreListener(this);
        mRadioGroup = (RadioGroup) rootView.findViewById(btnId);
        mRadioGroup.setOnCheckedChangeListener(mListener);
        refleshListView(category, rankSex);
	}

	public void refleshListView(int category, String rankSex) {
		// Moving to a different category empties all three sort lists, for example going from
		// category 1 to 2; staying on the same category keeps them. initListView sets mCategoryID
		// first, so its own call never takes this branch.
		if (category != mCategoryID) {
			mDataList.put(1, new ArrayList());
			mDataList.put(2, new ArrayList());
			mDataList.put(3, new ArrayList());
		}
		mCategoryID = category;
		mRankSex = rankSex;

		// A category's adapters are built once, one per sort key, each seeded with GameManager's
		// list for that category and key.
		if (!mAdapterMap.containsKey(category)) {
			HashMap temp = new HashMap();
			mAdapterMap.put(category, temp);
			temp.put("HOT", new MarketAdapter(mContext, GameManager.getIns().getGameList(category, "HOT"), new Handler()));
			temp.put("SIZE", new MarketAdapter(mContext, GameManager.getIns().getGameList(category, "SIZE"), new Handler()));
			temp.put("UPDATE", new MarketAdapter(mContext, GameManager.getIns().getGameList(category, "UPDATE"), new Handler()));
		}
		// The adapter for the requested sort is shown at once; its category is set to 3 before the
		// radio check and to 1 after it.
		mListView.setAdapter(((MarketAdapter) ((HashMap) mAdapterMap.get(category)).get(rankSex)));
		((MarketAdapter) ((HashMap) mAdapterMap.get(category)).get(rankSex)).setCategory(3);

		// checking the button runs mListener for the new selection
		mRadioGroup.check(R.id.home_slide_menu_hot);
		((MarketAdapter) ((HashMap) mAdapterMap.get(category)).get(rankSex)).setCategory(1);
		initGame(category, rankSex);
	}

	private OnCheckedChangeListener mListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A repeated selection or a null group does nothing, so re-checking the current button
			// causes no reset.
			if (checkedId == previousId || group==null)
				return;
			previousId = checkedId;
			// Each button sets both the key used for adapter lookup and the index used for
			// mDataList and the server request; an unknown id keeps the previous sort.
			switch (checkedId) {
			case R.id.home_slide_menu_hot:
				mRankSex = "HOT";
				iRankSex = 1;
				break;
			case R.id.home_slide_menu_size:
				mRankSex = "SIZE";
				iRankSex = 2;
				break;
			case R.id.home_slide_menu_update:
				mRankSex = "UPDATE";
				iRankSex = 3;
				break;

			}
			initGame(mCategoryID, mRankSex);

			// refleshListView must already have created this category's entry, or the lookup below
			// throws.
			MarketAdapter adapter = (MarketAdapter) ((HashMap) mAdapterMap.get(mCategoryID)).get(mRankSex);

			adapter.setCategory(1);
			adapter.reSetLoadArray();
			adapter.resetLoadedImg();

			// The adapter is reset and given the games already paged in for this sort.
			adapter.setDataList((ArrayList) mDataList.get(iRankSex));

			if (mListView != null && adapter != null) {
				mListView.setAdapter(adapter);
			}

		}
	};

	/**
	 * Drops only the list view; adapters stay cached in mAdapterMap until unregister is called.
	 */
	public void release() {

		mListView = null;
	}
	
	/**
	 * Unregisters every cached adapter of every category; an exception stops the remaining ones
	 * and is only printed.
	 */
	public void unregister() {
        try {
            Iterator iter = mAdapterMap.values().iterator();
            while (iter.hasNext()) {
                HashMap adapters = (HashMap) iter.next();
                for (Object entry : adapters.values()) {
                    ((MarketAdapter) entry).unregister();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * hasMore and mTempList are written by SortRankLoadMoreDataAsynTask, which replaces mTempList
	 * on each run.
	 */
	boolean hasMore = true;
	ArrayList mTempList = null;

}
