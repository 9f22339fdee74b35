/*
 * Binds Game records to ranked list rows showing an optional 1-based position badge, install
 * count, size, download button and icon, and keeps those rows in step with download progress. Each
 * constructor registers a DownStateNotify receiver that calls back onDeliverDownState, which hands
 * the intent and the shared mDataList to AdapterUtil. The receiver stays registered until
 * unregister is called. getView fills a reused or new row, leaves button state to AdapterUtil, and
 * wires the download and detail clicks.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.broadcast.DownStateNotify;
import com.aldero.down.InstallManager;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.model.Game;
import com.aldero.util.AdapterUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.UMengUtil;
import com.aldero.viewholder.ItemViewHolder;

import net.tsz.afinal.FinalBitmap;

/**
 * 分类适配器
 */
@SuppressLint("DefaultLocale")
public class SortAdapter extends MarketAdapter implements IOnDownStateListener {
	Context mContext = null;
	private FinalBitmap mFBmap;
	private LayoutInflater mInflater;
	/**
	 * Category codes kept by setCategory. Within this class mCategory is only stored and returned,
	 * never branched on. No code 7 is defined.
	 */
	public static final int RANK_GAME_CATEGORY = 1;
	public static final int SOFT_CAYEGORY = 2;
	public static final int NOMAL_CATEGORY = 3;
	public static final int PLAYEDGAMES = 4;
	public static final int SEARCH_GAME = 5;
	public static final int BANNER_CATEGORY_GAMES = 6;
	public static final int GAME_RECOMMEND = 8;
	private int mCategory = NOMAL_CATEGORY;
	/**
	 * When false, the rank badge is hidden. Only the three-argument constructor sets it.
	 */
	private boolean showNum = true;
	/**
	 * Sent with every download statistic. It stays empty unless code in the same package assigns
	 * it.
	 */
	String mType = "";

	private DownStateNotify mListener;

	public SortAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
		register(mContext);
	}

	public SortAdapter(Context context, Handler handler, boolean showNum) {
		super(context, handler);
		mContext = context;
		this.showNum = showNum;
		register(context);
	}

	/**
	 * Called from both constructors, so the receiver is live as soon as the adapter exists.
	 */
	private void register(Context context) {
		mListener = new DownStateNotify();
		mListener.registerDownStateReceiver(context);
		mListener.setOnDownState(this);
	}

	@Override
	public int getCategory() {
		return mCategory;
	}

	@Override
	public void setCategory(int category) {
		this.mCategory = category;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final  Game item = (Game) getItem(position);
		// The bitmap loader and the inflater are created on the first getView, not in the
		// constructor.
		if (mFBmap == null) {
			mFBmap =  FinalBitmap.create(mContext);
		}
		ItemViewHolder holder;
		// A recycled view is reused only when it carries a holder tag; otherwise a fresh row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(mContext);
			}
			convertView = mInflater.inflate(R.layout.page_sortitem_layout, null);
			holder = ItemViewHolder.initeHolderSort(convertView);
			convertView.setTag(holder);
		}
		// The button tag and the item's view are set again on every bind, because a recycled row
		// may have shown another game.
		holder.btn_down.setTag(item.getGameId());
		item.setItemView(convertView);

		if (showNum) {
			holder.tv_sort.setVisibility(View.VISIBLE);
			// The badge is 1-based: position 0 shows 1 and position 3 shows 4. The first three
			// rows each get their own background with white text, and every later row shares the
			// fourth background with black text.
			holder.tv_sort.setText(String.valueOf(position + 1));
			if (position == 0) {
				holder.tv_sort.setBackgroundResource(R.drawable.sort_num_bg);
				holder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if (position == 1) {
				holder.tv_sort.setBackgroundResource(R.drawable.sort_num_bg2);
				holder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if (position == 2) {
				holder.tv_sort.setBackgroundResource(R.drawable.sort_num_bg3);
				holder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.tv_sort.setBackgroundResource(R.drawable.sort_num_bg4);
				holder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.black));
			}
		} else {
			holder.tv_sort.setVisibility(View.GONE);
		}

		holder.tv_name.setText(item.getGameName());
		// Count and size get fixed suffixes appended, so a size of 12.5 becomes 12.5MB.
		holder.tv_num.setText(new StringBuilder(String.valueOf(item.getShowDownCount())).append("人安装")
				.toString());
		holder.tv_storage.setText(new StringBuilder(String.valueOf(item.getGameSize())).append("MB")
				.toString());

		AdapterUtil.setBtnState(mContext, item, holder);
		AdapterUtil.checkState(item);

		holder.btn_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handler() binds to the looper of the thread running onClick, so goDown runs on a
				// later turn of that loop after the click returns.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// goDown's return value is passed to the statistic unchanged, together
						// with the game id, name and mType.
						int mTag = new InstallManager(mContext, item, position).goDown(false);
						// 统计下载
						UMengUtil.statistic(mContext, item.getGameId(), item.getGameName(), mTag, mType);
					}
				});
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 到游戏详情
				PageUtil.jump2GameDetail(mContext, item);
			}
		});

		// When canLoadImage rejects this position, the default icon is set, so a recycled row does
		// not keep the previous game's picture.
		if (canLoadImage(position) == false) {
			holder.iv_icon.setImageResource(R.drawable.hot_default_icon);
		} else {
			mFBmap.display(holder.iv_icon, item.getIconUrl());
		}

		return convertView;
	}

	@Override
	public void onDeliverDownState(Intent intent) {
		// Each broadcast from the receiver is handed to AdapterUtil with the live data list, so it
		// works on whatever games the adapter holds at that moment.
		AdapterUtil.handlerIntent(intent, mDataList, mContext);
	}

	@Override
	public void unregister() {
		// The null check makes repeated calls harmless: the first call unregisters and clears the
		// listener, and later calls do nothing.
		if (mListener != null) {
			mListener.unregisterReceiver(mContext);
			mListener = null;
		}
	}

}
