/*
 * Loads recommendations for mGameID in an AsyncTask and shows them in a CustomListView, or shows
 * tv_tips when there are none. mTask is non-null while a load runs, so excute starts at most one
 * task at a time and does nothing without a game id. Loads start from onCreateView, from onResume
 * and setGameId when the list is empty, and from load-more. complete clears mTask, updates the
 * data and switches between list and tips.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldero.adapter.SortAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.model.HttpResult;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FragmentRecommend extends Fragment implements IOnLoadMoreListener {

	private View						view		= null;
	private GetRecommandGame			mTask;
	String								mGameID;
	private ArrayList					mDataList;
	private CustomListView				mListView;
	private TextView					tv_tips;
	private SortAdapter					mAdapter	= null;

	final void complete(HttpResult result) {
		// Clearing mTask first lets the next excute start a new task.
		mTask = null;
		// The list is not paged, so each load with data replaces the data. A null result would
		// throw here.
		if (result.getmDataList().size() > 0) {
			mDataList.clear();
		}
		mDataList.addAll(result.getmDataList());
		// For example, 5 old items and an empty result keep the 5 items and the list stays
		// visible; 3 new items replace them.
		if (mDataList.size() > 0) {
			tv_tips.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			tv_tips.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		mAdapter.setDataList(mDataList);
		mAdapter.notifyDataSetChanged();
		mListView.onLoadMoreComplete(true);
	}

	private void excute() {
		// Skips when a task is already running or no game id has been set.
		if (mTask == null && mGameID != null) {
			mTask = new GetRecommandGame();
			Util.excuteHttpResult(this.getActivity(), mTask);
		}
	}

	/**
	 * 推荐列表
	 */
	class GetRecommandGame extends AsyncTask<Void, Void, HttpResult> {

		@Override
		protected HttpResult doInBackground(final Void... aVoid) {
			// Runs on a background thread; the result reaches complete on the main thread through
			// onPostExecute.
			return HttpTool.recommendList(mGameID);
		}

		@Override
		protected void onPostExecute(final HttpResult result) {
			complete(result);
		}
	}

	public static FragmentRecommend newInstance() {
		final FragmentRecommend fragment = new FragmentRecommend();
		final Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 加载更多
	 */
	
	public void OnLoadMore() {
		excute();
	}

	
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_recommend, container, false);
		mListView = (CustomListView) view.findViewById(R.id.listview);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);

		// The adapter and its data list survive view recreation; only the list view and tips are
		// rebound.
		if (mAdapter == null) {
			mDataList = new ArrayList();
			mAdapter = new SortAdapter(getActivity(), new Handler(), false);
			mAdapter.setDataList(mDataList);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadMoreListener(this);
		// Resets the adapter's load and image tracking for the newly bound list view.
		mAdapter.reSetLoadArray();
		mAdapter.resetLoadedImg();
		excute();
		return view;
	}

	
	public void onDestroy() {
		super.onDestroy();
		unregister();
	}

	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentRecommend");
	}

	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentRecommend");

		// mDataList is created in onCreateView, which runs before onResume.
		if (mDataList.size() == 0) {
			excute();
		}
	}

	
	public void onStop() {
		// Unregisters both here and in onDestroy; the null check in unregister covers a fragment
		// whose view was never created.
		unregister();
		super.onStop();
	}

	public void setGameId(final String gameId) {
		mGameID = gameId;
		// Before onCreateView mDataList is null, so only the id is stored and the load starts from
		// onCreateView's excute.
		if (mDataList != null && mDataList.size() == 0) {

			excute();
		}
	}

	public void unregister() {
		if (mAdapter != null) {
			mAdapter.unregister();
		}
	}

}
