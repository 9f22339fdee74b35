/*
 * Lists Game items with a name, a "V"-prefixed version, an icon and an install button, reusing a
 * ProfitViewHolder kept in each row's tag. The icon comes from the AppInfo drawable when there is
 * one, otherwise from the icon URL. The icon and the row both open the game detail page. The
 * button logs event "1054" with the game name and then calls PackageUtil.installAppII.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.model.Game;
import com.aldero.util.PackageUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.UMengUtil;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class ProfitAdapter extends AbstractBaseAdapter {
	Context mContext = null;
	private FinalBitmap mFBitmap;

	public ProfitAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
		mFBitmap = FinalBitmap.create(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProfitViewHolder profitViewHolder;
		// Views are looked up only for a newly inflated row; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			profitViewHolder = new ProfitViewHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_profile_item, null);
			profitViewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.profit_iv);
			profitViewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.profit_name);
			profitViewHolder.tv_version = (TextView) convertView
					.findViewById(R.id.profit_version);
			profitViewHolder.btn_down = (Button) convertView
					.findViewById(R.id.profit_down);
			convertView.setTag(profitViewHolder);
		} else {
			profitViewHolder = (ProfitViewHolder) convertView.getTag();
		}
		final Game item = (Game) getItem(position);
		profitViewHolder.tv_name.setText(item.getGameName());
		profitViewHolder.tv_version.setText("V" + item.getVersionName());
		// getAppInfo must not be null for any item. When it has no drawable, the icon is fetched
		// from its URL instead.
		if (item.getAppInfo().getAppIcon() == null) {
			mFBitmap.display(profitViewHolder.iv_icon, item.getIconUrl());
		} else {
			profitViewHolder.iv_icon
					.setImageDrawable(item.getAppInfo().getAppIcon());
		}
		profitViewHolder.iv_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2GameDetail(mContext, item);
			}
		});
		profitViewHolder.btn_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs the tap under event "1054", keyed by game name, before starting the
				// install.
				HashMap map = new HashMap();
				map.put("name", item.getGameName());
				UMengUtil.statistic(mContext, "1054", map);
				PackageUtil.installAppII(mContext, item);
			}
		});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2GameDetail(mContext, item);
			}
		});
		return convertView;
	}

}
