/*
 * Shows each game in the list as just its installed-app icon, reusing the icon view through a
 * small ViewHolder kept in the view tag. Tapping an icon opens that game's detail page, found by
 * package name. Only the local drawable is used, and a null drawable leaves the image empty.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradelin.shichang.R;
import com.aldero.model.Game;
import com.aldero.util.PageUtil;

public class UpdateHomeAdapter extends AbstractBaseAdapter {

	Context mContext = null;
	
	public UpdateHomeAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
	}

	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if(view == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from( mContext );
			view = mInflater.inflate( R.layout.item_game_update_home, null );

			holder.iv_icon = (ImageView) view.findViewById(R.id.item_game_update_home_iv_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Game item = (Game) getItem(position);
		holder.iv_icon.setImageDrawable(item.getAppInfo().getAppIcon());
		holder.iv_icon.setOnClickListener( new OnClickListener() {
			
			public void onClick(View v) {
				PageUtil.jump2GameDetailByPkgName(mContext, item.getAppInfo().getPkgName());
			}
		});
		return view;
	}

	/**
	 * Caches the single icon view, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iv_icon;
	}
	
}
