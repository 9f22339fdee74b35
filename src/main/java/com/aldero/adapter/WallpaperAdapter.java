/*
 * Shows a flat list of Wallpaper items as rows of two thumbnails. Row p shows items 2p and 2p+1,
 * and FinalBitmap loads each image from its URL. Tapping a thumbnail opens the image browser at
 * that item's flat index, using the arrays given to setPics. Taps do nothing until setPics has
 * supplied them.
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

import com.dradelin.shichang.R;
import com.aldero.model.Wallpaper;
import com.aldero.util.PageUtil;

import net.tsz.afinal.FinalBitmap;

public class WallpaperAdapter extends AbstractBaseAdapter {
	public WallpaperAdapter(Context context,Handler myHandler) {
		super(context,myHandler);
		this.mContext = (Activity)context;	
		mFBitMap = FinalBitmap.create(this.mContext).init();
	}
	
	/**
	 * 每行显示两张壁纸
	 */
	@Override
	public int getCount() {
		// Rounds half the item count up: 5 wallpapers give 5/2+1 = 3 rows, 4 give 2 rows, and a
		// null list gives 0.
		return mDataList == null ? 0 : mDataList.size()%2 == 0 ? mDataList.size()/2 : mDataList.size()/2+1;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallpaper, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.iv_iconII = (ImageView)convertView.findViewById(R.id.iv_iconII);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Wallpaper infoI = null;
		Wallpaper infoII = null;
		
		// With 5 items, row 2 fails 2*2+1 < 5 but meets 5 == size, so only item 4 is set and the
		// second slot is hidden below.
		if(position*2 + 1 < mDataList.size()){
			infoI = (Wallpaper) getItem(position * 2);
			infoII = (Wallpaper) getItem(position * 2 + 1);
		}else if(position * 2 + 1 == mDataList.size()){
			infoI = (Wallpaper)mDataList.get(position * 2);
		}
		
		if(infoI != null){
			mFBitMap.display(holder.iv_icon, infoI.mUrlL);
			holder.iv_icon.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (mPics != null) {
						// The captured row position is turned back into the flat index 2p. The
						// listener is reattached on every bind because recycled views keep the
						// listener from their previous row.
						PageUtil.jump2ImageBrower(mContext, position * 2, mPics, mPicsII, mImageIDs, false);
					}
				}
			});
		}
		
		if(infoII != null){
			mFBitMap.display(holder.iv_iconII, infoII.mUrlL);
			holder.iv_iconII.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (mPics != null) {
						PageUtil.jump2ImageBrower(mContext, position * 2 + 1, mPics, mPicsII, mImageIDs, false);
					}
				}
			});
			holder.iv_iconII.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the empty slot's space, so a lone wallpaper on the
			// last row keeps its place.
			holder.iv_iconII.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * The first array goes to mPics and the second to mPicsII. All three are passed unchanged to
	 * the image browser on every tap.
	 */
	public void setPics(String[] strings1, String[] strings2, String[] ids) {
		this.mPicsII = strings2;
		this.mPics = strings1;
		this.mImageIDs = ids;
	}
	
	private FinalBitmap mFBitMap;
	
	String mPics[];
	
	String mPicsII[];
	
	String mImageIDs[];
	
	class ViewHolder{
		ImageView iv_icon;
		ImageView iv_iconII;
	}

}
