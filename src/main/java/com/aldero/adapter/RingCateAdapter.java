/*
 * Renders each ring category row. It inflates the row layout only when no recycled view is given
 * and keeps the child views in a holder stored as the view tag. It then fills in the category
 * name, a resource-count line and an icon loaded from its URL, and opens that category's ring page
 * when the row is tapped.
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
import com.aldero.model.Ring;
import com.aldero.util.PageUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * 铃声分类页面适配器.
 */
public class RingCateAdapter extends RingAdapter {
	private FinalBitmap mFBitmap = null;
	
	public RingCateAdapter(Context context,Handler handler) {
		super(context,handler);
		// The context is cast to Activity, so building this adapter with any other kind of context
		// throws ClassCastException.
		mContext = (Activity) context;
		mFBitmap = FinalBitmap.create(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RingCateViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ring_cate,null);
			holder = new RingCateViewHolder(this);
			holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tv_cateName = (TextView)convertView.findViewById(R.id.tv_cateName);
			holder.tv_des =(TextView)convertView.findViewById(R.id.tv_des);
			convertView.setTag(holder);
		}else{
			holder = (RingCateViewHolder) convertView.getTag();
		}
		final Ring item = (Ring)getItem(position);
		holder.tv_cateName.setText(item.mCateName);
		// mDes is shown as the count inside a fixed phrase; a value of 12 gives "总共12个资源".
		holder.tv_des.setText("总共"+item.mDes+"个资源");
		mFBitmap.display(holder.iv_icon, item.mIconUrl);
		
		// The listener is set again on every bind, so a recycled row always opens the category it
		// now shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageUtil.jump2PageRing(mContext, item.mCateID,item.mCateName);
			}
		});
		return convertView;
	}
}
