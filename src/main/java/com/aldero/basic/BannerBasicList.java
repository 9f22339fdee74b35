/*
 * Drives a paged game list shown in a BannerBasicListView. initListView wires the view, a
 * MarketAdapter and the shared data list, then empties the list and presses the view's more button
 * to start loading. Each load-more request runs LoadMoreDataAsynTask, which fetches into mTempList
 * in the background and then merges new games into mDataList on the UI thread. Only one task runs
 * at a time, since mTask is cleared only when a task completes. Paging stops once a fetch returns
 * between 1 and 19 games.
 */
package com.aldero.basic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.aldero.adapter.MarketAdapter;
import com.aldero.list.BannerBasicListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.Game;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.aldero.util.Util;

import java.util.ArrayList;

/**
 * 
 * [头部广告列表]
 */
public class BannerBasicList implements IOnLoadMoreListener, IOnMyItemListener,
		IOnRefreshListener {
	/**
	 * A gameType equal to this value marks a list with a header banner, which shifts click
	 * positions by one in onPress.
	 */
	private int TYPE = 30001;

	/** 游戏列表 */
	public MarketAdapter mAdapter = null;

	Context mContext = null;

	/** 用于展示数据 */
	public ArrayList mDataList = null;

	private boolean FLAG_BANNER = false;

	LoadMoreDataAsynTask mTask = null;

	ArrayList mTempList = null;

	/** 游戏类型 */
	int gameType = 1;

	/** rank的性别类型 */
	int iRankSex = 1;

	public boolean LORD_LIST_SELECT = false;

	/** 列表 */
	public BannerBasicListView mListView = null;

	/** 是否还有更多 */
	boolean hasMore = true;

	/**
	 * Skips the request while a task is in flight, after a short page has ended paging, or after
	 * release/unregister has dropped the adapter.
	 */
	private void excuteGetGame() {
		if (mTask == null && hasMore && mAdapter != null) {
			mTask = new LoadMoreDataAsynTask(this);
			Util.excute(mContext, mTask);
		}
	}

	private void initGame() {
		mDataList.clear();
		// The check always passes after clear. Emptying the list shared with the adapter and
		// pressing more starts the first load through OnLoadMore.
		if (mDataList.size() <= 0) {
			// 如果数据项为空，点击一下...
			mListView.clickMoreBtn();
		}
	}

	@Override
	public void OnLoadMore() {
		excuteGetGame();
	}

	@Override
	public void OnRefresh() {
		// do nothing
	}

	/**
	 * 初始化列表及各个监听
	 * 
	 * @param context
	 *            上下文
	 * @param contentView
	 *            包含列表的视图
	 * @param listViewId
	 *            BannerBasicListView id
	 * @param dataList
	 *            数据集合
	 * @param headViewIcon
	 *            头部图标
	 * @param headTips
	 *            头部提示，为空时移除头部
	 * @param gameType
	 *            游戏类型
	 * @param category
	 *            列表分类
	 */
	public void initListView(Context context, View contentView,
			int listViewId, ArrayList dataList, String headViewIcon,
			String headTips, int gameType, int category) {
		mContext = context;
		this.gameType = gameType;
		mDataList = dataList;

		if (gameType == TYPE) {
			// 确定有头部广告
			FLAG_BANNER = true;
		}

		if (this.mAdapter == null) {
			// Only gameType 60003 selects the three-argument MarketAdapter constructor. An adapter
			// that already exists is kept, along with its data list and category.
			if (gameType == 60003) {
				this.mAdapter = new MarketAdapter(mContext, new Handler(), true);
			} else {
				this.mAdapter = new MarketAdapter(mContext, new Handler());
			}
			this.mAdapter.setDataList(mDataList);
			this.mAdapter.setCategory(category);
		}

		mListView = (BannerBasicListView) contentView
				.findViewById(listViewId);
		mListView.setMyItemListener(this);
		mListView.setAdapter(this.mAdapter);
		mListView.setOnLoadMoreListener(this);
		// An empty or null headTips removes the header, so pull-to-refresh is wired only when tips
		// exist.
		if (!TextUtils.isEmpty(headTips)) {
			mListView.setHeadViewTips(headTips);
			mListView.setHeadViewIcon(headViewIcon);
			mListView.setOnRefreshListener(this);
		} else {
			mListView.removeHeadView();
		}
		this.mAdapter.reSetLoadArray();
		this.mAdapter.resetLoadedImg();

		initGame();
	}

	static class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {
		final BannerBasicList owner;

		LoadMoreDataAsynTask(BannerBasicList bannerbasiclist) {
			super();
			owner = bannerbasiclist;
		}

		private void onComplete() {
			// Clearing mTask first lets the next OnLoadMore start a new task.
			owner.mTask = null;
			if (owner.mListView != null) {
				// The list is hidden during the merge and shown again at the end.
				owner.mListView.setVisibility(View.GONE);
			}
			if (owner.mAdapter != null) {
				if (owner.mListView != null) {
					owner.mListView.onLoadMoreComplete(false);
				}
				if (owner.mTempList != null && owner.mTempList.size() > 0) {
					for (int i = 0; i < owner.mTempList.size(); i++) {
						Game item = (Game) owner.mTempList.get(i);
						// Uses Game's equals to skip games already present, so an overlapping page
						// adds only the new entries.
						if (!owner.mDataList.contains(item)) {
							owner.mDataList.add(item);
						}
					}
					owner.mAdapter.setDataList(owner.mDataList);
					owner.mAdapter.notifyDataSetChanged();
				}
				// A page of 1 to 19 games is taken as the last. For example, 12 results set
				// hasMore to false and remove the footer. An empty page leaves hasMore true.
				if (owner.mTempList.size() < 20
						&& owner.mTempList.size() > 0) {
					owner.hasMore = false;
					owner.mListView.removeFootView();
				}
			}
			if (owner.mListView != null) {
				owner.mListView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Replaces the buffer on the background thread before any early return, so onComplete
			// always finds a non-null mTempList.
			if (owner.mTempList != null) {
				owner.mTempList.clear();
				owner.mTempList = null;
			}
			owner.mTempList = new ArrayList();
			MarketAdapter adapter = owner.mAdapter;
			if (adapter == null) {
				return null;
			}
			switch (adapter.getCategory()) {
			case 1:
			case 6: {
				// Categories 1 and 6 fetch by game type and rank sex, passing the adapter's
				// current getCount(). Category 5 searches by mKeyWord. Any other category fetches
				// nothing.
				HttpTool.getGame(owner.mTempList, adapter.getCount(),
						owner.gameType, owner.iRankSex);
				break;
			}
			case 5:
				HttpTool.searchGames(owner.mTempList, owner.mKeyWord);
				break;
			default:
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// If release cleared mAdapter during the fetch, getCategory throws and the catch
				// below absorbs it.
				switch (owner.mAdapter.getCategory()) {
				case 1: {
					onComplete();
					break;
				}
				case 5: {
					onComplete();
					if (owner.mTempList.size() == 0) {
						Util.markText(owner.mContext, "换个关键词试试");
					}
					// A search shows a hint when it finds nothing, and always removes the footer,
					// so search results never page further.
					owner.mListView.removeFootView();
					break;
				}
				default: {
					onComplete();
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPress(int position) {
		try {
			// With a banner the header occupies position 0, so position 3 maps to item 2.
			int index = (FLAG_BANNER ? position - 1 : position);
			Game item = (Game) mAdapter.getItem(index);
			PageUtil.jump2GameDetail(mContext, item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (mListView != null) {
			mListView.recycleBitmap();
			mListView = null;
		}
		mAdapter = null;
	}

	/** 手动搜索的词 */
	String mKeyWord = null;

	/**
	 * Must be set before a category 5 load, because doInBackground reads mKeyWord directly.
	 */
	public void setKeyWord(String keyWord) {
		mKeyWord = keyWord;
	}

	/**
	 * 注销适配器
	 */
	public void unregister() {
		if (mAdapter != null) {
			mAdapter.unregister();
			mAdapter = null;
		}
	}
}
