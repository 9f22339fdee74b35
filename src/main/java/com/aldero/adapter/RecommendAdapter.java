/*
 * Shows the home page game list two games per row, with each game's download button label driven
 * by broadcasts. The constructor registers a DownStateNotify receiver with this adapter as its
 * listener, and the owner calls unregister when it is finished. getView stores each game's row
 * view on the game and tags each button with its game id. onDeliverDownState then looks up the row
 * for a game named in a broadcast and rewrites that button's label through setBtnData. The game
 * list itself lives in the base adapter's mDataList and is shared by both paths.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.broadcast.DownStateNotify;
import com.aldero.down.InstallManager;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.model.Game;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.viewholder.HomeViewHolder;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页adapter
 */
public class RecommendAdapter extends AbstractBaseAdapter implements
		IOnDownStateListener {
	/**
	 * Image loader used by getView to fill icons from their URLs; resumed in the constructor so it
	 * loads at once.
	 */
	private FinalBitmap mFBmap;
	Context mContext = null;
	private DownStateNotify mListener;

	/**
	 * Registering in the constructor means every instance receives download broadcasts until
	 * unregister is called.
	 */
	public RecommendAdapter(Context context, Handler handler, ListView listView) {
		super(context, handler);
		this.mContext = context;
		mFBmap = FinalBitmap.create(mContext);
		mFBmap.onResume();
		register(mContext);
	}

	private void handlerIntent(Intent data) {
		if (data == null) {
			return;
		}
		// Download progress broadcast: the type extra picks the button label in setBtnData;
		// error_code and the progress string are passed through with it.
		if (data.getAction().equals("com.dradelin.shichang.action.down")) {
			try {
				int type = data.getIntExtra("type", -1);
				int error_num = data.getIntExtra("error_code", -1);
				int procedd = 0;
				// The progress extra arrives as a string; if it is missing or not a number the
				// parse throws and procedd stays 0, which means no progress update.
				try {
					procedd = Integer.valueOf(data.getStringExtra("process_progress"));
				} catch (Exception e) {
				}
				String mUrl = data.getStringExtra("url");
				// holders keep the previous match's value when a lookup fails
				HomeViewHolder mHolder = null;
				HomeViewHolder mHolder2 = null;
				for (int i = 0; i < mDataList.size(); i++) {
					Game mItem = (Game) mDataList.get(i);
					// Matches by containment, so a broadcast URL that holds a game's download URL
					// as a substring selects that game.
					if (mUrl.contains(mItem.getDownloadUrl())) {
						if (procedd != 0) {
							mItem.setProgressIndex(procedd);
						}
						try {
							// The holder is reached through the row view getView stored on the
							// game; a game never shown has no view, and the exception is
							// swallowed.
							mHolder = (HomeViewHolder) mItem.getItemHomeView()
									.getTag();
						} catch (Exception e) {
						}

						try {
							mHolder2 = (HomeViewHolder) mItem
									.getItemHomeView2().getTag();
						} catch (Exception e) {
						}
						if (mHolder != null || mHolder2 != null) {
							Button mButton = null;
							// Rows are recycled, so the button's game-id tag is checked to make
							// sure the row still shows this game before it is changed.
							if (null != mHolder
									&& mHolder.btn_down.getTag().equals(
											mItem.getGameId())) {
								mButton = mHolder.btn_down;
							} else if (null != mHolder2
									&& mHolder2.btn_down2.getTag().equals(
											mItem.getGameId())) {
								mButton = mHolder2.btn_down2;
							} else {
								// If neither button still shows this game, the break ends the
								// whole scan, not just this game.
								break;
							}
							setBtnData(type, mButton, mItem, procedd, error_num);
						}else{
							break;
						}
					}
				}
			} catch (Exception e) {
			}
		} else if (data.getAction().equals("action_update_change")) {
			String packageName = data.getStringExtra("packageName");
			try {
				// holders keep the previous match's value when a lookup fails
				HomeViewHolder mHolder = null;
				HomeViewHolder mHolder2 = null;
				for (int i = 0; i < mDataList.size(); i++) {
					Game mItem = (Game) mDataList.get(i);
					if (packageName.equals(mItem.getPackageName())) {
						try {
							mHolder = (HomeViewHolder) mItem.getItemHomeView()
									.getTag();
						} catch (Exception e) {
						}
						try {
							mHolder2 = (HomeViewHolder) mItem
									.getItemHomeView2().getTag();
						} catch (Exception e) {
						}
						if (mHolder != null || mHolder2 != null) {
							Button mButton = null;
							if (null != mHolder
									&& mHolder.btn_down.getTag().equals(
											mItem.getGameId())) {
								mButton = mHolder.btn_down;
							} else if (null != mHolder2
									&& mHolder2.btn_down2.getTag().equals(
											mItem.getGameId())) {
								mButton = mHolder2.btn_down2;
							} else {
								break;
							}
							mButton.setText("打开");
						}else{
							break;
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The DownStateNotify instance is kept so unregister can release the same receiver.
	 */
	private void register(Context mContext) {
		mListener = new DownStateNotify();
        mListener.registerDownStateReceiver(mContext);
        mListener.setOnDownState(this);
	}

	/**
	 * The owner calls this when done, as with MarketAdapter; a second call does nothing.
	 */
	public void unregister() {
		if (mListener != null) {
			mListener.unregisterReceiver(mContext);
			mListener = null;
		}
	}

	/**
	 * The type code picks the label. Types 0, 5 and 6 show the percentage, 1 shows a finished
	 * label, and 3 shows "继续" (continue). Type 9 with error code 3 is treated as finished. All
	 * other codes leave the button as it is.
	 */
	private void setBtnData(int type, Button mButton, Game mItem,
			int process, int errorCode) {
		switch (type) {
		case -1:
			break;
		case 0:
			if (process != 0) {
				mItem.setProgressIndex(process);
			}
			// A game in down state 2 shows "继续" in getView, so a progress broadcast does not
			// overwrite that label with a percentage.
			if (mItem.getDownState() != 2) {
				mButton.setText(mItem.getProgressIndex() + "%");
			}

			break;
		case 1:
			// Media files get a "已下载" (downloaded) label and everything else gets "安装" (install);
			// this test is repeated in case 9.
			if (mItem.getGameType().equals("video/*")
					|| mItem.getGameType().equals("audio/*")) {
				mButton.setText("已下载");
			} else {
				mButton.setText("安装");
			}
			break;
		case 2:
			break;
		case 3:
			mButton.setText("继续");
			break;
		case 4:
			break;
		case 5:
			mButton.setText(mItem.getProgressIndex() + "%");
			break;
		case 6:
			mButton.setText(mItem.getProgressIndex() + "%");
			break;
		case 7:
			break;
		case 8:
			break;

		case 9:
			if (3 == errorCode) {
				// Marks the game as down state 4 before setting the finished label.
				mItem.setDownState(4);
				if (mItem.getGameType().equals("video/*")
						|| mItem.getGameType().equals("audio/*")) {
					mButton.setText("已下载");
				} else {
					mButton.setText("安装");
				}
	
			}
			break;
		default:
			break;

		}
	}

	@Override
	public int getCount() {
		// Row count is the game count divided by two, rounded up; for example, 5 games give 5/2+1
		// = 3 rows and 4 games give 2.
		if (mDataList.size() % 2 == 0) {
			return mDataList.size() / 2;
		} else {
			return mDataList.size() / 2 + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this adapter.
	 */
	public ArrayList getDataList() {
		return mDataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HomeViewHolder holder;
		// New rows inflate the two-game layout once and cache every child view in a HomeViewHolder
		// kept as the view's tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_data_home, null);
			holder = new HomeViewHolder();
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_storage = (TextView) convertView
					.findViewById(R.id.tv_storage);
			holder.btn_down = (Button) convertView
					.findViewById(R.id.btn_down);
			holder.rb_01 = (RatingBar) convertView
					.findViewById(R.id.rb_01);
			holder.rb_02 = (RatingBar) convertView
					.findViewById(R.id.rb_02);
			// item2

			holder.iv_icon2 = (ImageView) convertView
					.findViewById(R.id.iv_icon_2);
			holder.tv_name2 = (TextView) convertView
					.findViewById(R.id.tv_name_2);
			holder.tv_storage2 = (TextView) convertView
					.findViewById(R.id.tv_storage_2);
			holder.btn_down2 = (Button) convertView
					.findViewById(R.id.btn_down_2);

			holder.rl_01 = (RelativeLayout) convertView
					.findViewById(R.id.rl_01);

			holder.rl_02 = (RelativeLayout) convertView
					.findViewById(R.id.rl_02);
			holder.iv_quality = (ImageView) convertView
					.findViewById(R.id.iv_quality);
			holder.iv_quality2 = (ImageView) convertView
					.findViewById(R.id.iv_quality2);
			convertView.setTag(holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		Game mItem1 = null;
		Game mItem2 = null;

		// Row n shows games 2n and 2n+1. When 2n+1 equals the list size, only the left game
		// exists, and the right half is hidden.
		if (position * 2 + 1 < mDataList.size()) {
			mItem1 = (Game) getItem(position * 2);
			mItem2 = (Game) getItem(position * 2 + 1);
		} else if (position * 2 + 1 == mDataList.size()) {
			mItem1 = (Game) mDataList.get(position * 2);
		}

		if (null != mItem1) {
			// Stores the row on the game so handlerIntent can reach this holder later; the row may
			// be reused for other games.
			mItem1.setItemHomeView(convertView);
			final Game item = mItem1;
			// This tag is the game id that handlerIntent compares to confirm the button still
			// belongs to this game.
			holder.btn_down.setTag(mItem1.getGameId());
			holder.tv_name.setText(mItem1.getGameName());
			holder.tv_storage.setText(mItem1.getGameSize() + "MB");

			if (mItem1.getGameQuality() == 1) {
				holder.iv_quality.setVisibility(View.VISIBLE);
			} else {
				holder.iv_quality.setVisibility(View.INVISIBLE);
			}

			if (!TextUtils.isEmpty(mItem1.getIconUrl())) {
				mFBmap.display(holder.iv_icon, mItem1.getIconUrl());
			}
			// The stored rating is halved for the bar; for example, a rating of 7 shows as 3.5
			// stars.
			holder.rb_01.setRating(mItem1.getRating() / 2.0F);
			holder.btn_down.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The captured position is the row index, not the game's index in the list.
					new InstallManager(mContext, item, position).goDown(false);
				}
			});

			holder.rl_01.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					PageUtil.jump2GameDetail(mContext,item);
				}
			});
			// An installed package wins over any download state. Otherwise down state 1 shows the
			// progress percentage, 2 shows "继续", and any other state shows "下载" (download).
			if (mItem1.getAppInfo().getPkgName() != null
					&& Tool.pkgNameInSystem(mContext, mItem1.getAppInfo()
							.getPkgName())) {
				holder.btn_down.setText("打开");
			} else {
				if (mItem1.getDownState() == 1) {
					holder.btn_down.setText(mItem1.getProgressIndex() + "%");
				} else if (mItem1.getDownState() == 2) {
					holder.btn_down.setText("继续");
				} else {
					holder.btn_down.setText("下载");
				}
			}
		}

		// INVISIBLE keeps the right half's space in the layout, so a lone left game stays the same
		// width as in full rows.
		holder.rl_02.setVisibility(null != mItem2 ? View.VISIBLE : View.INVISIBLE);
		if (null != mItem2) {
			// Uses the second view slot so handlerIntent can tell a right-hand game's row from a
			// left-hand one.
			mItem2.setItemHomeView2(convertView);
			final Game item = mItem2;
			holder.btn_down2.setTag(mItem2.getGameId());
			holder.tv_name2.setText(mItem2.getGameName());
			holder.tv_storage2.setText(mItem2.getGameSize() + "MB");
			holder.rb_02.setRating(mItem2.getRating() / 2.0F);
			if (mItem2.getGameQuality() == 1) {
				holder.iv_quality2.setVisibility(View.VISIBLE);
			} else {
				holder.iv_quality2.setVisibility(View.INVISIBLE);
			}

			if (!TextUtils.isEmpty(mItem2.getIconUrl())) {
				mFBmap.display(holder.iv_icon2, mItem2.getIconUrl());
			}

			holder.btn_down2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					new InstallManager(mContext, item, position).goDown(false);
				}
			});
			holder.rl_02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PageUtil.jump2GameDetail(mContext,item);
				}
			});
			if (mItem2.getAppInfo().getPkgName() != null
					&& Tool.pkgNameInSystem(mContext, mItem2.getAppInfo()
							.getPkgName())) {
				holder.btn_down2.setText("打开");
			} else {
				if (mItem2.getDownState() == 1) {
					holder.btn_down2.setText(mItem2.getProgressIndex() + "%");
				} else if (mItem2.getDownState() == 2) {
					holder.btn_down2.setText("继续");
				} else {
					holder.btn_down2.setText("下载");
				}
			}
		}
		return convertView;
	}

	@Override
	public void onDeliverDownState(Intent data) {
		handlerIntent(data);
	}
}
