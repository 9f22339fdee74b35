/*
 * Fetches the next page for the sort selected in a SortRankBasicList and appends it to that sort's
 * list. onPreExecute captures the sort key, index and target list on the main thread, so a sort
 * change during the request does not redirect the page. doInBackground fills owner.mTempList.
 * onPostExecute merges new entries, sets hasMore, and redraws the list only if the sort is
 * unchanged.
 */
package com.aldero.basic;

import android.os.AsyncTask;

import com.aldero.adapter.MarketAdapter;
import com.aldero.model.BaseObject;
import com.aldero.util.HttpTool;

import java.util.ArrayList;
import java.util.HashMap;

class SortRankLoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected void onPreExecute() {
		mRankSex = owner.mRankSex;
		mSortIndex = owner.iRankSex;
		mBucket = (ArrayList) owner.mDataList.get(mSortIndex);
	}

	@Override
	protected Void doInBackground(Void... params) {

		if (owner.mTempList != null) {
			owner.mTempList.clear();
			owner.mTempList = null;
		}

		owner.mTempList = new ArrayList();
		// Passes the count already in this sort's list, for example 40, so the next request
		// continues after those 40 games.
		HttpTool.getGame2(owner.mTempList, mBucket.size(), owner.mCategoryID,
				mSortIndex);

		if (owner.mTempList.size() <= 0) {
			owner.hasMore = false;
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Void result) {
		ArrayList gamelist = null;
		try {
			// hasMore restarts as false and turns true only if at least one fetched entry was not
			// already in the list, replacing the value set in the background.
			owner.hasMore = false;
			// The category is read as it is now, but the sort key is the one captured before the
			// request.
			MarketAdapter adapter = ((MarketAdapter) ((HashMap) owner.mAdapterMap.get(owner.mCategoryID)).get(mRankSex));
			gamelist = mBucket;
			if (adapter != null) {
				if (owner.mListView != null) {
					owner.mListView.onLoadMoreComplete(false);
				}
				if (owner.mTempList != null) {
					for (int i = 0; i < owner.mTempList.size(); i++) {
						BaseObject f = (BaseObject) owner.mTempList.get(i);
						if (!gamelist.contains(f)) {
							gamelist.add(f);
							owner.hasMore = true;
						}
					}
				}
				adapter.setDataList(gamelist);
				// a sort chosen while this page loaded had its request dropped
				if (!mRankSex.equals(owner.mRankSex)) {
					// If the newly chosen sort has nothing loaded yet, the more button is clicked
					// for it.
					if (((ArrayList) owner.mDataList.get(owner.iRankSex)).size() == 0)
						owner.mListView.clickMoreBtn();
					return;
				}
				if (gamelist.size() <= 0) {
					owner.mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();

				if (owner.hasMore == false) {
					owner.mListView.removeFootView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SortRankLoadMoreDataAsynTask(SortRankBasicList sortRankBasicList) {
		owner = sortRankBasicList;
	}

	final SortRankBasicList owner;

	private Object mRankSex;

	private int mSortIndex;

	private ArrayList mBucket;
}
