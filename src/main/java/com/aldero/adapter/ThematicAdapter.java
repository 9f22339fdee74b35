/*
 * Lists Banner entries with their image, name and edit time, and opens the banner page for a row
 * when it is tapped. The constructor casts the context to Activity, so it must be given an
 * Activity.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.model.Banner;
import com.aldero.util.PageUtil;
import com.aldero.viewholder.ThematicHolder;

import net.tsz.afinal.FinalBitmap;

/**
 * 专题列表适配器
 */
public class ThematicAdapter extends AbstractBaseAdapter {

	public ThematicAdapter(Context context, Handler handler) {
		super(context, handler);
		// The cast throws ClassCastException for any context that is not an Activity.
		mContext = (Activity) context;
		mFBmap = FinalBitmap.create(mContext);
	}

	private FinalBitmap mFBmap;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ThematicHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.page_banner_item, null);
			viewHolder = new ThematicHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_editTime = (TextView) convertView.findViewById(R.id.tv_editTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ThematicHolder) convertView.getTag();
		}

		final Banner banner = (Banner) getItem(position);

		// The image loads only when the URL is non-empty and canLoadImage allows this position. In
		// every other case the default icon is set, so a recycled row does not show the previous
		// banner.
		if (!TextUtils.isEmpty(banner.getImageUrl()) && canLoadImage(position)) {
			mFBmap.display(viewHolder.iv_icon, banner.getImageUrl());
		} else {
			viewHolder.iv_icon.setImageResource(R.drawable.hot_default_icon);
		}

		viewHolder.tv_title.setText(banner.getImageName());
		viewHolder.tv_editTime.setText(banner.getEditTime());
		// The listener captures this row's banner and is replaced on every bind.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageUtil.jump2PageBanner(mContext, banner);
			}
		});
		return convertView;
	}
}
