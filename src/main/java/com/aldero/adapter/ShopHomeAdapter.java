/*
 * Shows games two per row in item_shop_list and puts a group heading above a row where a group
 * begins. getCount pairs the items, and getView maps row p to items 2p and 2p+1 and attaches the
 * four Home*Listener click handlers. getTitleByPosition reads the group sizes that setmGroupList
 * supplies. That list must be set before getView binds any row after row 0, because the title
 * lookup iterates it.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.model.Game;
import com.aldero.model.Group;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.Tool;
import com.aldero.viewholder.ShopHomeViewHolder;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShopHomeAdapter extends AbstractBaseAdapter {
	Context mContext = null;
	private ArrayList mGroupList;
	/**
	 * This loader is created and resumed once in the constructor and shared by every row.
	 */
	private FinalBitmap mFBmap;

	public ShopHomeAdapter(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
		this.mContext = mContext;

		mFBmap = FinalBitmap.create(mContext);
		mFBmap.onResume();
	}

	/**
	 * Walks the groups keeping a running item count and returns a group's title when position
	 * equals that group's start index plus 2. For example, sizes 4 and 6 start at 0 and 4, so 2
	 * gives the first title, 6 the second, and any other value gives "".
	 */
	private String getTitleByPosition(int position) {
		int sum = 0;
		for (int i = 0; i < mGroupList.size(); i++) {
			Group item = (Group) mGroupList.get(i);
			sum += item.getAppidList().size();
			if (position == sum - item.getAppidList().size() + 2) {
				return item.title;
			}
		}
		return "";
	}

	@Override
	public int getCount() {
		// Two games per row, rounded up: 4 items give 2 rows, 5 give 3, and 0 give 0.
		if (mDataList.size() % 2 == 0)
			return mDataList.size() / 2;
		else
			return mDataList.size() / 2 + 1;
	}
	
	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View savedView = convertView;
		Game item = null;
		Game item2 = null;
		ShopHomeViewHolder mViewHolder = null;

		// Every call inflates a new row and ignores convertView, so no view state carries over
		// from earlier rows.
		savedView = LayoutInflater.from(mContext).inflate(
				R.layout.item_shop_list, null);

		mViewHolder = new ShopHomeViewHolder();
		mViewHolder.iv_icon = (ImageView) savedView
				.findViewById(R.id.iv_app_icon);
		mViewHolder.tv_name = (TextView) savedView
				.findViewById(R.id.tv_app_name);
		mViewHolder.tv_storage = (TextView) savedView
				.findViewById(R.id.tv_app_storage);
		mViewHolder.btn_down = (Button) savedView
				.findViewById(R.id.btn_app_down);
		mViewHolder.rb_01 = (RatingBar) savedView
				.findViewById(R.id.rb_01);
		

		mViewHolder.rb_02 = (RatingBar) savedView
				.findViewById(R.id.rb_02);
		
		mViewHolder.iv_icon2 = (ImageView) savedView
				.findViewById(R.id.iv_app_icon2);
		mViewHolder.tv_name2 = (TextView) savedView
				.findViewById(R.id.tv_app_name2);
		mViewHolder.tv_storage2 = (TextView) savedView
				.findViewById(R.id.tv_app_storage2);
		mViewHolder.btn_down2 = (Button) savedView
				.findViewById(R.id.btn_app_down2);

		mViewHolder.rl_01 = (RelativeLayout) savedView
				.findViewById(R.id.rl_card_01);
		mViewHolder.rl_02 = (RelativeLayout) savedView
				.findViewById(R.id.rl_card_02);

		mViewHolder.ll_catalog = (LinearLayout) savedView
				.findViewById(R.id.ll_catalog);

		mViewHolder.tv_catalog = (TextView) savedView
				.findViewById(R.id.tv_catalog);
		
		savedView.setTag(mViewHolder);

		// Row p holds items 2p and 2p+1. With 5 items, row 2 fails 5 < 5 and meets 5 == 5, so only
		// item 4 is bound and the second card stays empty.
		if (position * 2 + 1 < mDataList.size()) {
			item = (Game) getItem(position * 2);
			item2 = (Game) getItem(position * 2 + 1);
		} else if (position * 2 + 1 == mDataList.size()) {
			item = (Game) mDataList.get(position * 2);
		}

		if (item != null) {
			//此句必备，为了安装过程中的刷新
			item.setItemHomeView(mViewHolder.btn_down);

			mViewHolder.tv_name.setText(item.getGameName());
			if (!".00B".equals(GetFileSizeUtil.FormetFileSize(item
					.getGamesizelong())))
				mViewHolder.tv_storage.setText(GetFileSizeUtil
						.FormetFileSize(item.getGamesizelong()));
			else
				mViewHolder.tv_storage.setVisibility(View.INVISIBLE);
			
			if(!TextUtils.isEmpty(item.getIconUrl()))
				mFBmap.display(mViewHolder.iv_icon, item.getIconUrl()); // 加载图标

			// The button and the whole card both start the same install flow, and both receive the
			// row index.
			mViewHolder.btn_down.setOnClickListener(new HomeItemButtonListener(
					this, item, position));
			mViewHolder.rl_01.setOnClickListener(new HomeItemCardListener(this,
					item, position));
			
			// An installed package shows "打开". Otherwise state 1 shows the percent (42 gives
			// "42%"), state 2 shows "继续", and any other state shows "下载".
			if(item.getAppInfo().getPkgName() != null && Tool.pkgNameInSystem(mContext, item.getAppInfo().getPkgName())){
				mViewHolder.btn_down.setText("打开");
			}else{
				if (item.getDownState() == 1)
					mViewHolder.btn_down.setText(item.getProgressIndex() + "%");
				else if (item.getDownState() == 2){
					mViewHolder.btn_down.setText("继续");
				}else{
					mViewHolder.btn_down.setText("下载");
				}
			}
		}

		if (item2 != null) {
			item2.setItemHomeView2(mViewHolder.btn_down2);

			mViewHolder.tv_name2.setText(item2.getGameName());
			if (!".00B".equals(GetFileSizeUtil.FormetFileSize(item2
					.getGamesizelong())))
				mViewHolder.tv_storage2.setText(GetFileSizeUtil
						.FormetFileSize(item2.getGamesizelong()));
			else
				mViewHolder.tv_storage2.setVisibility(View.INVISIBLE);
			
			if(!TextUtils.isEmpty(item2.getIconUrl()))
				mFBmap.display(mViewHolder.iv_icon2, item2.getIconUrl()); // 加载图标

			mViewHolder.btn_down2
					.setOnClickListener(new HomeSecondButtonListener(this,
							item2, position));
			mViewHolder.rl_02.setOnClickListener(new HomeSecondCardListener(
					this, item2, position));
			
			if(item2.getAppInfo().getPkgName() != null && Tool.pkgNameInSystem(mContext, item2.getAppInfo().getPkgName())){
				mViewHolder.btn_down2.setText("打开");
			}else{
				if (item2.getDownState() == 1)
					mViewHolder.btn_down2.setText(item2.getProgressIndex() + "%");
				else if (item2.getDownState() == 2){
					mViewHolder.btn_down2.setText("继续");
				}else{
					mViewHolder.btn_down2.setText("下载");
				}
			}
		}

		String subTitle = item.getSubTitle();
		// Row 0 uses the first game's subTitle. Later rows pass (p+1)*2, which matches a group
		// starting at 2p, the row's first game; row 2 passes 6 and matches a group starting at
		// item 4.
		if (position == 0) {
			mViewHolder.ll_catalog.setVisibility(View.VISIBLE);
			mViewHolder.tv_catalog.setVisibility(View.VISIBLE);
			mViewHolder.tv_catalog.setText(subTitle);
		} else {
			String title = getTitleByPosition((position + 1) * 2);
			if ("".equals(title)) {
				mViewHolder.ll_catalog.setVisibility(View.GONE);
				mViewHolder.tv_catalog.setVisibility(View.GONE);
			} else {
				mViewHolder.ll_catalog.setVisibility(View.VISIBLE);
				mViewHolder.tv_catalog.setVisibility(View.VISIBLE);
				mViewHolder.tv_catalog.setText(title);
			}
		}

		return savedView;
	}

	/**
	 * The groups that getTitleByPosition reads; the games shown come from setDataList.
	 */
	public void setmGroupList(ArrayList mDataList) {
		// Keeps the given reference, so later changes to that list change the headings too.
		this.mGroupList = mDataList;
	}

}
