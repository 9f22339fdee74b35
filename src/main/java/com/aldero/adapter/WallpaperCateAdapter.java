/*
 * Shows wallpaper categories two per row, with the same half-rounded-up row count as the parent.
 * Each slot shows an image, the category name and a resource count. Tapping a slot opens that
 * category's wallpaper list through PageUtil.jump2PageWallpaper with the category id and name.
 * This class declares its own mFBitMap and ViewHolder, separate from the parent's private field
 * and nested class.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.model.Wallpaper;
import com.aldero.util.PageUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * [壁纸种类列表]
 */
public class WallpaperCateAdapter extends WallpaperAdapter {
	/**
	 * super already builds a FinalBitmap into the parent's private field. This builds a second one
	 * for the field that this class's getView uses.
	 */
	public WallpaperCateAdapter(Context context,Handler myHandler) {
		super(context,myHandler);
		this.mContext = (Activity)context;
		mFBitMap = FinalBitmap.create(this.mContext).init();
	}
	
	/**
	 * 每行显示两个分类
	 */
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size()%2 == 0 ? mDataList.size()/2 : mDataList.size()/2+1;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallpaper_category, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tv_I = (TextView)convertView.findViewById(R.id.tv_I);
			holder.tv_II = (TextView)convertView.findViewById(R.id.tv_II);
			holder.iv_iconII = (ImageView)convertView.findViewById(R.id.iv_iconII);
			holder.tv_III = (TextView)convertView.findViewById(R.id.tv_III);
			holder.tv_IV = (TextView)convertView.findViewById(R.id.tv_IV);
			holder.ll_I = (LinearLayout)convertView.findViewById(R.id.ll_I);
			holder.ll_II = (LinearLayout)convertView.findViewById(R.id.ll_II);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Wallpaper infoI = null;
		Wallpaper infoII = null;
		
		// Row p maps to items 2p and 2p+1. With 3 categories, row 1 has 2*1+1 == 3, so only
		// category 2 is filled.
		if(position*2 + 1 < mDataList.size()){
			infoI = (Wallpaper) getItem(position * 2);
			infoII = (Wallpaper) getItem(position * 2 + 1);
		}else if(position * 2 + 1 == mDataList.size()){
			infoI = (Wallpaper)mDataList.get(position * 2);
		}
		
		if(infoI != null){
			// The id and name are copied into final locals at bind time. The anonymous listener
			// therefore targets the category now in this row, even when the view is recycled.
			final String cateId = infoI.mCateID;
			final String cateName = infoI.mName;
			mFBitMap.display(holder.iv_icon, infoI.mUrlL);
			holder.tv_I.setText(infoI.mName);
			// mDes is shown as the count, so a value of 12 renders as "总共12个资源".
			holder.tv_II.setText("总共" + infoI.mDes + "个资源");
			
			holder.ll_I.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					//跳转到分类壁纸列表
					PageUtil.jump2PageWallpaper(mContext, cateId, cateName);
				}
			});
		}
		
		if(infoII != null){
			mFBitMap.display(holder.iv_iconII, infoII.mUrlL);
			holder.tv_III.setText(infoII.mName);
			holder.tv_IV.setText("总共" + infoII.mDes + "个资源");
			final String cateId2 = infoII.mCateID;
			final String cateName2 = infoII.mName;
			holder.ll_II.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					PageUtil.jump2PageWallpaper(mContext, cateId2, cateName2);
				}
			});
			holder.ll_II.setVisibility(View.VISIBLE);
		}else{
			// Hides the whole second block (image and both texts) while keeping its space in the
			// row.
			holder.ll_II.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	private FinalBitmap mFBitMap;
	
	class ViewHolder{
		TextView tv_I;
		TextView tv_II;
		TextView tv_III;
		TextView tv_IV;
		ImageView iv_icon;
		ImageView iv_iconII;
		LinearLayout ll_I;
		LinearLayout ll_II;
	}

}
