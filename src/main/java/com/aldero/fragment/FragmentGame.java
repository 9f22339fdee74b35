/*
 * Drives a game detail screen. It works out which game to show from the hosting activity's intent,
 * starts a background detail fetch, and hosts three pager pages (detail, comments,
 * recommendations) whose selection switches the bottom bar. Download broadcasts reach
 * onDeliverDownState through DownStateNotify and go to GameUtil together with mHandler, whose
 * message codes map onto start, pause, progress, complete, checkState and the popup calls.
 * onCreateView has to build the handler before the views, and initViews has to run before
 * initData, because excute and the child pages depend on the fields those steps set.
 */
package com.aldero.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.basic.ViewPagerUtil;
import com.aldero.broadcast.DownStateNotify;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageManage;
import com.dradelin.shichang.R;
import com.aldero.down.InstallManager;
import com.aldero.flowrate.service.MonitorService;
import com.aldero.listener.IOnDialogListener;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.listener.IPagerChange;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.util.GameUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.PopWindowUtil;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏详情页
 * 
 * 其中引入 FragmentGamedetail、FragmentComment、FragmentRecommend 三个子页面
 * 
 */
@SuppressLint("HandlerLeak") 
public class FragmentGame extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener, IOnDialogListener,
		IOnDownStateListener, IPagerChange {
	protected static final int REQUST_RATE=100; 
	/**
	 * Dialog tag matched in the four-argument onDialogClick to trigger the share action.
	 */
	private static final int SHOW_SHARE_DIALOG = 1;
	
	Context mContext = null;
	Game mGame = null;
	LinearLayout ll_loading = null;
	private PopupWindow mPopWindow = null;

	/**
	 * Non-null while a detail fetch is pending; excute checks it so a second task is never
	 * started, and the task sets it back to null when it finishes.
	 */
	FragmentGame$GetDetailTask mTask = null;

	private DownStateNotify mListener = null;

	private ImageView ivQuality = null;
	/**
	 * Cached from mGame in setTitle; the value 1 shows the ivQuality icon.
	 */
	private int gameQuality = 1;

	private TextView tv_gameDetail, tv_gameComment, tv_recommend, tv_download, tv_wait,tv_play,tv_btnSize;
	private LinearLayout ll_bottomMain, ll_float;
	private Button btn_back, btn_share_apk, btn_commtent,btn_play,btn_downChange;
	private RelativeLayout rl_play,rl_comment;
	private ViewPager mPager;
	private ViewPagerUtil mPagerUtil;
	private View view;
	/**
	 * 详情评论 和 猜您喜欢 的逻辑都放到了这三个类中，这样看起来稍微好一点。
	 */
	private FragmentGamedetail mDetail;
	private FragmentComment mComment;
	private FragmentRecommend mRecommend;
	private ProgressBar pb_downLoad;
	private Handler mHandler;
	/**
	 * isOpenPop mirrors whether the game popup is showing; gotoPageHome makes myFinish open
	 * IdianStoreActivity first; hasGame means the intent already carried a name, so the title is
	 * set before the fetch rather than after it.
	 */
	private boolean isOpenPop = false, gotoPageHome = false,hasGame = false;
	/**
	 * mGameID comes from the intent's strGoodsID extra and may be null; it feeds statistics and
	 * seeds the comment and recommendation pages.
	 */
	private String mGameID = null,mPackageName;
	/** 最近一次非 0 的下载进度 */
	private int tempProgress = 0;
	public static FragmentGame newInstance() {
		FragmentGame fragmentGame = new FragmentGame();
		return fragmentGame;
	}
	
	/**
	 * Picks the main button from Tool.getAppState. State 4 with an update shows 更新 plus the size,
	 * state 4 alone shows 打开 in white, state 3 shows 安装, and anything else shows 下载 plus the size.
	 * It then looks up mGame in the download list by equals and applies that entry's progress,
	 * calling start for down state 1 or pause for 2, which replaces the button layout set above.
	 */
	final void checkState(){
		int state = Tool.getAppState(mContext, mGame);
		if (mGame.hasUpdate() && state == 4) {
			setBtnDownloadSize();
			tv_play.setText("更新");
			setBtnGreen();
		} else if (state == 4) {
			tv_play.setText("打开");
			setBtnWhite();
			tv_btnSize.setVisibility(View.GONE);
		} else if (state == 3) {
			tv_play.setText("安装");
			setBtnGreen();
			tv_btnSize.setVisibility(View.GONE);
		} else {
			tv_play.setText("下载");
			setBtnDownloadSize();
			setBtnGreen();
		}
		// 按下载列表中的记录同步下载进度和状态
		ArrayList<Game> list = GameManager.getIns().getGameList("download_list", null);
		// Any failure here, including a null list, is only logged, so the button chosen above
		// stays as it is.
		try {
			for(int i = 0;i<list.size();i++){
				Game downGame = list.get(i);
				if(mGame.equals(downGame)){
					pb_downLoad.setProgress(downGame.getProgressIndex());
					if( downGame.getDownState() == 1 ){
						start();
					}else if(downGame.getDownState() == 2 ){
						pause();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reached from the popup through handler code -929; it opens PageManage and clears isOpenPop
	 * before dismissing, so onDismiss finds it already false.
	 */
	final void clickPopToManage(){
		if (mPopWindow != null ) {
			PageUtil.jump2Common(mContext, PageManage.class);
			isOpenPop = false;
			mPopWindow.dismiss();
		}
	}
	
	/**
	 * Closes the popup only while it is marked open, so a repeated -928 message does nothing.
	 */
	final void closeWindow(){
		if (isOpenPop) {
			isOpenPop = false; 
			PopWindowUtil.close(mPopWindow);
		}
	}
	
	/**
	 * Sets down state 3, which makes any later start call a no-op, puts the given caption on the
	 * play label, and hides the progress bar, the size and the pause/resume button.
	 */
	final void complete(String text){
		tv_download.setText(text);
		tv_wait.setVisibility(View.GONE);
		mGame.setDownState(3);
		rl_play.setVisibility(View.VISIBLE);
		btn_play.setVisibility(View.VISIBLE);
		tv_download.setVisibility(View.VISIBLE);
		btn_downChange.setVisibility(View.GONE);
		pb_downLoad.setVisibility(View.GONE);
		tv_btnSize.setVisibility(View.GONE);
	}

	/**
	 * Starts a detail task only when none is pending.
	 */
	private void excute() {
		if (mTask == null) {
			mTask = new FragmentGame$GetDetailTask(this);
			Util.excute(mContext, mTask);
		}
	}

	/**
	 * Statistics payload; mGameID may be null here when the game was opened by package name.
	 */
	private HashMap<String, String> getStatisticMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gameID", mGameID);
		map.put("name", mGame.getGameName());
		return map;
	}

	/**
	 * The fetch starts first. The pages get the ID now only if the intent supplied one; otherwise
	 * setDetailContent passes it after the fetch.
	 */
	private void initData() {
		excute();
		if (mGameID != null && !"".equals(mGameID)) {
			mComment.setGameId(mGameID);
			mRecommend.setGameId(mGameID);
		}

	}
	
	/**
	 * Resolution order: a Game stored under game_detail; else a new Game built from game_name with
	 * details copied by Game.setGameDetail; else a bare Game holding only strGoodsID, or the
	 * packageName extra when that ID is empty. An exception in the first step, for example when
	 * the intent has no extras, falls through to the last branch.
	 */
	private void initGame() {
		Intent intent = getActivity().getIntent();
		/**
		 * 先查看是否有game对象
		 */
		try {
			mGame = (Game) intent.getExtras().get("game_detail");
			if(mGame == null ){
				mGame = new Game();
				String gameName = intent.getStringExtra("game_name");
				if(gameName == null || "".equals(gameName)){
					// A Game without a name is dropped so that the fallback below builds one from
					// the ID or the package.
					mGame = null;
				}else{
					mGame.setGameName(gameName);
					mGameID = intent.getStringExtra("strGoodsID");
					Game.setGameDetail(intent, mGame);
					mPackageName = intent.getStringExtra("packagename");
					hasGame = true;
				}
			}
		} catch (Exception e) {
			mGame = null;
			e.printStackTrace();
		}
		/**
		 * 没有游戏对象时，按游戏id或包名创建
		 */
		if (mGame == null) {
			mGameID = intent.getStringExtra("strGoodsID");
			// intentFrom 1 sets gotoPageHome, records statistic 1002 and sends -952 to
			// MonitorService.
			int intentFrom = intent.getIntExtra("intentFrom", 0);
			if (intentFrom == 1) {
				UMengUtil.statistic(getActivity(), "1002");
				MonitorService.sendMessage(-952);
				gotoPageHome = true;
			}
			
			UMengUtil.gameInit(mContext, intent);
	
			mGame = new Game();
			if (mGameID != null && !"".equals(mGameID)) {
				mGame.setGameId(mGameID);
			} else {
				// 没有 gameID 时按包名查找
				mPackageName = intent.getStringExtra("packageName");
				mGame.getAppInfo().setPkgName(mPackageName);
			}
		}
	}

	/**
	 * Created on the main thread in onCreateView, so its messages run on the UI thread. Both -932
	 * and -924 show 安装, -925 shows 正在安装, and -930 carries an Integer progress in msg.obj.
	 */
	private void initHandle() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -925:
					complete("正在安装");
					break;
				case -932:
					complete("安装");
					break;
				case -924:
					complete("安装");
					break;
				case -933:
					start();
					break;
				case -931:
					pause();
					break;
				case -930:
					progress((Integer) msg.obj);
					break;
				case -928:
					closeWindow();
					break;
				case -929:
					clickPopToManage();
					break;
				case -923:
					checkState();
					break;
				}
			}
		};
	}

	/**
	 * Builds the child fragments in tab order: 0 detail, 1 comment, 2 recommend. ViewPagerUtil
	 * ties them to the three tag labels and the tab image using the screen width in pixels. This
	 * fragment is passed as its IPagerChange, and its pagerChange swaps the bottom bar.
	 */
	private void initPager() {
		mPager = (ViewPager) view.findViewById(R.id.vPager);
		ArrayList<Fragment> tabPagerIndicator = new ArrayList<Fragment>();
		mDetail = FragmentGamedetail.newInstance();
		mComment = FragmentComment.newInstance();
		mRecommend = FragmentRecommend.newInstance();
		tabPagerIndicator.add(mDetail);
		tabPagerIndicator.add(mComment);
		tabPagerIndicator.add(mRecommend);
		ImageView tab = (ImageView) view.findViewById(R.id.tab_bar_bg);
		TextView t1 = (TextView) view.findViewById(R.id.tv_tag_1);
		TextView t2 = (TextView) view.findViewById(R.id.tv_tag_2);
		TextView t3 = (TextView) view.findViewById(R.id.tv_tag_3);
		List<TextView> textViews = new ArrayList<TextView>();
		textViews.add(t1);
		textViews.add(t2);
		textViews.add(t3);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mPagerUtil = new ViewPagerUtil(getActivity(), mPager, tabPagerIndicator,
				getChildFragmentManager(), textViews, tab, metrics.widthPixels,this);
		mPagerUtil.init();

	}
	
	private void initViews() {
		// initGame must come first because setTitle and the click handlers read mGame.
		mContext = getActivity();
		/**
		 * 初始化游戏属性
		 */
		initGame();
		tv_btnSize = (TextView) view.findViewById(R.id.tv_size);
		btn_commtent = (Button) view.findViewById(R.id.btn_rate);
		ll_bottomMain = (LinearLayout) view.findViewById(R.id.ll_bottom_main);
		ll_float = (LinearLayout) view.findViewById(R.id.ll_float);
		ivQuality = (ImageView) view.findViewById(R.id.iv_editor_choice);

		tv_gameComment = (TextView) view.findViewById(R.id.tv_tag_2);
		tv_gameDetail = (TextView) view.findViewById(R.id.tv_tag_1);
		tv_recommend = (TextView) view.findViewById(R.id.tv_tag_3);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		tv_download = (TextView) view.findViewById(R.id.tv_btn_didian);
		tv_wait = (TextView) view.findViewById(R.id.tv_wait);
		ll_loading = (LinearLayout) view.findViewById(R.id.lay_loading);
		btn_share_apk = (Button) view.findViewById(R.id.btn_share_apk);
		rl_play = (RelativeLayout) view.findViewById(R.id.rl_didian);
		rl_comment = (RelativeLayout) view.findViewById(R.id.rl_rate);
		btn_play = (Button) view.findViewById(R.id.btn_didian);
		btn_downChange = (Button) view.findViewById(R.id.btn_wd);
		pb_downLoad = (ProgressBar) view.findViewById(R.id.pb_game);
		// tv_play and tv_download are the same view, so text set through either one changes the
		// same label.
		tv_play = (TextView) view.findViewById(R.id.tv_btn_didian);
		/**	初始化 ViewPager	*/
		initPager();
		/** 点击事件 */
		btn_share_apk.setVisibility(View.VISIBLE);
		tv_gameDetail.setOnClickListener(this);
		tv_gameComment.setOnClickListener(this);
		tv_recommend.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_downChange.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_share_apk.setOnClickListener(this);
		btn_commtent.setOnClickListener(this);
		/**
		 * 设置标题
		 */
		if( hasGame)
			setTitle();
		
	}
	
	/**
	 * goDown 返回状态为 3 或不小于 10 时跳转到猜您喜欢页面
	 */
	private void jump2Recommend(int state) {
		if (state == 3 || state >= 10) {
			mPager.setCurrentItem(2);
		}
	}
	
	/**
	 * When the screen was opened with intentFrom 1, this starts IdianStoreActivity before
	 * finishing.
	 */
	private void myFinish(){
		if(gotoPageHome)
			PageUtil.jump2OtherActivity(getActivity() ,IdianStoreActivity.class);
		getActivity().finish();
	}
	
	/**
	 * Paused layout: only the progress bar and a 开始 button stay visible, and tapping that button
	 * goes back through btn_wd.
	 */
	final void pause(){
		mGame.setDownState(2);
		tv_wait.setVisibility(View.GONE);
		rl_play.setVisibility(View.GONE);
		btn_play.setVisibility(View.GONE);
		tv_download.setVisibility(View.GONE);
		tv_btnSize.setVisibility(View.GONE);
		btn_downChange.setVisibility(View.VISIBLE);
		pb_downLoad.setVisibility(View.VISIBLE);
		btn_downChange.setText("开始");
	}
	
	/**
	 * The first call builds the popup with mHandler so that its actions can post -928 or -929;
	 * later calls show the same window again.
	 */
	private void popAwindow(View view) {
		if(mPopWindow == null){
			mPopWindow  = PopWindowUtil.getPopWindowGame(mContext, view, mHandler);
			mPopWindow.setOnDismissListener(this);
		}else{
			PopWindowUtil.show(mContext,view, mPopWindow);
		}
	}
	
	/**
	 * A zero report keeps the last non-zero value on screen. For example, 40 followed by 0 leaves
	 * the bar at 40, while 40 followed by 55 shows 55.
	 */
	final void progress(int pro){
		if(pro != 0)
			tempProgress = pro;
		int progress = pro;
		if( tempProgress != 0 &&  pro == 0 )
			progress = tempProgress;
		tv_wait.setVisibility(View.GONE);
		pb_downLoad.setVisibility(View.VISIBLE);
		pb_downLoad.setProgress(progress);
	}

	/**
	 * Receiver that feeds onDeliverDownState; onDestroy unregisters it.
	 */
	private void register() {
		mListener = new DownStateNotify();
		mListener.registerDownStateReceiver(this.getActivity());
		mListener.setOnDownState(this);
	}
	
	private void release() {
		mPopWindow = null;
		btn_play = null;
		mContext = null;
		ll_loading = null;
	}
	
	private void setBtnDownloadSize() {
		// The size gets an M suffix, so 12 becomes 12M; zero or less hides the label.
		if (mGame.getGameSize() > 0) {
			tv_btnSize.setText(mGame.getGameSize() + "M");
			tv_btnSize.setVisibility(View.VISIBLE);
		} else {
			tv_btnSize.setVisibility(View.GONE);
		}
	}
	
	private void setBtnGreen() {
		tv_play.setTextColor(getResources().getColor(R.color.green));
		btn_play.setBackgroundResource(R.drawable.btngreen);
	}
	
	private void setBtnWhite() {
		tv_play.setTextColor(getResources().getColor(R.color.white));
		btn_play.setBackgroundResource(R.drawable.btnwhite);
	}
	
	/**
	 * Called by GetDetailTask after a successful fetch, when mGame carries its ID. It passes the
	 * ID to the comment and recommendation pages, sets the title unless initViews already did,
	 * renders the detail page and then refreshes the button.
	 */
	final void setDetailContent(){
		if (mRecommend != null)
			mRecommend.setGameId(mGame.getGameId());
		if (mComment != null)
			mComment.setGameId(mGame.getGameId());
		if(!hasGame)
			setTitle();
		if (mDetail != null) {
			mDetail.initView(mGame);
		}
		checkState();
	}
	
	/**
	 * 
	 * 设置标题
	 */
	private void setTitle() {
		// The back button doubles as the title and shows the game name.
		gameQuality = mGame.getGameQuality();
		if (gameQuality == 1) {
			ivQuality.setVisibility(View.VISIBLE);
		} else {
			ivQuality.setVisibility(View.GONE);
		}
		btn_back.setText(mGame.getGameName());
	}

	/**
	 * Bottom bars per page: the detail page shows the download bar, the comment page shows the
	 * rating button, and the recommend page shows neither.
	 */
	private void showDownloadBottom() {
		ll_bottomMain.setVisibility(View.VISIBLE);
		ll_float.setVisibility(View.VISIBLE);
		rl_comment.setVisibility(View.GONE);
	}

	private void showNothingBottom() {
		ll_bottomMain.setVisibility(View.GONE);
		ll_float.setVisibility(View.GONE);
		rl_comment.setVisibility(View.GONE);
	}

	private void showRateBottom() {
		rl_comment.setVisibility(View.VISIBLE);
		ll_float.setVisibility(View.VISIBLE);
		ll_bottomMain.setVisibility(View.GONE);
	}
	
	/**
	 * Skipped once down state is 3 (set by complete), so a late start message cannot hide the
	 * finished layout; otherwise it shows the waiting text and a 暂停 button.
	 */
	final void start(){
		if (3 != mGame.getDownState()) {
			mGame.setDownState(1);
			btn_play.setVisibility(View.GONE);
			tv_download.setVisibility(View.GONE);
			pb_downLoad.setVisibility(View.GONE);
			btn_downChange.setVisibility(View.VISIBLE);
			tv_wait.setVisibility(View.VISIBLE);
			btn_downChange.setText("暂停");
			tv_btnSize.setVisibility(View.GONE);
			rl_play.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same test as jump2Recommend; on state 3 or 10 and above, the popup is toggled after the
	 * pager has moved to recommendations.
	 */
	private void toast(View view ,int state) {
		if (3 == state
				|| state >= 10) {
			changPopState(view);
		}
	}

	/**
	 * Back handling for the host: from any other page it returns to page 0 and reports false,
	 * meaning stay; on page 0 it reports true.
	 */
	public boolean back() {
		if (mPagerUtil.getCurentIndex() != 0) {
			mPager.setCurrentItem(0);
			return false;
		}
		return true;
	}

	/**
	 * The flag flips before the action, so it must match the window; onDismiss resets it when the
	 * popup closes by another route.
	 */
	public void changPopState(View view) {
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			popAwindow(view);
		} else {
			PopWindowUtil.close(mPopWindow);
		}
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		// btn_didian and btn_wd both call InstallManager.goDown, whose returned state goes to
		// statistics. Only the main button also moves the pager and toggles the popup for state 3
		// or 10 and above.
		switch (v.getId()) {
		case R.id.btn_back:
			myFinish();
			break;
		case R.id.tv_tag_1: // gameDetail
			mPager.setCurrentItem(0);
			break;
		case 2131493396:
			myFinish();
			break;
		case R.id.tv_tag_2: // gameComment
			mPager.setCurrentItem(1);
			break;
		case R.id.tv_tag_3: // recommend
			mPager.setCurrentItem(2);
			break;
		case R.id.btn_didian:
			InstallManager mManager = new InstallManager(mContext, mGame, 0) ;
			int state = mManager.goDown(false);
			UMengUtil.statistic(mContext, mGameID, mGame.getGameId() , state , "1031");
			jump2Recommend(state);
			toast(v, state);
			break;
		case R.id.btn_wd:
			InstallManager manager = new InstallManager(getActivity(), mGame, 0);
			int s = manager.goDown(false);
			UMengUtil.statistic(mContext, mGameID, mGame.getGameId() , s , "1031");
			break;
		case R.id.btn_rate:
			UMengUtil.statistic(getActivity(), "1026");
			PageUtil.jump2Rate(getActivity() , mGame.getGameId() , mGame.getGameName());
			break;
		case R.id.btn_share_apk:
			UMengUtil.statistic(getActivity(), "1027");
			Tool.share(getActivity(),getResources().getString(R.string.app_recommend) ,"分享应用市场");
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.activity_game_details2, container, false);
		// mHandler must exist before register, because delivered broadcasts hand it to GameUtil.
		initHandle();
        register();
		initViews();
		initData();

		return view;
	}
	
	@Override
	public void onDeliverDownState(Intent intent) {
		// Delegates the broadcast for mGame, passing mHandler, whose codes are mapped in
		// initHandle.
		GameUtil.handleDownload(mContext, intent, mGame, mHandler);
	}

	@Override
	public void onDestroy() {
		// Marks the pending fetch cancelled so that its onPostExecute returns early.
		if (mTask != null) {
			mTask.onCancelled();
			mTask = null;
		}
		// Failures while unregistering are ignored so that release and super.onDestroy still run.
		try {
			mListener.unregisterReceiver(getActivity());
			mRecommend.unregister();
		} catch (Exception e) {
		}
		release();
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDialogClick(int dialogTag, int which, Object o2) {

	}

	@Override
	public void onDialogClick(int which, int flag, Object o2 ,int dialogTag) {
		// Only the share dialog is handled, and only choice flag 0 shares the text.
		switch (dialogTag) {
		case SHOW_SHARE_DIALOG:
			if (flag == 0) {
				Tool.share(getActivity(), "“应用市场”很好用，省流量，下载快！点击 http：//market.example 下载使用", "分享应用市场");
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDismiss() {
		// Keeps isOpenPop false when the popup closes outside changPopState, so the next toggle
		// opens it.
		isOpenPop = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentGame");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the install state again on each resume, since it may have changed while the screen
		// was hidden.
		checkState();
		MobclickAgent.onPageStart("FragmentGame");
	}
	
	@Override
	public void pagerChange(int curent) {
		// Pages 0 and 1 also record a statistics event with the game ID and name; page 2 only
		// hides the bottom bar.
		switch (curent) {
		case 0:
			UMengUtil.statistic(getActivity(), "1024", getStatisticMap());
			showDownloadBottom();
			break;
		case 1:
			UMengUtil.statistic(getActivity(), "1025", getStatisticMap());
			showRateBottom();
			break;
		case 2:
			showNothingBottom();
			break;
		default:
			break;
		}
		
	}
	
}
