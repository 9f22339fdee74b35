/*
 * Shows one list per rank of a category passed in the launching intent, with a four-column grid of
 * rank tabs above them; only the list at mPosition is visible. A message with what -936 on
 * mHandler carries the chosen Rank in obj and its index in arg1, and changeTag switches the
 * visible list. Loading a page goes through the list's load-more callback into excute, which
 * starts at most one GetDataTask. That task reads mPosition, mCurrentRank, mData and the two view
 * lists directly, clears mTask when it finishes and merges results into mData by rank name.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aldero.adapter.MarketAdapter;
import com.aldero.adapter.SortRankTopAdapter;
import com.aldero.list.CustomListView;
import com.aldero.list.SortGridView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.model.Category;
import com.aldero.model.Rank;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * {标签排序 }
 * 
 */
@SuppressLint("HandlerLeak")
public class PageCate extends BasicFragmentActivity implements View.OnClickListener,
		IOnLoadMoreListener {

	Category mCateg = null;
	/**
	 * Index of the visible tab, -1 until initParam reads it from the intent (default 0); changeTag
	 * compares new tab indexes against it.
	 */
	int mPosition = -1;
	private Handler mHandler;
	/**
	 * Maps a rank name to the ArrayList of items loaded for it; GetDataTask creates an entry only
	 * after a reply with code 1, so a missing entry means that tab has never loaded.
	 */
	HashMap mData;

	private SortRankTopAdapter mTopAdapter;
	Rank mCurrentRank;

	/**
	 * Holds one CustomListView per rank, in the same order as the category's rank list and
	 * mAdapterList, so one index selects a rank, its list and its adapter.
	 */
	List mListViewList;

	/**
	 * Non-null while a page request runs; GetDataTask sets it back to null in onPostExecute, which
	 * lets the next excute start a new task.
	 */
	GetDataTask mTask;
	List mAdapterList;

	/**
	 * Choosing the tab already shown only updates mCurrentRank; a new index relabels the title,
	 * swaps the visible list and loads a first page if none exists.
	 */
	final void changeTag(Message msg) {
		mCurrentRank = (Rank) msg.obj;
		int arg1 = msg.arg1;
		if (arg1 != mPosition) {
			mPosition = arg1;
			btn_back.setText(mCateg.getStrLabel() + "：" + mCurrentRank.getName());
			setListViewVisiable();
			// load the first page only for tabs that have no data yet
			if (mData.get(mCurrentRank.getName()) == null) {
				((CustomListView) mListViewList.get(mPosition))
						.clickMoreBtn(0);
			}
		}
	}

	/**
	 * A load requested while a task runs is dropped, which is why GetDataTask re-requests the
	 * first page for a tab chosen meanwhile that still has no data.
	 */
	private void excute() {
		if (mTask == null) {
			mTask = new GetDataTask(this);
			Util.excuteHttpResult(this, mTask);
		}
	}

	/**
	 * The handler is passed to every adapter built in initParam; only what -936 is treated as a
	 * tab change.
	 */
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -936:
					changeTag(msg);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Needs mHandler and the views, so it runs after initHandler and initView; a missing category
	 * extra or an out-of-range position throws, and returning false makes onCreate finish.
	 */
	private boolean initParam() {
		try {
			mCateg = (Category) getIntent().getSerializableExtra(
					"sort_rank_category");
			mPosition = getIntent()
					.getIntExtra("sort_rank_category_position", 0);
			mCurrentRank = (Rank) mCateg.getRankList().get(mPosition);
			mListViewList = new ArrayList();
			mAdapterList = new ArrayList();
			mData = new HashMap();
			mTopAdapter = new SortRankTopAdapter(this, mHandler);
			mTopAdapter.setDataList(mCateg.getRankList());
			mTopAdapter.setPosition(mPosition);
			mGridView.setAdapter(mTopAdapter);
			mTopAdapter.notifyDataSetChanged();
			// All lists are inflated and added to ll_main up front; switching tabs only changes
			// their visibility.
			for (int i = 0; i < mCateg.getRankList().size(); i++) {
				CustomListView lv = (CustomListView) LayoutInflater.from(this)
						.inflate(R.layout.listview, null);
				lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				lv.setOnLoadMoreListener(this);

				MarketAdapter adapter = new MarketAdapter(this, mHandler);
				adapter.reSetLoadArray();
				adapter.resetLoadedImg();

				mAdapterList.add(adapter);
				lv.setAdapter(adapter);
				mListViewList.add(lv);
				ll_main.addView(lv);
			}

			btn_back.setText(mCateg.getStrLabel() + "：" + mCurrentRank.getName());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.LEFT_BUTTON_ID);
		mGridView = (SortGridView) findViewById(R.id.top);
		ll_main = (LinearLayout) findViewById(R.id.main);
		btn_back.setOnClickListener(this);
		mGridView.setNumColumns(4);
	}

	@Override
	public void OnLoadMore() {
		excute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LEFT_BUTTON_ID:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_rank);
		initHandler();
		initView();
		// Requests the first page of the starting tab through its list, so it goes through the
		// same load-more path as later pages.
		if (initParam()) {
			setListViewVisiable();
			((CustomListView) mListViewList.get(mPosition))
					.clickMoreBtn(0);
		} else {
			Util.markText(this, "查询分类错误");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregister();
	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			// mCateg stays null when initParam failed, so the catch keeps the page-end call from
			// crashing onPause.
			MobclickAgent.onPageEnd("PageCate-" + mCateg.getStrLabel());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (mTopAdapter != null)
			mTopAdapter.notifyDataSetChanged();

		try {
			MobclickAgent.onPageStart("PageCate-" + mCateg.getStrLabel());
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListViewVisiable() {
		for (int i = 0; i < mListViewList.size(); i++) {
			if (mPosition == i) {
				((CustomListView) mListViewList.get(i)).setVisibility(View.VISIBLE);
			} else {
				((CustomListView) mListViewList.get(i)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called from onDestroy so each tab's adapter can release what it registered.
	 */
	public void unregister() {
		if (mAdapterList != null) {
			for (int i = 0; i < mAdapterList.size(); i++) {
				if (mAdapterList.get(i) != null) {
					((MarketAdapter) mAdapterList.get(i)).unregister();
				}
			}
		}
	}

	private SortGridView mGridView;
	private LinearLayout ll_main;
	private Button btn_back;
}
