/*
 * Binds a list of Game items to rows with a download button. When the banner type is "60001", it
 * also inserts a banner row after every five games. getCount adds the extra banner rows,
 * isShowBannerPostion decides which positions are banners, and getItemS maps a position to either
 * a banner or the shifted game index; getView uses all three to choose between a game row and
 * getBannerView. Every constructor calls register, which routes download broadcasts back into
 * onDeliverDownState, so the owner must call unregister when it is done with the adapter.
 */
package com.aldero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.broadcast.DownStateNotify;
import com.aldero.down.InstallManager;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.manager.BannerManger;
import com.aldero.model.Banner;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.util.AdapterUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.UMengUtil;
import com.aldero.viewholder.ItemViewHolder;
import com.aldero.viewholder.ThematicHolder;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 市场adapter
 */
@SuppressLint("DefaultLocale")
public class MarketAdapter extends AbstractBaseAdapter implements
		IOnDownStateListener {
	/**
	 * 普通或其他
	 */
	public static final int NOMAL_CATEGORY = 3;
	/**
	 * 软件强媒
	 */
	public static final int SOFT_CAYEGORY = 2;
	/**
	 * 游戏榜
	 */
	public static final int RANK_GAME_CATEGORY = 1;
	/**
	 * 搜索游戏展示
	 */
	public static final int SEARCH_GAME = 5;
	/**
	 * 操作过的游戏列表
	 */
	public static final int PLAYEDGAMES = 4;
	/**
	 * banner显示游戏
	 */
	public static final int BANNER_CATEGORY_GAMES = 6;
	public static final int GAME_RECOMMEND = 8;
	/**
	 * Created in register and set back to null by unregister.
	 */
	private DownStateNotify mListener;
	Context mContext = null;
	private LayoutInflater inflater;
	/**
	 * Only stored and returned through setCategory and getCategory; starts as NOMAL_CATEGORY.
	 */
	private int mCategory = NOMAL_CATEGORY;
	/**
	 * Created lazily on the first getView call, because the constructors do not create it.
	 */
	private FinalBitmap mFBmap;
	/**
	 * 是否显示素材的副标题
	 */
	private boolean showSub = false;
	/**
	 * 是否显示推荐语
	 */
	private boolean showRecommend = false;

	/**
	 * Plain list: no subtitles, no forced recommend line and no banners, since mType stays empty.
	 */
	public MarketAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
		register(context);
	}

	/**
	 * When recommend is true, every row shows the Recommend text instead of the Propaganda text.
	 */
	public MarketAdapter(boolean recommend, Context context, Handler handler) {
		super(context, handler);
		mContext = context;
		showRecommend = recommend;
		register(context);
	}

	/**
	 * Only this constructor sets mType and loads banners from the BannerManger singleton. With
	 * type "60001" the list interleaves banners among the games.
	 */
	public MarketAdapter(Context context, Handler handler, String type) {
		super(context, handler);
		/**
		 * banner的类型
		 */
		mType = type;
		mContext = context;
		register(context);
		if (mBannerList == null) {
			mBannerList = BannerManger.getIns().getBannerList();
		}
	}

	/**
	 * Initialised to empty before any constructor body runs, wherever it sits in the file, so the
	 * compares in getView and getCount see a value unless null is passed to the type constructor.
	 */
	String mType = "";
	/**
	 * 是否显示副标题
	 * 
	 * @param isShowII
	 */
	public MarketAdapter(Context context, Handler handler, boolean isShowII) {
		super(context, handler);
		mContext = context;
		showSub = isShowII;
		register(context);
	}

	/**
	 * Uses dataList as the backing list from the start.
	 */
	public MarketAdapter(Context context, ArrayList dataList, Handler handler) {
		super(context, handler);
		mContext = context;
		mDataList = dataList;
		register(context);
	}

	/**
	 * Creates the receiver wrapper, registers it on the context and makes this adapter its
	 * listener, so download broadcasts reach onDeliverDownState.
	 */
	private void register(Context context) {
		mListener = new DownStateNotify();
		mListener.registerDownStateReceiver(context);
		mListener.setOnDownState(this);
	}

	/**
	 * Releases the receiver through the same context it was registered with; after that mListener
	 * is null, so a second call does nothing.
	 */
	public void unregister() {
		if (mListener != null) {
			mListener.unregisterReceiver(mContext);
			mListener = null;
		}
	}

	public void setCategory(int category) {
		mCategory = category;
	}

	public int getCategory() {
		return mCategory;
	}

	/**
	 * Shows the subtitle as a group header: visible and upper-cased only at position 0, or where
	 * it differs from the previous item's subtitle. For subtitles a, a, b the header appears at
	 * positions 0 and 2. If the previous item cannot be read, pre keeps "?" and the header is
	 * shown.
	 */
	private void showSub(boolean showSub, TextView tv, Game game,
			int currentPosition, ArrayList list) {
		String current;
		String pre = "?";
		if (!showSub) {
			tv.setVisibility(View.GONE);
			return;
		}
		if ("".equals(game.getSubTitle()) || tv == null) {
			tv.setVisibility(View.GONE);
			return;
		}
		current = game.getSubTitle();
		if (currentPosition == 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(current.toUpperCase());
		} else {
			try {
				pre = ((Game) (list.get(currentPosition - 1))).getSubTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!current.equals(pre)) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(current.toUpperCase());
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Banner positions return early with a freshly built banner row. Every other position gets a
	 * Game: from getItemS when banners are interleaved, so indices skip the banner slots, or
	 * otherwise from getItem.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		final Game itemS; // Item Source
		if (mFBmap == null) {
			mFBmap = FinalBitmap.create(mContext);
		}
		if (inflater == null) {
			inflater = LayoutInflater.from(mContext);
		}
		if (mType.equals("60001") && mBannerList != null
				&& mBannerList.size() > 0 && isShowBannerPostion(position)) {
			return getBannerView(convertView, null, position, inflater);
		} else if (mType.equals("60001") && mBannerList != null
				&& mBannerList.size() > 0) {
			itemS = (Game) getItemS(position);
		} else {
			itemS = (Game) getItem(position);
		}
		// Banner rows carry no tag, so a recycled banner view fails this check. A game row is then
		// inflated instead of casting a holder that does not exist.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.view_game_item_1, null);
			holder = ItemViewHolder.initHolder(convertView);
			convertView.setTag(holder);
		}
		// 下载按钮附tag : gameId
		holder.btn_down.setTag(itemS.getGameId());
		// Stores on the Game the row view that currently shows it.
		itemS.setItemView(convertView);
		holder.tv_name.setText(itemS.getGameName());
		if (!mType.equals(GAME_RECOMMEND)) {
			holder.tv_num.setText(itemS.getShowDownCount() + "人安装");
			holder.tv_storage.setText(itemS.getGameSize() + "MB");
			if (itemS.getGameQuality() == 1) {
				holder.iv_quality.setVisibility(View.VISIBLE);
			} else {
				holder.iv_quality.setVisibility(View.GONE);
			}
		}
		/*
		 * 是否显示副标题
		 */
		showSub(showSub, holder.tv_subTitle, itemS, position, mDataList);
		// A forced recommend line wins; otherwise the Propaganda text is shown only when it is not
		// empty.
		if (showRecommend) {
			holder.ll_recommend.setVisibility(View.VISIBLE);
			holder.tv_recommend.setText(itemS.getRecommend());
		} else {
			String tmList4Small = itemS.getPropaganda();
			if (!"".equals(tmList4Small)) {
				holder.ll_recommend.setVisibility(View.VISIBLE);
				holder.tv_recommend.setText(tmList4Small);
			} else {
				holder.ll_recommend.setVisibility(View.GONE);
			}
		}
		// 设置下载按钮状态
		AdapterUtil.setBtnState(mContext, itemS, holder);
		AdapterUtil.checkState(itemS);
		final int p = position;
		holder.btn_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download is posted to a Handler on the clicking thread's looper, so it runs
				// after onClick returns. The result code from goDown is then logged with mType.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						InstallManager mgr = new InstallManager(mContext,
								itemS, p);
						int code = mgr.goDown(false);
						UMengUtil.statistic(mContext, itemS.getGameId(),
								itemS.getGameName(), code, mType);
					}
				});
			}
		});

		// A tap anywhere else on the row opens the game detail page.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2GameDetail(mContext, itemS);

			}
		});

		// canLoadImage comes from the base class; when it is false the placeholder icon is shown
		// instead of loading the URL.
		if (canLoadImage(position)) {
			mFBmap.display(holder.iv_icon, itemS.getIconUrl());
		} else {
			holder.iv_icon.setImageResource(R.drawable.lat_icon);
		}

		return convertView;
	}

	/**
	 * Always inflates a new banner row and builds a new ThematicHolder, ignoring the convertView
	 * and holder passed in, and sets no tag. The image falls back to the placeholder when its URL
	 * is empty or canLoadImage is false. A click opens the banner page and logs event "1052" with
	 * getUmengData.
	 */
	private View getBannerView(View convertView, ThematicHolder holder,
			int position, LayoutInflater inflater2) {
		convertView = inflater2.inflate(R.layout.banner_item_layout, null);
		holder = new ThematicHolder();
		holder.iv_icon = (ImageView) convertView
				.findViewById(R.id.banner_item_iv);
		holder.tv_title = (TextView) convertView
				.findViewById(R.id.banner_item_title_tv);
		holder.tv_editTime = (TextView) convertView
				.findViewById(R.id.banner_item_edittime_tv);
		final Banner itemS = (Banner) getItemS(position);

		if (TextUtils.isEmpty(itemS.getImageUrl()) || !canLoadImage(position)) {
			holder.iv_icon.setImageResource(R.drawable.lat_icon);
		} else {
			mFBmap.display(holder.iv_icon, itemS.getImageUrl());
		}
		holder.tv_editTime.setText(itemS.getEditTime());
		holder.tv_title.setText(itemS.getImageName());
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2PageBanner(mContext, itemS.getGameCategory(),
						itemS.getImageUrl(), itemS.getStrMarketdoBanner());
				UMengUtil.statistic(mContext, "1052",
						getUmengData(itemS));
			}
		});
		return convertView;
	}

	/**
	 * Statistic payload: ID is the banner's game category as text, and kName is its market string.
	 */
	final HashMap getUmengData(Banner banner) {
		HashMap map = new HashMap();
		map.put("ID", String.valueOf(banner.getGameCategory()));
		map.put("kName", banner.getStrMarketdoBanner());
		return map;
	}

	/**
	 * One banner is added per five games, capped by the banner count. For 12 games and 2 banners,
	 * the count is 12 + min(2, 2) = 14; for 4 games no banner is added.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		// 60001模式下每5个游戏后插一个banner行
		if (mType.equals("60001")) {
			count += Math.min(mBannerList.size(), count / 5);
		}
		return count;
	}

	// 每第6个位置显示一个banner，其余位置对应游戏列表
	private BaseObject getItemS(int position) {
		// index counts banner slots up to and including this position. With 2 banners, position 5
		// gives banner 0 and position 11 gives banner 1. Position 6 gives game 6-1=5 and position
		// 13 gives game 13-2=11. Capping by the banner count keeps later games contiguous once
		// banners run out.
		int index = ((position + 1) / 6);
		BaseObject adS;
		if ((position + 1) % 6 == 0 && index <= mBannerList.size()) {
			adS = (BaseObject) mBannerList.get(index - 1);
		} else {
			adS = (BaseObject) mDataList.get(position - Math.min(index, mBannerList.size()));
		}
		return adS;
	}

	/**
	 * True at positions 5, 11, 17 and so on, but only up to the last banner. With 2 banners the
	 * limit is 11, matching the index check in getItemS.
	 */
	private boolean isShowBannerPostion(int position) {
		if ((position + 1) % 6 == 0 && position <= mBannerList.size() * 6 - 1) {
			return true;
		}
		return false;
	}

	/**
	 * Set only by the type constructor. getView checks that it is non-null and non-empty before it
	 * uses getItemS or isShowBannerPostion.
	 */
	private ArrayList mBannerList;

	/**
	 * Hands each download-state broadcast to AdapterUtil together with the current game list, so
	 * the matching rows can be updated.
	 */
	@Override
	public void onDeliverDownState(Intent intent) {
		AdapterUtil.handlerIntent(intent, mDataList, mContext);
	}
}
