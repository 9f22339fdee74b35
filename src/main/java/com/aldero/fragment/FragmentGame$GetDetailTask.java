/*
 * Loads a game's detail off the main thread by calling HttpTool.getGameDetail on the owning
 * fragment's mGame. Back on the UI thread it either fills the page through setDetailContent or
 * hides the loading view and reports the failure. Success is kept in a flag because doInBackground
 * swallows its exceptions, and a cancel flag turns onPostExecute into a no-op.
 */
package com.aldero.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.util.HttpTool;
import com.aldero.util.Util;

/**
 * 网络通信获取 游戏 详情内容
 * 
 */
class FragmentGame$GetDetailTask extends AsyncTask<Void, Void, Void> { // 获取详情
	boolean isSuccess = false;
	boolean isCancel = false;
	final FragmentGame fragment ;
	
	FragmentGame$GetDetailTask(FragmentGame game){
		fragment = game;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpTool.getGameDetail(fragment.mGame);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		isCancel = true;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if (isCancel) {
			return; // 如果该线程已经取消了，直接返回;
		}
		// Clearing the reference lets the fragment's excute start a new task later.
		fragment.mTask = null;
		if (isSuccess) {
			
			fragment.setDetailContent();
			
		} else { // 失败了，给用户提示
			fragment.ll_loading.setVisibility(View.GONE);
			if (fragment.mGame.getGameId() != null
					&& !"".equals(fragment.mGame.getGameId())) {
				// 获取游戏id成功,但是获取详细
				// 失败
				Util.markText(fragment.mContext, "获取详细信息失败，请稍后再试!");
			} else {
				// 连游戏id都获取失败了
				Util.markText(fragment.mContext, "该软件未收录!");
				fragment.getActivity().finish();
			}
		}
	}
}
