/*
 * Binds rows for games and media files: icon, name, size, an optional group header, and a download
 * button whose label and action follow the item's download state. Video items can also get a play
 * button. When neither showSub nor showCheckBg is set, tapping a row toggles the item's check
 * flag, swaps its background, adjusts checkNum and sends message 1 to the handler. The category
 * code is only stored and returned.
 */
package com.aldero.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.down.ShopInstallManager;
import com.aldero.model.Game;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.Util;
import com.aldero.viewholder.ItemShopVieHodler;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 游戏/专题的适配器
 */
public class ShopAdapter extends AbstractBaseAdapter {
	/**
	 * Codes accepted by setCategory; this adapter only stores the chosen one.
	 */
	public static final int RANK_GAME_CATEGORY = 1;
	public static final int SOFT_CAYEGORY = 2;
	public static final int NOMAL_CATEGORY = 3;
	public static final int PLAYEDGAMES = 4;
	public static final int SEARCH_GAME = 5;
	public static final int BANNER_CATEGORY_GAMES = 6;
	public static final int GAME_RECOMMEND = 8;

	/**
	 * showSub turns on group headers, and showSub or showCheckBg turns off check toggling on tap.
	 */
	boolean showSub;
	boolean showCheckBg;
	/**
	 * Turns on the play button for video items; when false, the download button gets a fixed
	 * background and white text.
	 */
	private boolean showPlay;

	Context mContext = null;
	private FinalBitmap mFBmap;
	Handler mHandler;
	private int Category = NOMAL_CATEGORY;
	/**
	 * Count of checked items, changed by row taps and deleteCheckNum.
	 */
	int checkNum = 0;

	public ShopAdapter(Context context, Handler handler, boolean showSub,
			boolean showCheckBg, boolean showPlay) {
		super(context, handler);
		this.mContext = context;
		this.mFBmap = FinalBitmap.create(mContext);
		this.mFBmap.onResume();
		this.mHandler = handler;
		this.showSub = showSub;
		this.showCheckBg = showCheckBg;
		this.showPlay = showPlay;
	}

	public void deleteCheckNum() {
		checkNum--;
	}

	public int getCategory() {
		return Category;
	}

	/**
	 * A full recount happens only when the counter is zero, so any nonzero value is returned
	 * without looking at the items; three checked items with checkNum at 0 return 3 and leave the
	 * field at 3.
	 */
	public int getCheckNum() {
		if (checkNum == 0) {
			for (int i = 0; i < mDataList.size(); i++) {
				if (((Game) mDataList.get(i)).isCheck()) {
					checkNum++;
				}
			}
		}
		return checkNum;
	}

	public ArrayList getDataList() {
		return this.mDataList;
	}

	/**
	 * listview的ui
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Game item = (Game) getItem(position);
		final ItemShopVieHodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop, null);
			hodler = new ItemShopVieHodler();
			hodler.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_choose_app);
			hodler.tv_name = (TextView) convertView
					.findViewById(R.id.tv_mysoftware);
			hodler.tv_storage = (TextView) convertView
					.findViewById(R.id.tv_updatesoftware);
			hodler.btn_down = (Button) convertView
					.findViewById(R.id.btn_download);
			hodler.rb_rate = (RatingBar) convertView.findViewById(R.id.rb_star);
			hodler.tv_subTitle = (TextView) convertView
					.findViewById(R.id.tv_subTitle);
			hodler.rl_main = (RelativeLayout) convertView
					.findViewById(R.id.rl_main);
			hodler.btn_play = (Button) convertView.findViewById(R.id.btn_play);
			convertView.setTag(hodler);
		} else {
			hodler = (ItemShopVieHodler) convertView.getTag();
		}
		// The id tag and the item's link to this row are set on every bind because the view may
		// have come from another item.
		hodler.btn_down.setTag(item.getGameId());
		item.setItemShopView(convertView);
		// 选中状态背景色设置
		if (item.isCheck() == true) {
			hodler.rl_main.setBackgroundResource(R.drawable.btn_gn3);
		} else {
			hodler.rl_main.setBackgroundResource(R.drawable.bg);
		}
		// 获取文件大小
		if (!".00B".equals(GetFileSizeUtil.FormetFileSize(item
				.getGamesizelong()))) {
			hodler.tv_storage.setVisibility(View.VISIBLE);
			hodler.tv_storage.setText(GetFileSizeUtil.FormetFileSize(item
					.getGamesizelong()));
		} else {
			hodler.tv_storage.setVisibility(View.INVISIBLE);
		}
		hodler.tv_name.setText(item.getGameName());

		// 获取图标地址

		if (!TextUtils.isEmpty(item.getIconUrl())
				&& (item.getGameType().equals("apk") || item.getGameType()
						.equals("game"))) {
			mFBmap.display(hodler.iv_icon, item.getIconUrl());
		} else if (item.getGameType().equals("audio/*")) {
			hodler.iv_icon.setImageResource(R.drawable.audio);
		} else if (item.getGameType().equals("video/*")) {
			hodler.iv_icon.setImageResource(R.drawable.video);
		}

		// 显示分组标题
		if (!"".equals(item.getSubTitle()) && hodler.tv_subTitle != null
				&& showSub == true) {
			String c1 = item.getSubTitle();
			String c2 = "";
			if (position == 0) {
				hodler.tv_subTitle.setVisibility(View.GONE);
				hodler.tv_subTitle.setText(c1.toUpperCase());
			} else {
				try {
					c2 = ((Game) mDataList.get(position - 1)).getSubTitle();
				} catch (Exception e) {
					c2 = "?";
					e.printStackTrace();
				}

				if (!c1.equals(c2)) {
					hodler.tv_subTitle.setVisibility(View.VISIBLE);
					hodler.tv_subTitle.setText(c1.toUpperCase());
				} else {
					hodler.tv_subTitle.setVisibility(View.GONE);
				}
			}
		} else {
			hodler.tv_subTitle.setVisibility(View.GONE);
		}

		// 下载状态
		if (item.getDownState() == 3) {
			hodler.btn_down.setText("已下载");
		} else if (item.getDownState() == 2) {
			hodler.btn_down.setText("继续");
		} else if (item.getDownState() == 1) {
			hodler.btn_down.setText(item.getProgressIndex() + "%");
		} else {
			hodler.btn_down.setText("下载");
		}
		// Downloaded videos get no download action; the listener is cleared so a recycled button
		// does not keep another item's action.
		if (!((item.getGameType().equals("video/*")) && (item.getDownState() == 3))) {
			hodler.btn_down.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// States 0 to 2 start or resume through ShopInstallManager, with goDown(false)
					// for apk and goDown() otherwise; other states show an already-downloaded
					// message.
					switch (item.getDownState()) {
					case 0:
					case 1:
					case 2:
						if (item.getGameType().equals("apk")){
							ShopInstallManager manager = new ShopInstallManager(
									mContext, item, position);
							manager.goDown(false);
						}else {
							ShopInstallManager manager = new ShopInstallManager(
									mContext, item, position);
							manager.goDown();
						}
						break;
					default:
						Util.markText(mContext, "文件已经下载,请到“资源管理”查看");
					}

				}
			});
		} else {
			hodler.btn_down.setOnClickListener(null);
		}

		// The check flag is read when the tap happens, so the toggle follows the item's current
		// state after rebinds.
		hodler.rl_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showSub || showCheckBg) {
				} else {
					if (item.isCheck() == true) {
						item.setCheck(false);
						hodler.rl_main.setBackgroundResource(R.drawable.bg);
						checkNum--;
					} else {
						item.setCheck(true);
						hodler.rl_main.setBackgroundResource(R.drawable.btn_gn3);
						checkNum++;
					}
					mHandler.sendEmptyMessage(1);
				}
			}
		});
		if (item.getGameType().equals("video/*") && showPlay) {
			hodler.btn_play.setVisibility(View.VISIBLE);
			hodler.btn_play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.VIEW");
					Uri uri = Uri.parse(item.getDownloadUrl());
					intent.setDataAndType(uri, "video/*");
					mContext.startActivity(intent);
				}
			});
		} else {
			hodler.btn_play.setVisibility(View.GONE);
		}

		if (!showPlay) {
			hodler.btn_down.setBackgroundResource(R.drawable.btn_d);
			hodler.btn_down.setTextColor(mContext
					.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	/**
	 * Only getCategory reads this value within the adapter.
	 */
	public void setCategory(int category) {
		Category = category;
	}

}
