package com.aldero.coolhu;

import android.os.AsyncTask;
import android.widget.ListAdapter;

import com.aldero.adapter.MarketAdapter;
import com.aldero.list.CustomListView;
import com.aldero.model.HttpResult;
import com.aldero.model.Rank;
import com.aldero.util.HttpTool;

import java.util.ArrayList;

/**
 * Fetches the next page for the tab current when it starts, using the adapter's item count as the
 * offset, and merges it into that rank's cache.
 */
class GetDataTask extends AsyncTask<Void, Void, HttpResult> {

	private boolean hasMore;
	final PageCate pageCate;
	final int mPosition;
	final Rank mRank;

	GetDataTask(PageCate page) {
		pageCate = page;
		mPosition = page.mPosition;
		mRank = page.mCurrentRank;
	}

	@Override
	protected HttpResult doInBackground(Void... params) {
		return HttpTool.marketGameByTag(((MarketAdapter) pageCate.mAdapterList.get(mPosition)).getCount(), pageCate.mCateg.getCategory(),
				mRank.getName());
	}

	@Override
	protected void onPostExecute(HttpResult httpresult) {
		try {
			// Cleared before any other check so later load-more requests can start even after a
			// failed result.
			pageCate.mTask = null;
			// a tab chosen while this page loaded had its request dropped
			if (pageCate.mPosition != mPosition && pageCate.mData.get(pageCate.mCurrentRank.getName()) == null)
				((CustomListView) pageCate.mListViewList.get(pageCate.mPosition)).clickMoreBtn(0);
			// Only code 1 is treated as success; any other code leaves the items unchanged.
			if (httpresult.getmCode() != 1) {
				((CustomListView) pageCate.mListViewList.get(mPosition)).onLoadMoreComplete(false);
				return;
			}
			// An empty page means the end of the list was reached.
			if (httpresult.getmDataList().size() <= 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}

			if (pageCate.mData.get(mRank.getName()) == null) {
				pageCate.mData.put(mRank.getName(), new ArrayList());
			}

			// append only items not already loaded for this rank
			for (int i = 0; i < httpresult.getmDataList().size(); i++) {
				if (!((ArrayList) (pageCate.mData.get(mRank.getName()))).contains(httpresult.getmDataList().get(i)))
				((ArrayList) (pageCate.mData.get(mRank.getName()))).add(httpresult.getmDataList().get(i));
			}

			((MarketAdapter) pageCate.mAdapterList.get(mPosition)).setDataList(
					((ArrayList) (pageCate.mData.get(mRank
							.getName()))));
			((CustomListView) pageCate.mListViewList.get(mPosition)).onLoadMoreComplete(!hasMore);

			// With no items, the adapter is attached to the list view again.
			if (((MarketAdapter) pageCate.mAdapterList.get(mPosition)).getCount() == 0) {
				((CustomListView) pageCate.mListViewList.get(mPosition)).setAdapter((ListAdapter) pageCate.mAdapterList.get(mPosition));
			}

			((MarketAdapter) pageCate.mAdapterList.get(mPosition)).notifyDataSetChanged();
		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
