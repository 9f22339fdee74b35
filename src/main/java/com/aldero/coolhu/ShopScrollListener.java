/*
 * Watches the shop list's scrolling. It asks for more data when scrolling stops with the last row
 * visible, and tells the adapter which rows may now load images.
 */
package com.aldero.coolhu;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;

import com.aldero.adapter.BaseAdapterInterface;

import java.util.ArrayList;

class ShopScrollListener implements
        android.widget.AbsListView.OnScrollListener {
	
	final PageShopTab owner;
	/**
	 * One past the last visible position and the total count, both recorded on every onScroll for
	 * use when scrolling stops.
	 */
	int m_nLastItem ;
	int m_totalItemCount ;
	
	ShopScrollListener(PageShopTab pageshoptab) {
		owner = pageshoptab;
		m_nLastItem = 0;
		m_totalItemCount = 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		m_nLastItem = firstVisibleItem + visibleItemCount;
		m_totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 rows where positions 12 to 19 are visible, 12 + 8 equals the total of 20, so
		// stopping here asks for more.
		if (m_nLastItem == m_totalItemCount
				&& scrollState == SCROLL_STATE_IDLE) {
			owner.mListView.clickMoreBtn();
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			// Header rows are subtracted to get adapter positions: with one header and visible
			// rows 0 to 9, the range is -1 to 8, and -1 is skipped below.
			int firstVisibleItem = owner.mListView
					.getFirstVisiblePosition()
					- owner.mListView.getHeaderViewsCount();

			int lastVisibleItem = owner.mListView
					.getLastVisiblePosition()
					- owner.mListView.getHeaderViewsCount();

			ArrayList<Integer> mLoadedImgArray = new ArrayList<Integer>();

			for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
				if (i < 0) {
					continue;
				}
				mLoadedImgArray.add(i);
			}

			// An adapter wrapped in a HeaderViewListAdapter is unwrapped first so the visible set
			// reaches the real adapter, which then redraws.
			if (owner.mListView.getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter mAdapter = (HeaderViewListAdapter) owner.mListView
						.getAdapter();
				if (mAdapter.getWrappedAdapter() instanceof BaseAdapterInterface) {
					((BaseAdapterInterface) mAdapter.getWrappedAdapter())
							.setCanLoadImgArray(mLoadedImgArray);
					((BaseAdapterInterface) mAdapter.getWrappedAdapter())
							.updateChange();
				}
			} else {
				if (owner.mListView.getAdapter() instanceof BaseAdapterInterface) {
					((BaseAdapterInterface) owner.mListView.getAdapter())
							.setCanLoadImgArray(mLoadedImgArray);
					((BaseAdapterInterface) owner.mListView.getAdapter())
							.updateChange();
				}
			}
		}
	}

}
