/*
 * Caches the widgets of one list row by looking each up once from an inflated view through two
 * static factories. Both create a fresh holder and fill it by findViewById with the same ids,
 * differing in one field. initHolder fills ll_recommend and leaves tv_sort null, while
 * initeHolderSort fills tv_sort and leaves ll_recommend null. Each call returns a new holder, so
 * holders share no state.
 */
package com.aldero.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelin.shichang.R;

public class ItemViewHolder {

	public ImageView iv_icon;

	public TextView tv_name;

	public TextView tv_storage;

	public TextView tv_subTitle;

	public TextView tv_recommend;

	public Button btn_down;

	public TextView tv_sort;

	public LinearLayout ll_recommend;

	public TextView tv_num;

	public TextView tv_tip;

	public ProgressBar pb_download;

	public LinearLayout ll_download;

	public ImageView iv_quality;

	public RelativeLayout rl_content;

	/**
	 * convertView must be non-null. findViewById returns null for an id absent from its hierarchy,
	 * so any field can end up null. A view of another class under a used id throws
	 * ClassCastException at its cast.
	 */
	public static ItemViewHolder initHolder(View convertView) {
		final ItemViewHolder holder = new ItemViewHolder();
		holder.iv_icon = (ImageView) convertView
				.findViewById(R.id.iv_app_icon_img);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_app_name);
		holder.tv_storage = (TextView) convertView
				.findViewById(R.id.tv_app_num);
		holder.tv_subTitle = (TextView) convertView
				.findViewById(R.id.tv_content);
		holder.iv_quality = (ImageView) convertView
				.findViewById(R.id.iv_app_quality);
		// Only this factory sets ll_recommend; a holder from initeHolderSort leaves it null.
		holder.ll_recommend = (LinearLayout) convertView
				.findViewById(R.id.ll_app_recommend_info);
		holder.tv_recommend = (TextView) convertView
				.findViewById(R.id.tv_app_recommend);
		holder.btn_down = (Button) convertView
				.findViewById(R.id.btn_model_download);
		holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

		holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_model_tip);
		holder.pb_download = (ProgressBar) convertView
				.findViewById(R.id.pb_model_download);
		holder.ll_download = (LinearLayout) convertView
				.findViewById(R.id.ll_model_downloading);

		// The cast requires the view with id rl_model_progress to be a RelativeLayout or a
		// subclass.
		holder.rl_content = (RelativeLayout) convertView
				.findViewById(R.id.rl_model_progress);

		return holder;
	}

	/**
	 * Does the same lookups as initHolder, except that tv_sort replaces ll_recommend. A layout
	 * without tv_sort gives a null tv_sort rather than an error.
	 */
	public static ItemViewHolder initeHolderSort(View convertView) {
		final ItemViewHolder holder = new ItemViewHolder();
		holder.iv_icon = (ImageView) convertView
				.findViewById(R.id.iv_app_icon_img);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_app_name);
		holder.tv_storage = (TextView) convertView
				.findViewById(R.id.tv_app_num);
		holder.tv_subTitle = (TextView) convertView
				.findViewById(R.id.tv_content);
		holder.iv_quality = (ImageView) convertView
				.findViewById(R.id.iv_app_quality);
		holder.tv_recommend = (TextView) convertView
				.findViewById(R.id.tv_app_recommend);
		holder.btn_down = (Button) convertView
				.findViewById(R.id.btn_model_download);
		holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);

		holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_model_tip);
		holder.pb_download = (ProgressBar) convertView
				.findViewById(R.id.pb_model_download);
		holder.ll_download = (LinearLayout) convertView
				.findViewById(R.id.ll_model_downloading);

		holder.rl_content = (RelativeLayout) convertView
				.findViewById(R.id.rl_model_progress);

		return holder;
	}
}
