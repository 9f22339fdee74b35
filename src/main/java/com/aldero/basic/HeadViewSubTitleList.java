/*
 * Keeps a sticky subtitle bar over a ListView of Game items grouped by subtitle. While the first
 * row is at the top, the bar is hidden. Otherwise it shows the subtitle of the data item at
 * firstVisibleItem - 1. When that item's subtitle differs from the one at firstVisibleItem, the
 * bar is pushed up by the first child's bottom edge. initView must run before any scrolling, and
 * setDataList changes the list the listener reads.
 */
package com.aldero.basic;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.model.Game;

import java.util.ArrayList;

/**
 * 
 * [带头部子分类类]
 */
public class HeadViewSubTitleList {
	private ListView mListView;

	LinearLayout ll_title;

	TextView tv_title;

	ArrayList mDataList;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param contentView
	 *            包含列表的视图
	 * @param listViewId
	 *            在该视图中的listView的ID
	 * @param llTitleId
	 *            标题栏layout id，列表首项可见时隐藏
	 * @param tvTitleId
	 *            在该视图中的子分类的TextView里的ID tv_title.setText(子分类的名字)
	 * @param dataList
	 *            数据集合
	 */
	public void initView(Context context, View contentView, int listViewId,
			int llTitleId, int tvTitleId, ArrayList dataList) {
		mListView = (ListView) contentView.findViewById(listViewId);
		tv_title = (TextView) contentView.findViewById(tvTitleId);
		ll_title = (LinearLayout) contentView.findViewById(llTitleId);
		mDataList = dataList;
		mListView.setOnScrollListener(new OnScrollListener() {

			// firstVisibleItem: 第一个可见条目的索引
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index 0 hides the bar, and every other index shows it before the title is
				// updated.
				if (firstVisibleItem != 0) {
					ll_title.setVisibility(View.VISIBLE);
				} else {
					ll_title.setVisibility(View.GONE);
				}
				if(mDataList.isEmpty())
					return ;
				Object obj = null;
				// Lists with fewer than two items keep whatever title and position the bar already
				// has.
				if(mDataList.size() < 2)
					return ;
				try {
					// At firstVisibleItem 0 this reads index -1, which throws and returns early,
					// so nothing more runs while the top row is visible.
					obj = mDataList.get(firstVisibleItem - 1);
				} catch (Exception e) {
					return;
				}
				Game lastData = (Game) obj;
				Game currentData = (Game) mDataList.get(firstVisibleItem);
				if (!lastData.getSubTitle().equals(currentData.getSubTitle())) {
					View view2 = mListView.getChildAt(0);
					if (view2 != null) {
						// 视图底部距离列表顶端的距离
						int bottom = view2.getBottom();
						// 标题栏高度
						int titleHeight = ll_title.getMeasuredHeight();
						int y = 0;
						// 如果小于标题栏高度，则把标题栏向上推
						if (bottom < titleHeight) {
							// With a child bottom of 30 and a bar height of 48, y is -18. The bar
							// then spans -18 to 30, so its bottom follows the outgoing row up.
							y = bottom - titleHeight;
						}
						// 取前一个数据
						lastData = (Game) mDataList.get(firstVisibleItem - 1);
						tv_title.setText(lastData.getSubTitle());
						ll_title.layout(0, y, ll_title.getMeasuredWidth(), ll_title
								.getMeasuredHeight()
								+ y);
					}
				} else {
					// Within one group the bar is pinned at the top with no offset.
					lastData = (Game) mDataList.get(firstVisibleItem - 1);
					tv_title.setText(lastData.getSubTitle());
					ll_title.layout(0, 0, ll_title.getMeasuredWidth(), ll_title
							.getMeasuredHeight());
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	public void setDataList(ArrayList dataList) {
		mDataList = dataList;
	}
}
