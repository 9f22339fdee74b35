package com.aldero.coolhu;

import android.os.AsyncTask;
import android.widget.ListAdapter;

import com.aldero.adapter.MarketAdapter;
import com.aldero.list.CustomListView;
import com.aldero.model.HttpResult;
import com.aldero.util.HttpTool;

import java.util.ArrayList;

/**
 * Fetches the next page for the current tab, using the adapter's item count as the offset, and
 * merges it into that rank's cache.
 */
class GetDataTask extends AsyncTask<Void, Void, HttpResult> {

	private boolean hasMore;
	final PageCate pageCate;

	GetDataTask(PageCate page) {
		pageCate = page;
	}

	@Override
	protected HttpResult doInBackground(Void... params) {
		// Runs off the main thread and reads mPosition and mCurrentRank when it starts.
		return HttpTool.marketGameByTag(((MarketAdapter) pageCate.mAdapterList.get(pageCate.mPosition)).getCount(), pageCate.mCateg.getCategory(),
				pageCate.mCurrentRank.getName());
	}

	@Override
	protected void onPostExecute(HttpResult httpresult) {
		try {
			// Cleared before any other check so later load-more requests can start even after a
			// failed result.
			pageCate.mTask = null;
			// Only code 1 is treated as success; any other code leaves the list unchanged.
			if (httpresult.getmCode() != 1)
				return;
			// An empty page means the end of the list was reached.
			if (httpresult.getmDataList().size() <= 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}

			if (pageCate.mData.get(pageCate.mCurrentRank.getName()) == null) {
				pageCate.mData.put(pageCate.mCurrentRank.getName(), new ArrayList());
			}

			// append only items not already loaded for this rank
			for (int i = 0; i < httpresult.getmDataList().size(); i++) {
				if (!((ArrayList) (pageCate.mData.get(pageCate.mCurrentRank.getName()))).contains(httpresult.getmDataList().get(i)))
				((ArrayList) (pageCate.mData.get(pageCate.mCurrentRank.getName()))).add(httpresult.getmDataList().get(i));
			}

			((MarketAdapter) pageCate.mAdapterList.get(pageCate.mPosition)).setDataList(
					((ArrayList) (pageCate.mData.get(pageCate.mCurrentRank
							.getName()))));
			((CustomListView) pageCate.mListViewList.get(pageCate.mPosition)).onLoadMoreComplete(!hasMore);

			// With no items, the adapter is attached to the list view again.
			if (((MarketAdapter) pageCate.mAdapterList.get(pageCate.mPosition)).getCount() == 0) {
				((CustomListView) pageCate.mListViewList.get(pageCate.mPosition)).setAdapter((ListAdapter) pageCate.mAdapterList.get(pageCate.mPosition));
			}

			((MarketAdapter) pageCate.mAdapterList.get(pageCate.mPosition)).notifyDataSetChanged();
		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
