/*
 * Keeps a pinned section title over a ListView of games in step with scrolling. On each scroll the
 * title shows the subtitle of the first visible game. When the next game starts a new subtitle,
 * the title bar is shifted up by as much as the first row's bottom falls short of the bar's
 * height. setDataList swaps the list that the scroll listener reads.
 */
package com.aldero.basic;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.model.Game;

import java.util.ArrayList;

public class SubTitleList {

	private ListView mListView;
	TextView tv_title;
	LinearLayout ll_title;
	ArrayList mDataList;

	public void initView(final Context context, View view, int listViewId, int ll_title_id , int tv_title_id, final ArrayList dataList) {
		mListView = (ListView) view.findViewById(listViewId);
		tv_title = (TextView) view.findViewById(tv_title_id);
		ll_title = (LinearLayout) view.findViewById(ll_title_id);
		mDataList = dataList;
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Needs an entry at firstVisibleItem + 1 to read.
				if (!mDataList.isEmpty() && firstVisibleItem + 1 < mDataList.size()) {
					Game firstGame = (Game) mDataList.get(firstVisibleItem);
					Game nextGame = (Game) mDataList.get(firstVisibleItem + 1);
					if (!firstGame.getSubTitle().equals(nextGame.getSubTitle())) {
						// the next section's header pushes the current title up
						View v = view.getChildAt(0);
						if (v != null) {
							int TempValY = 0;
							// Example: with a 60 px bar and a first row whose bottom is at 20 px,
							// the bar is laid out from -40 to 20; once the bottom is 60 or more,
							// the bar stays at 0.
							int bottom = v.getBottom();
							int switchHeight = ll_title.getMeasuredHeight();
							if (bottom < switchHeight) {
								TempValY = bottom - switchHeight;
							}
							tv_title.setText(((Game) mDataList.get(firstVisibleItem)).getSubTitle());
							ll_title.layout(0, TempValY, ll_title.getMeasuredWidth(), ll_title.getMeasuredHeight() + TempValY);
						}
					}else{
						tv_title.setText(((Game) mDataList.get(firstVisibleItem)).getSubTitle());
						// Inside one section the bar is put back at its full, unshifted position.
						ll_title.layout(0, 0, ll_title.getMeasuredWidth(), ll_title.getMeasuredHeight());
					}

				}

			}
		});
	}

	public void setDataList(ArrayList dataList) {
		mDataList = dataList;
	}

}
