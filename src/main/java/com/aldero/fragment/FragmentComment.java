/*
 * Shows a paged list of comments for one game id and reloads it on request. excute starts a
 * CommentTask only when no task is running and a game id is set. complete clears that task, merges
 * the result into mCommentList, updates the list footer and the empty-tips view, and refreshes the
 * adapter. Loads start when the view is created, when the list asks for more, when setGameId gets
 * an id while the list is empty, and in onResume when the list is empty or a stored preference
 * flag asks for a refresh. getNewComment makes the next successful result replace the list instead
 * of appending, and is reset after every completion.
 */
package com.aldero.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.adapter.CommentAdapter;
import com.aldero.constants.AlderoApplication;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.model.HttpResult;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FragmentComment extends Fragment implements IOnLoadMoreListener {

	private CustomListView mCommentListView;
	private CommentAdapter mAdapter;
	ArrayList mCommentList;
	String mGameID;
	/**
	 * Sent with the request and read in complete; when true the next successful result replaces
	 * the list.
	 */
	boolean getNewComment = false;
	private CommentTask mTask;
	private TextView tv_tips;
	private View view = null;

	public FragmentComment() {
	}

	final void complete(HttpResult result) {
		// Cleared first, even on failure, so the next trigger can start another request.
		mTask = null;
		// Only code 1 with a non-null data list changes the list; any other result keeps the
		// current comments.
		if (result.getmDataList() != null && result.getmCode() == 1) {
			if (getNewComment) {
				mCommentList.clear();
			}
			mCommentList.addAll(result.getmDataList());
		}
		// The flag passed means no more pages: hasMore false gives onLoadMoreComplete(true).
		if (!result.isHasMore()) {
			mCommentListView.onLoadMoreComplete(true);
		} else {
			mCommentListView.onLoadMoreComplete(false);
		}
		if (mCommentList.size() > 0) {
			tv_tips.setVisibility(View.GONE);
			mCommentListView.setVisibility(View.VISIBLE);
		} else {
			tv_tips.setVisibility(View.VISIBLE);
			mCommentListView.setVisibility(View.GONE);
		}
		mAdapter.setDataList(mCommentList);
		mAdapter.notifyDataSetChanged();
		getNewComment = false;
	}

	/**
	 * 执行任务
	 * */
	private void excute() {
		// A non-null mTask means a request is in flight, so extra triggers during a load are
		// dropped.
		if (mTask == null && mGameID != null) {
			mTask = new CommentTask(FragmentComment.this);
			Util.excuteHttpResult(getActivity(), mTask);
		}
	}

	public static FragmentComment newInstance() {
		FragmentComment fragment = new FragmentComment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void OnLoadMore() {
		excute();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_comment, container, false);
		mCommentListView = (CustomListView) view
				.findViewById(R.id.lv_comment_list);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);

		// Created once and kept if the view is rebuilt, so comments already loaded survive.
		if (mAdapter == null) {
			mAdapter = new CommentAdapter(getActivity(), new Handler());
			mCommentList = new ArrayList();
		}
		mCommentListView.setAdapter(mAdapter);
		mCommentListView.setFocusable(false);
		mCommentListView.setOnLoadMoreListener(this);
		mAdapter.reSetLoadArray();
		mAdapter.resetLoadedImg();
		excute();

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentComment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragmentComment");
		if (mCommentList.size() == 0) {
			excute();
		}
		boolean isReflash = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getBoolean("tag_reflash_comment", false);
		// The preference is reset right after the reload starts, so one setting of the flag
		// triggers one refresh.
		if (isReflash) {
			getNewComment = true;
			excute();
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putBoolean("tag_reflash_comment", false).commit();
		}
	}

	public void setGameId(String mGameID) {
		this.mGameID = mGameID;
		// mCommentList is null until onCreateView, so an id set earlier is only stored, and the
		// load starts when the view is created.
		if (mCommentList != null && mCommentList.size() == 0
				&& this.mGameID != null) {

			excute();
		}
	}
}
