/*
 * The fragment builds a home screen list: a header holding an auto-rotating image carousel and
 * four category shortcuts, optional headers that recommend installs and updates, and a paged game
 * list below them. onCreateView inflates the layout, creates the Handler, sets up the list (which
 * starts the carousel fetch and a page load) and registers a receiver that calls onHeadChange.
 * GetBannerTask fills mBannerDataList off the main thread, and loadCommplete then builds the
 * carousel pages. GetDataTask appends games and drives the list footer through hasMore. The
 * carousel advances through a Handler message that reposts itself every mDelay ms, and it is
 * stopped and restarted around touches, onResume and onStop.
 */
package com.aldero.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.adapter.BannerPictureAdapter;
import com.aldero.adapter.MarketAdapter;
import com.aldero.adapter.ProfitAdapter;
import com.aldero.adapter.UpdateHomeAdapter;
import com.aldero.broadcast.BannerHeadReceiver;
import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.PageManage;
import com.aldero.coolhu.PageThematicCateGame;
import com.dradelin.shichang.R;
import com.aldero.customview.ChildViewPager;
import com.aldero.down.MarketUpdate;
import com.aldero.image.AsyncImageLoader;
import com.aldero.list.CustomListView;
import com.aldero.list.SortGridView;
import com.aldero.listener.BannerHeadListener;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Banner;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.sqlite.GameProfitDao;
import com.aldero.sqlite.GameUpdate;
import com.aldero.util.HttpTool;
import com.aldero.util.PackageUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 新首页
 */
@SuppressLint("HandlerLeak")
public class FragmentBanner extends Fragment implements View.OnClickListener,
		BannerHeadListener, IOnLoadMoreListener {

	/**
	 * Root view inflated in onCreateView; setBannerScrollPictures looks up the pager and the
	 * indicator strip inside it.
	 */
	private View view = null;
	private LinearLayout ll_loading = null;
	Banner mBanner;
	/**
	 * Filled by GetBannerTask on a background thread and read on the main thread after
	 * onPostExecute; taps index it with mPosition.
	 */
	ArrayList mBannerDataList = null;
	// 列表应用数据集
	ArrayList mDataList = null;
	// 列表数据加载
	GetDataTask mTask = null;

	// 用于临时存放列表查询数据
	ArrayList mTempList = null;
	/**
	 * Hosts every header and the game rows, and calls OnLoadMore when it wants another page.
	 */
	CustomListView mListView;
	MarketAdapter mAdapter;
	/**
	 * Must exist before initListView because MarketAdapter receives it and the carousel timer
	 * posts to it; the start and stop timer methods do nothing while it is null.
	 */
	Handler mHandler;
	private RelativeLayout ll_head = null;
	private LinearLayout ll_selected = null;
	private ImageView iv_selected = null;
	/**
	 * Stays null until the first successful banner load; onResume checks it to decide whether to
	 * restart the timer.
	 */
	ChildViewPager mPager = null;
	private ArrayList mImageViewList = null;
	private BannerPictureAdapter mBannerAdapter = null;
	private MyOnPageChangeListener mPageChangeListener = null;
	private final int mDelay = 3000; // 设置轮播时间间隔，单位毫秒
	private final int REFURBISH_BANNER_PAGE_CHANGED = 2; // 自动切换到下一张banner
	/**
	 * The left and right messages only re-apply mCurrIndex to the pager; the swipe handler sets
	 * the index before posting them.
	 */
	private final int REFURBISH_BANNER_PAGE_LEFT = 3;
	private final int REFURBISH_BANNER_PAGE_RIGHT = 4;
	/**
	 * Virtual page count given to BannerPictureAdapter. Auto-advance wraps mCurrIndex to 0 on
	 * reaching it, and the pager starts at mBannerListSize * 1000, so with 5 banners the first
	 * page is 5000 of 50000.
	 */
	int mCount = 50000;
	/**
	 * Virtual pager position, not a banner index; mPosition holds the banner index derived from
	 * it.
	 */
	int mCurrIndex = 0;
	private int mBannerHeight = 0; // 美图的高度
	private int mBannerWidth = 0; // 美图的宽度
	/**
	 * Set from mBannerDataList.size() when pages are built; while it is 0, taps never index the
	 * banner list.
	 */
	int mBannerListSize = 0;
	int mCategory = 0;
	private SortGridView mProfitGrid;
	private ProfitAdapter mProfitAdapter;
	private TextView tv_tips;
	private TextView tv_tipsI;
	private Button btn_update;
	private SortGridView mUpdateGrid;
	private UpdateHomeAdapter mUpdateHomeadpater;

	/**
	 * Banner index of the selected page, mCurrIndex modulo mBannerListSize; it picks which banner
	 * a tap opens.
	 */
	int mPosition = 0;
	private BannerHeadReceiver mReceiver;
	/**
	 * Guards addProfitHead so the profit header is added to the list at most once per fragment.
	 */
	private boolean hasProfitView;
	private View v_profit;
	private View v_update;
	/**
	 * Same guard for the update header in addUpdateHead.
	 */
	private boolean hasUpdateView;
	private ArrayList mViewList = null;
	private AsyncImageLoader mImageLoader = null;
	/**
	 * Last bitmap returned at once by loadBitmap; null means the image is still loading and the
	 * default drawable is shown.
	 */
	private Bitmap mBtimap = null;

	/**
	 * Adds two list headers in order: the carousel container first, then the row of four category
	 * shortcuts, whose clicks go to onClick.
	 */
	private void addHead(ListView listview) {
		// 广告位
		View head = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_headview_banner, null);
		listview.addHeaderView(head);
		// Kept so setBannerScrollPictures can size it to the banner height once the banner data
		// arrives.
		ll_head = (RelativeLayout) head.findViewById(R.id.ll_head);

		// thematic category
		View cate = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_headview_thematic, null);
		listview.addHeaderView(cate);
		TextView margketcategory = (TextView) cate
				.findViewById(R.id.margketcategory);
		TextView margketnew = (TextView) cate.findViewById(R.id.margketnew);
		TextView margketcommon = (TextView) cate
				.findViewById(R.id.margketcommon);
		TextView margketring = (TextView) cate.findViewById(R.id.margketring);
		margketcategory.setOnClickListener(this);
		margketnew.setOnClickListener(this);
		margketcommon.setOnClickListener(this);
		margketring.setOnClickListener(this);
	}

	/**
	 * Walks the stored update list: a game whose APK already sits in the download folder is
	 * installed directly, one with download state 0, 1 or 2 starts downloading, and any other
	 * state is left alone.
	 */
	private void addTask() {
		ArrayList mUpdateList = GameManager.getIns().getGameList(
				"update_list", null);
		for (int i = 0; i < mUpdateList.size(); i++) {
			Game g = (Game) mUpdateList.get(i);
			// The path is the download folder plus game name plus suffix; matchApk checks the file
			// there against the game's package name.
			final String path = Tool.getDownFloderUrl(getActivity(), ".apk")
					+ g.getGameName() + g.getSuffix();
			if (Tool.matchApk(getActivity(), path, g.getAppInfo().getPkgName())) {
				PackageUtil.installAppII(getActivity(), g);
				continue;
			}
			int state = g.getDownState();
			if (state == 0 || state == 1 || state == 2) {
				new MarketUpdate(getActivity(), g, -1).goDown(true);
				continue;
			}
		}
	}

	/**
	 * Persists show_profit_home as false and removes the header. hasProfitView stays true, so
	 * addProfitHead will not re-add it while this fragment lives.
	 */
	private void closePrifitView() {
		AlderoApplication app = (AlderoApplication) AlderoApplication
				.getContext();
		app.getAppPreferences().edit().putBoolean("show_profit_home", false)
				.commit();
		mListView.removeHeaderView(v_profit);
	}

	/**
	 * Persists show_update_home as false and removes the header; hasUpdateView stays true, so
	 * addUpdateHead will not re-add it.
	 */
	private void closeUpdateView() {
		AlderoApplication app = (AlderoApplication) AlderoApplication
				.getContext();
		app.getAppPreferences().edit().putBoolean("show_update_home", false)
				.commit();
		mListView.removeHeaderView(v_update);
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch, so the user must pick a button;
	 * OK logs an analytics event and runs update().
	 */
	private void createUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定更新所有应用？")
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								UMengUtil.statistic(getActivity(), "1048");
								update();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the loading overlay and starts the banner fetch; loadCommplete hides the overlay
	 * whatever the outcome.
	 */
	private void excute() {
		ll_loading.setVisibility(View.VISIBLE);
		Util.excute(getActivity(), new GetBannerTask());
	}

	/**
	 * mTask is a single-flight guard: a page request starts only when none is running, and
	 * GetDataTask.onComplete clears it. hasMore is reset to false so that only a page adding at
	 * least one new game turns it back on.
	 */
	final void excuteGetGame() {
		if (mTask == null) {
			mTask = new GetDataTask();
			hasMore = false;
			Util.excute(getActivity(), mTask);
		}
	}

	@SuppressWarnings("unchecked")
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Moves one virtual page forward, wraps to 0 at mCount and reposts itself, so the
				// loop runs until stopAutoRollBanner removes the pending message.
				case REFURBISH_BANNER_PAGE_CHANGED:
					mCurrIndex++;
					if (mCurrIndex >= mCount) {
						mCurrIndex = 0;
					}
					mPager.setCurrentItem(mCurrIndex);
					sendEmptyMessageDelayed(REFURBISH_BANNER_PAGE_CHANGED,
							mDelay);
					break;
				case REFURBISH_BANNER_PAGE_LEFT:
					mPager.setCurrentItem(mCurrIndex);
					break;
				case REFURBISH_BANNER_PAGE_RIGHT:
					mPager.setCurrentItem(mCurrIndex);
					break;
				case 1:
					excuteGetGame();
					break;
				}

			}
		};
	}

	/**
	 * The adapter takes mHandler, so initHandler must run first. mDataList is the same object the
	 * adapter holds, and GetDataTask appends to it. The banner size is set after excute() starts,
	 * but before its onPostExecute can run, since that callback waits for this main-thread call to
	 * finish. Height is width * 16 / 35 in integer math, e.g. 1080 px gives 493 px.
	 */
	private void initListView() {
		mAdapter = new MarketAdapter(getActivity(), mHandler, "60001");
		addHead(mListView);
		mDataList = new ArrayList();
		mAdapter.setDataList(mDataList);
		mListView.setAdapter(mAdapter);
		mAdapter.reSetLoadArray();
		mAdapter.resetLoadedImg();
		mListView.setOnLoadMoreListener(this);
		excute();
		mListView.clickMoreBtn();
		mBannerHeight = (Util.getScreenWidth(getActivity()) * 16 / 35);
		mBannerWidth = Util.getScreenWidth(getActivity());
	}

	/**
	 * Any exception while building the pages is swallowed, so the screen is left without a
	 * carousel instead of crashing; a failed fetch only shows a failure text.
	 */
	final void loadCommplete(boolean isSuccess) {
		ll_loading.setVisibility(View.GONE);
		if (isSuccess) {
			try {
				setBannerScrollPictures();
			} catch (Exception e) {
			}
		} else {
			Util.markText(getActivity(), "获取失败!");
		}
	}

	public static FragmentBanner newInstance() {
		FragmentBanner f = new FragmentBanner();
		return f;
	}

	/**
	 * The receiver holds this fragment as its BannerHeadListener and calls onHeadChange; onDestroy
	 * unregisters it.
	 */
	private void register() {
		mReceiver = new BannerHeadReceiver(this);
		mReceiver.registerDownStateReceiver(getActivity());
	}

	@SuppressWarnings("unchecked")
	private void setBannerScrollPictures() {
		mBannerListSize = mBannerDataList.size();
		if (mBannerListSize > 0) {
			mViewList.clear();
			mImageViewList = new ArrayList();
			ll_selected = (LinearLayout) view
					.findViewById(R.id.linear_indicator);
			mPager = (ChildViewPager) view.findViewById(R.id.viewpager);
			for (int index = 0; index < mBannerListSize; index++) {
				iv_selected = new ImageView(getActivity());
				iv_selected.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ll_selected.addView(iv_selected, index);
				mImageViewList.add(iv_selected);

				Banner info = (Banner) mBannerDataList.get(index);
				final ImageView bannerImage = new ImageView(getActivity());
				// A cached bitmap is returned at once; otherwise the callback later sets it on the
				// same captured ImageView, whose scale type is set to CENTER_CROP below.
				mBtimap = mImageLoader.loadBitmap(info.getImageUrl(),
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bitmap, String imageUrl) {
								bannerImage.setImageBitmap(bitmap);
							}

							@Override
							public void imageLoadFailed(Bitmap bitmap,
									String imageUrl) {
							}
						});

				if (mBtimap != null) {
					bannerImage.setImageBitmap(mBtimap);
					bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					bannerImage.setImageResource(R.drawable.morenbannerbmp);
					bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				mViewList.add(bannerImage);
				setMainImageParam(bannerImage, mBannerHeight);

			}

			// The adapter is created once and keeps the mViewList reference; mViewList is cleared
			// and refilled above rather than replaced, so a reused adapter sees the new pages.
			if (mBannerAdapter == null) {
				mBannerAdapter = new BannerPictureAdapter(getActivity(),
						mViewList, mCount);
			}
			mPager.setAdapter(mBannerAdapter);
			// On the first build only, the pager starts at the virtual page mBannerListSize * 1000
			// so the user can swipe either way. onPageSelected is called by hand to light the
			// first dot (4 banners: page 4000, 4000 % 4 = 0). The stop before start leaves exactly
			// one pending advance.
			if (mPageChangeListener == null) {
				mPageChangeListener = new MyOnPageChangeListener();
				mPageChangeListener.onPageSelected(mBannerListSize * 1000);
				mPager.setCurrentItem(mBannerListSize * 1000);
				stopAutoRollBanner();
				startAutoRollBanner();
			}

			mPager.setOnPageChangeListener(mPageChangeListener);
			mPager.requestFocusFromTouch();
			mPager.setOnSingleTouchListener(onSingleTouchListener);
		}
		setMainImageParamHead(ll_head, mBannerHeight);
	}

	/**
	 * Sizes each page to full screen width by banner height.
	 */
	private void setMainImageParam(View view, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mBannerWidth, height);
		params.setMargins(0, 0, 0, 0);
		view.setLayoutParams(params);
	}

	/**
	 * Sizes the carousel header container to screen width by banner height, even when no banners
	 * loaded.
	 */
	private void setMainImageParamHead(View view, int height) {
		ListView.LayoutParams params = new ListView.LayoutParams(mBannerWidth,
				height);
		view.setLayoutParams(params);
	}

	/**
	 * selectedindex is a banner index from 0 to size-1; that dot is highlighted and every other
	 * dot reset.
	 */
	final void setTextViewBg(int selectedindex) {
		for (int i = 0; i < mImageViewList.size(); i++) {
			if (selectedindex == i) {
				((ImageView) mImageViewList.get(i))
						.setImageResource(R.drawable.indicator_selected);
			} else {
				((ImageView) mImageViewList.get(i))
						.setImageResource(R.drawable.indicator);
			}
		}
	}

	final void startAutoRollBanner() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(REFURBISH_BANNER_PAGE_CHANGED,
					mDelay);
		}
	}

	/**
	 * Removing the pending message stops the loop, because the handler reposts only when it
	 * handles one.
	 */
	final void stopAutoRollBanner() {
		if (mHandler != null) {
			mHandler.removeMessages(REFURBISH_BANNER_PAGE_CHANGED);
		}
	}

	/**
	 * Queues installs and downloads, then hides the update header for good through the stored
	 * flag.
	 */
	final void update() {
		addTask();
		closeUpdateView();
	}

	/**
	 * Refreshes the profit grid when the receiver fires, using the grid and adapter from
	 * addProfitHead. The height is 62 dp per app, e.g. 3 apps give 186 dp through dip2px. An empty
	 * list leaves the header as it was.
	 */
	private void updateProfitHead() {
		try {
			ArrayList list = GameManager.getProfitPkgList(getActivity());
			if (list == null || list.size() <= 0) {
				return;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					Util.dip2px(getActivity(), list.size() * 62));
			mProfitGrid.setLayoutParams(params);
			mProfitGrid.setAdapter(mProfitAdapter);
			mProfitAdapter.setDataList(list);
			mProfitAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void updateUpdateHead() {
		try {
			ArrayList mList = new ArrayList();
			ArrayList list = GameManager.getUpdatePkgList(getActivity());
			if (list != null && list.size() > 0) {
				btn_update.setText("一键安装");
				tv_tipsI.setText("已经为你下载好一些应用,快安装吧");
			} else {
				list = GameManager.getIns().getGameList("update_list", null);
			}
			for (int i = 0; i < list.size(); i++) {
				// The grid shows at most the first 5 apps, but the tip counts the whole list, e.g.
				// 8 updates show 5 cells and the count 8.
				if (i >= 5)
					break;
				mList.add((BaseObject) list.get(i));
			}
			// Checked after the loop, which does nothing on an empty list, so an empty list leaves
			// the header text and grid unchanged.
			if (list.isEmpty()) {
				return;
			}
			tv_tips.setText("推荐您更新" + list.size() + "款应用");
			mUpdateHomeadpater = new UpdateHomeAdapter(getActivity(),
					new Handler());
			mUpdateHomeadpater.setDataList(mList);
			mUpdateGrid.setAdapter(mUpdateHomeadpater);
			mUpdateHomeadpater.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True keeps the footer for another page; it starts true before any load.
	 */
	boolean hasMore = true;

	@Override
	public void OnLoadMore() {
		excuteGetGame();
	}

	/**
	 * The view is inflated before the list check, so an empty profit list returns before anything
	 * is added. hasProfitView then stays false and a later call can retry.
	 */
	public void addProfitHead() {
		try {
			boolean show = GameProfitDao.getShowPrifitViewState(getActivity());
			if (!show || hasProfitView)
				return;
			v_profit = LayoutInflater.from(getActivity()).inflate(
					R.layout.listview_headview_profit, null);
			LinearLayout ll_profit = (LinearLayout) v_profit
					.findViewById(R.id.ll_profit);
			mProfitGrid = (SortGridView) v_profit
					.findViewById(R.id.profit_gridview);
			TextView head_tv_tips = (TextView) v_profit
					.findViewById(R.id.tv_tips_profit);
			TextView head_tv_close = (TextView) v_profit
					.findViewById(R.id.tv_close);
			Button btn_profit = (Button) v_profit.findViewById(R.id.btn_profit);
			ArrayList list = GameManager.getProfitPkgList(getActivity());
			if (list == null || list.size() <= 0) {
				return;
			}
			mProfitAdapter = new ProfitAdapter(getActivity(), new Handler());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					Util.dip2px(getActivity(), list.size() * 62));
			mProfitGrid.setLayoutParams(params);
			mProfitGrid.setAdapter(mProfitAdapter);
			mProfitAdapter.setDataList(list);
			mProfitAdapter.notifyDataSetChanged();
			head_tv_tips.setText("推荐您安装" + list.size() + "款应用");
			mListView.addHeaderView(v_profit);
			// Set only after the header is really added, so an early return never blocks a retry.
			hasProfitView = true;
			ll_profit.setOnClickListener(this);
			head_tv_close.setOnClickListener(this);
			btn_profit.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void addUpdateHead() {
		try {
			boolean show = GameUpdate.getShowUpdateViewState(getActivity());
			if (!show || hasUpdateView)
				return;
			v_update = LayoutInflater.from(getActivity()).inflate(
					R.layout.listview_headview_update, null);
			LinearLayout ll_update = (LinearLayout) v_update
					.findViewById(R.id.ll_update);
			tv_tips = (TextView) v_update.findViewById(R.id.tv_tips);
			TextView head_tv_Close = (TextView) v_update
					.findViewById(R.id.tv_close1);
			tv_tipsI = (TextView) v_update.findViewById(R.id.tv_tipsI);
			btn_update = (Button) v_update.findViewById(R.id.btn_update);
			mUpdateGrid = (SortGridView) v_update
					.findViewById(R.id.update_gridview);
			ArrayList list = GameManager.getUpdatePkgList(getActivity());
			if (list != null && list.size() > 0) {
				btn_update.setText("一键安装");
				tv_tipsI.setText("已经为你下载好一些应用,快安装吧");
			} else {
				list = GameManager.getIns().getGameList("update_list", null);
			}
			ArrayList mList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				if (i >= 5)
					break;
				mList.add((BaseObject) list.get(i));
			}
			if (list.isEmpty()) {
				return;
			}
			tv_tips.setText("推荐您更新" + list.size() + "款应用");
			mUpdateHomeadpater = new UpdateHomeAdapter(getActivity(),
					new Handler());
			mUpdateHomeadpater.setDataList(mList);
			mUpdateGrid.setAdapter(mUpdateHomeadpater);
			mUpdateHomeadpater.notifyDataSetChanged();

			mListView.addHeaderView(v_update);
			// Set only after the header is added, keeping later retries possible after an early
			// return.
			hasUpdateView = true;
			ll_update.setOnClickListener(this);
			head_tv_Close.setOnClickListener(this);
			btn_update.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onClick(View clicked) {

		switch (clicked.getId()) {
		case R.id.margketcategory:
			UMengUtil.statistic(getActivity(), "1008");
			PageUtil.jump2PageThematicCate(getActivity());
			break;
		case R.id.margketnew:
			PageUtil.jump2PageThematicCateNew(getActivity(), "新品", "60004");
			UMengUtil.statistic(getActivity(), "1044");
			break;
		case R.id.margketcommon:
			UMengUtil.statistic(getActivity(), "1045");
			PageUtil.jump2Common(getActivity(), PageThematicCateGame.class);
			break;
		case R.id.margketring:
			UMengUtil.statistic(getActivity(), "1055");
			PageUtil.jump2PageRing(getActivity(), "", "");
			break;
		case R.id.btn_profit:
			// Installs each recommended app the header lists, as each row's own install button does.
			for (Object game : GameManager.getProfitPkgList(getActivity())) {
				PackageUtil.installAppII(getActivity(), (Game) game);
			}
			break;
		case R.id.tv_close:
			closePrifitView();
			UMengUtil.statistic(getActivity(), "1054");
			break;
		case R.id.tv_close1:
			closeUpdateView();
			UMengUtil.statistic(getActivity(), "1049");
			break;
		case R.id.btn_update:
			createUpdateDialog();
			UMengUtil.statistic(getActivity(), "1047");
			break;
		case R.id.ll_update:
			// The to_update flag is committed before PageManage opens, so it is stored by the time
			// that page starts.
			AlderoApplication app = (AlderoApplication) AlderoApplication
					.getContext();
			app.getAppPreferences().edit().putBoolean("to_update", true)
					.commit();
			PageUtil.jump2Common(getActivity(), PageManage.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBanner = new Banner();
		mBannerDataList = new ArrayList();
		mViewList = new ArrayList();
		mImageLoader = new AsyncImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The order matters: the handler before the list setup, which uses it, and the receiver
		// last.
		view = inflater.inflate(R.layout.layout_fragment_market_head, container,
				false);
		ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		mListView = (CustomListView) view.findViewById(R.id.list);
		initHandler();
		initListView();
		register();
		return view;
	}

	@Override
	public void onDestroy() {
		try {
			mAdapter.unregister();
			if (mReceiver != null) {
				mReceiver.unregisterReceiver(getActivity());
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * The action is ignored; both headers are refreshed on every broadcast.
	 */
	public void onHeadChange(String action) {
		updateProfitHead();
		updateUpdateHead();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BannerFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BannerFragment");
		// The timer restarts only once a carousel exists; stopping first avoids two pending
		// advances.
		if (mPager != null) {
			stopAutoRollBanner();
			startAutoRollBanner();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with onResume, so the carousel does not advance while the fragment is stopped.
		stopAutoRollBanner();
	}

	/**
	 * Get banner task
	 * 
	 */
	class GetBannerTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set only if getBannerList returns without throwing; onPostExecute passes it to
		 * loadCommplete on the main thread.
		 */
		boolean isSuccess = false;

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				HttpTool.getBannerList(mBannerDataList);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadCommplete(isSuccess);
		}
	}

	class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			// A fresh list per request, so onComplete sees only this page.
			mTempList = new ArrayList();
			// The current game count is the offset, so each request continues after the games
			// already shown.
			HttpTool.getGame(mTempList, mDataList.size(),
					Integer.valueOf("60001"), 1);
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Void result) {
			onComplete();
		}

		/**
		 * mTask is cleared first so the next load may start. Only games not already in mDataList
		 * are added (contains uses equals): with 10 shown and a page holding 3 new games, the list
		 * grows to 13 and hasMore becomes true. A page of duplicates leaves hasMore false and the
		 * footer is removed.
		 */
		private void onComplete() {
			mTask = null;
			if (mAdapter != null) {
				if (mTempList != null && mTempList.size() > 0) {
					Game g;
					for (int i = 0; i < mTempList.size(); i++) {
						g = (Game) mTempList.get(i);
						if (!mDataList.contains(g)) {
							mDataList.add(g);
							hasMore = true;
						}
					}
					mAdapter.setDataList(mDataList);
					mAdapter.notifyDataSetChanged();
				} else {
					hasMore = false;
				}
			}
			if (hasMore) {
				mListView.onLoadMoreComplete(false);
			} else {
				mListView.removeFootView();
			}
		}
	}

	/**
	 * Tracks the selected banner page and updates the indicator
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Converts the virtual page to a banner index, e.g. 3 banners and page 3002 give mPosition
		 * 2.
		 */
		public void onPageSelected(int currIndex) {
			mCurrIndex = currIndex;
			mPosition = currIndex % mBannerListSize;
			setTextViewBg(mPosition);
		}
	}

	/**
	 * Touch codes: 0 is a press that stops the timer; 1 is a tap that opens the banner; 2 and 3
	 * are swipes that set mCurrIndex and post the message that applies it. Each case except the
	 * press restarts the timer.
	 */
	private ChildViewPager.OnSingleTouchListener onSingleTouchListener = new ChildViewPager.OnSingleTouchListener() {
		@Override
		public void onSingleTouch(int outArg) {
			if (outArg == 0) { // Stop playing when pressed
				stopAutoRollBanner();
			} else if (outArg == 1) { // Tap on a banner: open its target
				if (mBannerListSize > 0) {
					// Category 3 opens a banner page and 1 or 5 opens game detail; other
					// categories only restart the timer and report the banner ID, as every tap
					// does.
					mBanner = (Banner) mBannerDataList.get(mPosition);
					mCategory = mBanner.getCategory();
					switch (mCategory) {
					case 3:
						UMengUtil.statistic(getActivity(), "1007");
						PageUtil.jump2PageBanner(getActivity(),
								mBanner.getGameCategory(),
								mBanner.getImageUrl(),
								mBanner.getStrMarketdoBanner());
						break;

					case 1:
					case 5:
						UMengUtil.statistic(getActivity(), "1007");
						PageUtil.jump2GameDetail(getActivity(),
								mBanner.getGameId());
						break;
					}
					startAutoRollBanner();
					PageUtil.reportBannerSerive(getActivity(),
							mBanner.getBannerID());
				}
			} else if (outArg == 2) {
				// At the last banner index the position wraps to 0; otherwise it steps forward one
				// page.
				if (mPager.getCurrentItem() == mBannerListSize - 1) {
					mCurrIndex = 0;
					mHandler.sendEmptyMessage(REFURBISH_BANNER_PAGE_RIGHT);
					startAutoRollBanner();
				} else {
					mCurrIndex++;
					mHandler.sendEmptyMessage(REFURBISH_BANNER_PAGE_RIGHT);
					startAutoRollBanner();
				}

			} else if (outArg == 3) {
				// At position 0 it wraps to the last banner index; otherwise it steps back one
				// page.
				if (mPager.getCurrentItem() == 0) {
					mCurrIndex = mBannerListSize - 1;
					mHandler.sendEmptyMessage(REFURBISH_BANNER_PAGE_LEFT);
					startAutoRollBanner();
				} else {
					mCurrIndex--;
					mHandler.sendEmptyMessage(REFURBISH_BANNER_PAGE_LEFT);
					startAutoRollBanner();
				}

			}
		}
	};
}
