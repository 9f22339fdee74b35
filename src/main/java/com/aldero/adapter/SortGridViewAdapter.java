/*
 * Shows Category entries from a raw list as icon-and-label cells and opens the ranking page for a
 * cell when it is tapped. getView reuses the tagged holder, initData fills in the label and icon,
 * and the click handler logs a statistic and starts PageSortRank with the label and category code.
 * refreshData swaps in a new list and triggers a redraw.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.coolhu.PageSortRank;
import com.aldero.model.Category;
import com.aldero.util.UMengUtil;
import com.aldero.viewholder.SortViewHolder;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 分类列表页适配器
 */
public class SortGridViewAdapter extends BaseAdapter {

	List ratioList = null;

	Context context = null;

	/**
	 * Kept as a field but reassigned on every getView, so it only refers to the row bound last.
	 */
	private SortViewHolder viewHolder = null;

	private FinalBitmap mFBmap;

	public SortGridViewAdapter(Context context, List callbackList) {
		this.context = context;
		this.ratioList = callbackList;
		mFBmap = FinalBitmap.create(this.context);
	}

	private void initData(int p, SortViewHolder viewHolder, List ratioCallbackList) {
		viewHolder.tv_name.setText(((Category) ratioCallbackList.get(p)).getStrLabel());

		// An empty or null icon URL skips the loader and leaves the image view as it is.
		if (!TextUtils.isEmpty(((Category) ratioCallbackList.get(p)).getStrIconUrl()))
			mFBmap.display(viewHolder.iv_icon, ((Category) ratioCallbackList.get(p)).getStrIconUrl());
	}

	@Override
	public int getCount() {
		return ratioList.size();
	}

	@Override
	public Object getItem(int position) {
		return ratioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sub_sort_item, null);
			viewHolder = new SortViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SortViewHolder) convertView.getTag();
		}
		initData(position, viewHolder, ratioList);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 统计 分类列表
				HashMap tmpMap = new HashMap();
				// The Category is read from ratioList when the cell is tapped, not when it is
				// bound. After refreshData, a tap uses the new list's entry at that position.
				tmpMap.put("Label", ((Category) ratioList.get(position)).getStrLabel());
				tmpMap.put("category", String.valueOf(((Category) ratioList.get(position)).getCategory()));
				UMengUtil.statistic(context, "1015", tmpMap);
				Intent intent = new Intent(context, PageSortRank.class);
				intent.putExtra("strLabel", ((Category) ratioList.get(position)).getStrLabel());
				intent.putExtra("category", ((Category) ratioList.get(position)).getCategory());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void refreshData(List ratioCallbackList) {
		// The list reference is replaced, not copied, so the caller's list becomes the adapter's
		// backing data.
		synchronized (this) {
			this.ratioList = ratioCallbackList;
			notifyDataSetChanged();
		}
	}

}
