/*
 * Binds a CustomListView to a market adapter chosen by a type code and pages games into a shared
 * list on demand. initListView must run first: it stores the context and game list, builds the
 * adapter once, and either triggers a first load when the list is empty or shows the given games.
 * Each load-more request starts a RankLoadMoreDataAsynTask that reads this object's fields, merges
 * fetched games into gameList, and clears mTask and possibly hasMore when it finishes.
 */
package com.aldero.basic;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.aldero.adapter.MarketAdapter;
import com.aldero.adapter.SortAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.Game;
import com.aldero.util.PageUtil;
import com.aldero.util.Util;

import java.util.ArrayList;

public class RankBasicList implements IOnLoadMoreListener, IOnRefreshListener, IOnMyItemListener {
	public CustomListView mListView = null;
	public MarketAdapter mAdapter = null;
	int iRankSex = 1;
	int gameType = 1;
	public ArrayList gameList = null;
	Context context = null;
	RankLoadMoreDataAsynTask mTask = null;
	ArrayList tempList = null;
	String keyWord = null;

	@Override
	public void OnLoadMore() {
		excuteGetGame();
	}

	@Override
	public void OnRefresh() {

	}

	private void excuteGetGame() {
		// Only one task runs at a time, because the task sets mTask back to null when it
		// completes; once a page adds no new game, hasMore is false and no further task starts.
		if (mTask == null && hasMore) {
			mTask = new RankLoadMoreDataAsynTask(this);
			Util.excute(context, mTask);
		}
	}

	private void initGame(int itype) {
		// An empty list makes the view click its more button; a non-empty list is pushed to the
		// adapter here only for types 60012 and 60013.
		if (gameList.size() <= 0) {
			mListView.clickMoreBtn();
		} else if (itype == 60012
				|| itype == 60013) {
			mAdapter.setDataList(gameList);
			mAdapter.notifyDataSetChanged();
		}
	}

	// with this type the list has a banner row in front of the items
	private int TYPE = 0X7531;
	private boolean FLAG_BANNER = false;


	public void initListView(Context context, View rootView, int ListViewId,
			ArrayList arrList, int type,int cate) {
		this.context = context;
        this.gameType=type;
		gameList = arrList;
		if (type == TYPE){
			FLAG_BANNER = true;
		}
		
		// The adapter is kept across calls, so its category is set only when it is first built;
		// unregister or release set it to null so the next call builds a fresh one.
		if (mAdapter == null) {
			if (type == 60003) {
				mAdapter = new MarketAdapter(context, new Handler(), true);
			} else if (type == 60004) {
				mAdapter = new MarketAdapter(true, context, new Handler());
			} else if (type == 60012
					|| type == 60013) {
				mAdapter = new SortAdapter(context, new Handler());
			} else {
				mAdapter = new MarketAdapter(context, new Handler());
			}
			mAdapter.setCategory(cate);
		}

		mListView = (CustomListView) rootView.findViewById(ListViewId);
		mListView.setMyItemListener(this);
		mListView.setAdapter(mAdapter);
		mAdapter.reSetLoadArray();
		mAdapter.resetLoadedImg();
		mListView.setOnLoadMoreListener(this);
		initGame(type);
	}

	public void unregister() {
		if (mAdapter != null) {
			mAdapter.unregister();
			mAdapter = null;
		}
	}

	@Override
	public void onPress(int position) {
		try {
			// With a banner row the list positions run one ahead of the adapter, so list position
			// 3 reads adapter item 2.
			int pos = FLAG_BANNER ? position-1:position;
			Game game = (Game) mAdapter.getItem(pos);
			PageUtil.jump2GameDetail(context, game);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setKeyWord(String string) {
		this.keyWord = string;

	}

	public void release() {
		mListView = null;
		mAdapter = null;
	}
	
	boolean hasMore = true;
}
