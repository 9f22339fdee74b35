/*
 * Shows Personal entries as rows with an icon, a name and three sub-name labels, reusing a
 * PersonalViewHolder kept in each row's tag. Icons are loaded from their URLs through FinalBitmap.
 * Tapping a row opens the ring page for type 2 or the wallpaper page for type 1.
 */
package com.aldero.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.model.Personal;
import com.aldero.util.PageUtil;

import net.tsz.afinal.FinalBitmap;

public class PersonalAdapter extends AbstractBaseAdapter {

	private FinalBitmap mFBitMap;

	/**
	 * Casts the context to Activity, so a non-Activity context makes construction throw
	 * ClassCastException.
	 */
	public PersonalAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = (Activity) context;
		mFBitMap = FinalBitmap.create(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalViewHolder viewHolder = null;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_personal_item, null);
			viewHolder = new PersonalViewHolder(this);
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.personal_iv);
			viewHolder.tv_I = (TextView) convertView
					.findViewById(R.id.personal_adv_I);
			viewHolder.tv_II = (TextView) convertView
					.findViewById(R.id.personal_adv_II);
			viewHolder.tv_III = (TextView) convertView
					.findViewById(R.id.personal_adv_III);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.personal_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PersonalViewHolder) convertView.getTag();
		}
		final Personal item = (Personal) getItem(position);
		mFBitMap.display(viewHolder.iv_icon, item.mIconUrl);
		viewHolder.tv_I.setText(item.mSubNameI);
		viewHolder.tv_II.setText(item.mSubNameII);
		viewHolder.tv_III.setText(item.mSubNameIII);
		viewHolder.tv_name.setText(item.mName);
		// Setting a listener makes each sub-name label clickable, so taps on it are handled here
		// and do not reach the row's click listener.
		viewHolder.tv_I.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		viewHolder.tv_II.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		viewHolder.tv_III.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Types other than 1 and 2 do nothing on click; both pages are opened with empty
				// string arguments.
				if (item.mType == 2) {
					PageUtil.jump2PageRing(mContext, "", "");
				} else if (item.mType == 1) {
					PageUtil.jump2PageWallpaper(mContext, "", "");
				}
			}
		});
		return convertView;
	}
}
