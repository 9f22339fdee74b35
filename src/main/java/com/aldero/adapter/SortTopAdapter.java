/*
 * Shows top-level Category entries as icon-and-label cells and opens a category's ranking when one
 * is tapped. getView reuses the tagged holder and initData fills in the label and icon from
 * getItem. The click handler jumps to the sort rank page and logs a statistic with the category
 * name and the cell position.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.model.Category;
import com.aldero.util.PageUtil;
import com.aldero.util.UMengUtil;
import com.aldero.viewholder.SortViewHolder;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 分类列表页适配器
 */
public class SortTopAdapter extends AbstractBaseAdapter {

	Context mContext = null;

	private SortViewHolder viewHolder = null;

	private FinalBitmap mFBmap;

	public SortTopAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
		mFBmap = FinalBitmap.create(mContext);
	}

	// 友盟数据
	final HashMap getUmengData(Category category, int position) {
		// The position is stored as a decimal string, so cell 2 gives "2".
		HashMap tmpData = new HashMap();
		tmpData.put("name", category.getStrLabel());
		tmpData.put("position", String.valueOf(position));
		return tmpData;
	}

	private void initData(int position, SortViewHolder viewHolder) {

		viewHolder.tv_name.setText(((Category) getItem(position)).getStrLabel());

		// An empty or null icon URL skips the loader and leaves the image view unchanged.
		if (!TextUtils.isEmpty(((Category) getItem(position)).getStrIconUrl()))
			mFBmap.display(viewHolder.iv_icon, ((Category) getItem(position)).getStrIconUrl());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sub_sort_item, null);
			viewHolder = new SortViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SortViewHolder) convertView.getTag();
		}
		initData(position, viewHolder);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getItem is called again when the cell is tapped, so the jump and the statistic
				// use whatever data the adapter holds at that moment.
				PageUtil.jump2SortRank(mContext, (Category) getItem(position));
				// 统计 排行&游戏排行——一级排行榜
				UMengUtil.statistic(mContext, "1051", getUmengData((Category) getItem(position), position));
			}
		});
		return convertView;
	}
}
