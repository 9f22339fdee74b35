/*
 * Builds category rows that each show an icon, a title and up to six rank links, with a section
 * heading on some rows. getView binds the Category, clears all six link views, then fills them
 * from the category's rank list starting at its second entry. Tapping a link or the icon area
 * calls startPage, which logs a statistic and opens PageCate with the category and the chosen rank
 * index. Index 0 is the one sent by the icon tap.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.coolhu.PageCate;
import com.aldero.model.Category;
import com.aldero.model.Rank;
import com.aldero.util.UMengUtil;
import com.aldero.viewholder.SortSubHolder;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 主页面－排行榜－各分类的适配器
 */
public class SortSubAdapter extends AbstractBaseAdapter {

	Context mContext = null;

	private FinalBitmap mFBmap;

	public SortSubAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
		mFBmap = FinalBitmap.create(mContext);
	}

	// 友盟数据
	private HashMap getUmengData(Category category, int position) {
		// Returns the category code and the name of the rank at position. Any exception, such as a
		// position past the end of the rank list, is printed and yields null, and that null is
		// what startPage passes to the statistic.
		try {
			HashMap tmpData = new HashMap();
			tmpData.put("CategoryID", String.valueOf(category.getCategory()));
			tmpData.put("RankName", ((Rank) category.getRankList().get(position)).getName());
			return tmpData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 打开分类排行页
	 */
	final void startPage(Category category, int position) {
		// 统计 游戏排行&应用排行——各个分类——各个排行榜列表
		UMengUtil.statistic(mContext, "1050", getUmengData(category, position));
		// The index given to PageCate is an index into getRankList, so 0 means its first entry.
		Intent intent = new Intent();
		intent.setClass(mContext, PageCate.class);
		intent.putExtra("sort_rank_category", category);
		intent.putExtra("sort_rank_category_position", position);
		mContext.startActivity(intent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SortSubHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_rank_root_item, null);
			viewHolder = new SortSubHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_I = (TextView) convertView.findViewById(R.id.tv_I);
			viewHolder.tv_II = (TextView) convertView.findViewById(R.id.tv_II);
			viewHolder.tv_III = (TextView) convertView.findViewById(R.id.tv_III);
			viewHolder.tv_IV = (TextView) convertView.findViewById(R.id.tv_IV);
			viewHolder.tv_V = (TextView) convertView.findViewById(R.id.tv_V);
			viewHolder.tv_VI = (TextView) convertView.findViewById(R.id.tv_VI);
			viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			viewHolder.ll_icon = (RelativeLayout) convertView.findViewById(R.id.ll_icon);

			if (viewHolder.tvList == null) {
				viewHolder.tvList = new ArrayList();
			}
			viewHolder.tvList.add(viewHolder.tv_I);
			viewHolder.tvList.add(viewHolder.tv_II);
			viewHolder.tvList.add(viewHolder.tv_III);
			viewHolder.tvList.add(viewHolder.tv_IV);
			viewHolder.tvList.add(viewHolder.tv_V);
			viewHolder.tvList.add(viewHolder.tv_VI);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SortSubHolder) convertView.getTag();
		}

		final Category category = (Category) getItem(position);

		// Row 0 always gets the app-category heading. Any other row shows the game-category
		// heading only when its getTagPosition equals its own position, and hides the tag
		// otherwise.
		if (position == 0) {
			viewHolder.tv_tag.setVisibility(View.VISIBLE);
			viewHolder.tv_tag.setText("应用分类");
		} else {
			if (category.getTagPosition() == position) {
				viewHolder.tv_tag.setVisibility(View.VISIBLE);
				viewHolder.tv_tag.setText("游戏分类");
			} else {
				viewHolder.tv_tag.setVisibility(View.GONE);
			}
		}

		mFBmap.display(viewHolder.iv_icon, category.getStrIconUrl());
		viewHolder.tv_title.setText(category.getStrLabel());

		// All six links are blanked and their listeners removed first, so a recycled row never
		// keeps links left over from a category with more ranks.
		for (int k = 0; k < 6; k++) {
			((TextView) viewHolder.tvList.get(k)).setText("");
			((TextView) viewHolder.tvList.get(k)).setOnClickListener(null);
		}

		for (int k = 0; k < category.getRankList().size() - 1 && k < 6; k++) {
			Rank rank = (Rank) category.getRankList().get(k + 1);
			((TextView) viewHolder.tvList.get(k)).setText(rank.getName());
			// The click passes p + 1, so startPage gets the same rank-list index whose name was
			// displayed.
			final int p = k;
			((TextView) viewHolder.tvList.get(k)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPage(category, p + 1);
				}
			});
		}

		viewHolder.ll_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPage(category, 0);
				// The icon tap logs a second statistic, without a data map, after the one
				// startPage has already sent.
				UMengUtil.statistic(mContext, "1050");
			}
		});

		return convertView;
	}
}
