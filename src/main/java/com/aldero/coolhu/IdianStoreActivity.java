/*
 * Hosts the store's home screen: a five-page ViewPager, a search button that shows a hot keyword,
 * a badge for downloads and updates, and a "more" popup. onCreate starts the work in a set order.
 * A static Handler brings results back to the main thread from worker threads and from delayed
 * messages. Broadcast callbacks for download state, upgrade state and wifi changes all go through
 * this activity. Shared lists are read from the GameManager singleton. finish() is overridden to
 * show an exit dialog, so the screen actually closes through myFinish().
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.aldero.basic.ViewPagerUtil;
import com.aldero.broadcast.DownStateNotify;
import com.aldero.broadcast.ModifyAppBroadcast;
import com.aldero.broadcast.NotifiReceiver;
import com.aldero.broadcast.UpgradeStateNotify;
import com.aldero.constants.AlderoApplication;
import com.aldero.customview.UnofficialNotification;
import com.aldero.customview.UpdateNotification;
import com.aldero.down.advance.services.DownloadAdavanceService;
import com.aldero.flowrate.service.MonitorService;
import com.aldero.fragment.FragmentBanner;
import com.aldero.fragment.FragmentRankBanner;
import com.aldero.fragment.FragmentSort;
import com.aldero.fragment.FragmentThematic;
import com.aldero.fragment.FragmentWallpaper;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.listener.IOnReceiveNewTips;
import com.aldero.listener.IOnUpgradeListener;
import com.aldero.listener.IPagerChange;
import com.aldero.listener.OnNotifyListener;
import com.aldero.manager.BannerManger;
import com.aldero.manager.CategoryManager;
import com.aldero.manager.GameManager;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.model.SearchKeyword;
import com.aldero.service.PlayGameListenerService;
import com.aldero.service.UploadService;
import com.aldero.sqlite.SearchKeywordDao;
import com.aldero.util.DialogUtil;
import com.aldero.util.GameUtil;
import com.aldero.util.HttpTool;
import com.aldero.util.NotificationUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.PopWindowUtil;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;
import com.aldero.util.Util;
import com.aldero.util.WifiUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 * 名称: IdianStoreActivity
 * 描述: 首页
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IdianStoreActivity extends FragmentActivity implements
								OnDismissListener,
								IOnDownStateListener,
								IOnReceiveNewTips,
								IOnUpgradeListener,IPagerChange,OnNotifyListener {
	/**
	 * Handler message code that refreshes the badge. It is also sent 10 s after onCreate and when
	 * an update-change broadcast arrives.
	 */
	private static final int SHOW_UPDATE= 1;
	/**
	 * Handler message code that shows the update notification once update_list is non-empty.
	 */
	private static final int SHOW_UPDATE_NOTIFY= 2;
	
	/**
	 * Intent extra flag. When it is true at creation, onCreate opens the manage page. It is also
	 * the tag passed to PageUtil.jump2Home.
	 */
	public static final String TAG_FROM_UPDATE = "tag_from_update";
	
	/**显示已下载的个数和更新的个数*/
	private TextView btn_kuaihuwifiManage;
	/**更多*/
	private RadioButton rb_more;
	/**热搜*/
	Button btn_search;
	/**第一次作磁盘IO初始化热搜词*/
	private List mDataList;
	/**
	 * Kept so showUpdateTips can add header rows. It is set in initPager, which must run before
	 * any badge refresh.
	 */
	FragmentBanner mBannerFragment;
	/**消息通知中心*/
	private NotificationManager mManager;
	private Notification mNotification;
	/**下载进度通知*/
	private int mDownloadNotifyID = 120928;
	/**
	 * Handler message code posted 10 s after creation. It triggers UMengUtil.onlineConfig.
	 */
	private final int LAOD_HOT_WORD = 6;
	PopupWindow mPopWindow = null;
	/**
	 * Static so the worker threads started here can post to it. It is assigned only in
	 * initHandler, so senders must run after that call.
	 */
	static Handler mHandler = null;
	/**
	 * Keyword types read from SearchKeywordDao. If this is empty, initSearchKeyword fetches
	 * keywords over the network.
	 */
	List mTypeList;
	SearchKeywordDao mDao;
	/**显示有几个软件需要升级*/
	LinearLayout ll_updateTips;
	private TextView tv_update_tips;
	private AlertDialog mDialog;
	private NotifiReceiver mWifiReceiver;
	/**
	 * Receivers created in initReceiver and unregistered in onDestroy.
	 */
	private DownStateNotify mDownloadListener = null;
	private UpgradeStateNotify upgradeStateNotify=null;
	/**是否来自更新点击*/
	private boolean fromUpdate=false;
	/**
	 * Set true at the end of onCreate and false in onDestroy. showUpdateNotification does nothing
	 * while it is false.
	 */
	private boolean isInForeground=false;
	/**
	 * While true, the next finish() call shows the exit dialog. Code that leaves for another page
	 * sets it false so that call shows no dialog. finish() always resets it to true.
	 */
	boolean tagExit=true;
	/**是否打开更多*/
	private boolean isOpenPop = false;
	/**
	 * Set once a keyword has been shown. After that, every onResume picks a new random keyword.
	 */
	private boolean isInitSearch = false;
	/**
	 * Request code handled in onActivityResult. A RESULT_OK with this code opens PageShopMain.
	 */
	private static final int REQUEST_CLOSE = 888;
	
	/**处理更新的那个点击*/
	private void dealUpdateNotifi(){
		// The to_manage flag is one-shot. When set, the update notification is cleared and the
		// manage page opens. The flag is then written false whether or not it was set.
		if(((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getBoolean("to_manage", false)){
			NotificationUtil.clearUpdateNotifi(mManager);
			PageUtil.jump2Common(this, PageManage.class);
		}
		((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().edit().putBoolean("to_manage",false).commit();
	}
	
	/**
	 * Handles a tap on an update notification. It marks to_update, closes that notification and
	 * returns home with TAG_FROM_UPDATE. It also collapses the status bar.
	 */
	private void dealUpdateNotifyBroadCast(Intent intent){
		((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().edit().putBoolean("to_update", true).commit();
		// -1 is the default when no notification id was sent, so nothing is cleared.
		int updateNotifyID=intent.getIntExtra("update_notification_id",-1);
		//关闭通知栏
		if(updateNotifyID!=-1){
			NotificationUtil.clearNotification(((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)), updateNotifyID);
		}
		// Read and cleared in onResume, which then opens the manage page.
		fromUpdate=true;
		PageUtil.jump2Home(TAG_FROM_UPDATE);
		Tool.collapseStatusBar(this.getApplicationContext());
	} 
	
	/**
	 * Probes the local wifi IP against the given ports and tail addresses on a new thread. The
	 * result string is delivered to the main thread as message -938.
	 */
	final void doAccessWifi(final String[] ports,final String[] tailIp, final boolean autoLogin) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ipAddress = WifiUtil.getLocalIpAddress(IdianStoreActivity.this);
				String result = WifiUtil.chcekIpAddress(ipAddress, mHandler,
						ports, tailIp);
				// A Message is built here because the result string rides along in obj.
				Message msg = new Message();
				msg.what = -938;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The first check stands on its own, so an update click also runs through the else-if chain,
	 * where no branch matches it. Any exception is printed and dropped, including the one a null
	 * action causes.
	 */
	private void handleIntent(Intent activityIntent){
		try {
			String action = activityIntent.getAction();
			if(action.equals("update_notification_onclick")){
				dealUpdateNotifyBroadCast(activityIntent);
			}
			if (action.equals("com.dradelin.shichang.action.down")) {
				GameUtil.handleDownload(this,activityIntent, mHandler,
							mManager,mNotification, mDownloadNotifyID);
			} else if(action.equals("action_update_change")){
				// The badge refresh is queued to the Handler, while the package refresh runs right
				// away.
				mHandler.sendEmptyMessage(SHOW_UPDATE);
				GameUtil.refreshInstallPackage(this,activityIntent.getStringExtra("packageName"));
			}else if(action.equals("action_uddate_notify")){
				mHandler.sendEmptyMessage(SHOW_UPDATE_NOTIFY);
			}else if(action.equals("action_alarm_notifi")){
				onAlarm();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Message codes are all in one switch. -938 carries the wifi check result, -935 and SHOW_UPDATE
	 * refresh the download/update badge, -934 closes the popup, -919 sets the search button text.
	 */
	private void initHandler(){
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -938:
					// String.valueOf makes a null obj into the text "null", so only an empty
					// result string keeps the user on this page.
					if (!"".equals(String.valueOf(msg.obj))) {
						//需要跳到WebView
						PageUtil.jump2Common(IdianStoreActivity.this, PageShopMain.class);
						// Stops the next finish() from showing the exit dialog, because this
						// leaves for PageShopMain.
						tagExit=false;
						finish();
						return;
					}
					break;
				case SHOW_UPDATE:
				case -935:
					showUpdateOrDownLoading(false);
					break;
				case -934:
					PopWindowUtil.close(mPopWindow);
					break;
				case SHOW_UPDATE_NOTIFY:
					showUpdateNotify();
					break;
				case -919:
						showSearchBtnText();
					break;
				case LAOD_HOT_WORD:
					UMengUtil.onlineConfig(IdianStoreActivity.this);
					break;
				}
			}
			// Runs only when the update_sorftware preference is on (default true) and update_list
			// has entries. In that case it marks to_update, refreshes the badge and raises a
			// type-1 update notification.
			private void showUpdateNotify(){
				//检测状态下来后，再显示
				if (((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getBoolean("update_sorftware", true)) {
					if(GameManager.getIns().getGameList("update_list", null).size()>0){
						((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().edit().putBoolean("to_update", true).commit();
						showUpdateOrDownLoading(false);
						showUpdateNotification(1,20140827);
					}
				}
			}
		};
	}
	
	/**
	 * All three messages have the same 10 s delay and are posted in this order, so they are
	 * handled in this order: hot words, badge, then update notice.
	 */
	private void initHandlerDelay(){
		mHandler.sendEmptyMessageDelayed(LAOD_HOT_WORD, 10000L);
		mHandler.sendEmptyMessageDelayed(SHOW_UPDATE, 10000L);
		mHandler.sendEmptyMessageDelayed(SHOW_UPDATE_NOTIFY, 10000L);
	}
	
	/**
	 * Reads the saved download list on a worker thread and appends it to the shared download_list.
	 * A badge refresh that runs before this finishes counts fewer items.
	 */
	private void initLocalList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList list=GameManager.getIns().readDownList(IdianStoreActivity.this);
				GameManager.getIns().getGameList("download_list", null).addAll(list);
			}
		}).start();
	}
	
	/**
	 * Five fragments go into the pager, and textList is filled in the same order, so tab label i
	 * belongs to page i. ViewPagerUtil also gets the indicator image, the screen width in pixels
	 * and this activity as the page-change listener.
	 */
	private void initPager(){
		final ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		mBannerFragment = FragmentBanner.newInstance();
		FragmentRankBanner mRankBaner = FragmentRankBanner.newInstance("HOT");
		FragmentSort mSort = FragmentSort.newInstance();
		FragmentThematic mThematic = FragmentThematic.newInstance("HOT");
		// Wallpaper category id and name come from the launching intent's extras. They are null
		// when the intent does not carry them.
		FragmentWallpaper mWallapaper = FragmentWallpaper.newInstance(getIntent().getStringExtra("wallpaper_cate_id"),getIntent().getStringExtra("wallpaper_cate_name"));
		fragmentList.add(mBannerFragment);
		fragmentList.add(mRankBaner);
		fragmentList.add(mSort);
		fragmentList.add(mThematic);
		fragmentList.add(mWallapaper);
		
		/**滚动条*/
		//找到底部栏的文字
		ImageView mBottomLine = (ImageView) findViewById(R.id.bottom_line);
		TextView mGameTextView = (TextView) findViewById(R.id.tv_game);
		TextView mRankTextView = (TextView) findViewById(R.id.tv_rank);
		TextView mCateTextView = (TextView) findViewById(R.id.tv_category);
		TextView mTopTextView = (TextView) findViewById(R.id.tv_top);
		TextView mTypeTextView = (TextView) findViewById(R.id.tv_type);
		List<TextView> textList = new ArrayList<TextView>();
		textList.add(mGameTextView);
		textList.add(mRankTextView);
		textList.add(mCateTextView);
		textList.add(mTopTextView);
		textList.add(mTypeTextView);
		
		//取屏幕宽度
		DisplayMetrics mPhoneMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mPhoneMetrics);
		ViewPagerUtil pagerUtil = new ViewPagerUtil(this, mViewPager, fragmentList,getSupportFragmentManager(), textList, mBottomLine,mPhoneMetrics.widthPixels,this);
		pagerUtil.init();
	}
	
	/**
	 * Three receivers are registered, and each routes its callback to this activity. Download
	 * state goes to onDeliverDownState, upgrades to onUpgradeState, and wifi to onWifiChange.
	 */
	private void initReceiver(){
		mDownloadListener = new DownStateNotify();
		mDownloadListener.registerDownStateReceiver(this);
		mDownloadListener.setOnDownState(this);
		upgradeStateNotify=new UpgradeStateNotify();
		upgradeStateNotify.registerUploadStateReceiver(this);
		upgradeStateNotify.setOnUpgradeState(this);
		mWifiReceiver = new NotifiReceiver();
		mWifiReceiver.registWifiChangeReceiver(this);
		mWifiReceiver.setOntifyListener(this);
	}
	
	/**
	 * The database is read on the main thread first. When no types are stored, a worker fetches
	 * keywords, saves them and reads them back. Either way, -919 is posted so the button text is
	 * set on the main thread.
	 */
	private void initSearchKeyword(){
		setDataList();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mTypeList == null || mTypeList.size() <= 0) {
					final List<SearchKeyword> KeyWordList = HttpTool.getSearchKeyword();
					mDao.save(KeyWordList);
					setDataList();
				}
				mHandler.sendEmptyMessage(-919);
			}
		}).start();
	}
	
	/**
	 * initSearchKeyword runs before this, but its -919 message is handled only after onCreate
	 * returns, so btn_search is set by then.
	 */
	private void initView(){
		ll_updateTips=(LinearLayout) findViewById(R.id.ll_update_tips);
		tv_update_tips=(TextView) findViewById(R.id.tv_update_tips);
		
		btn_kuaihuwifiManage = (TextView) findViewById(R.id.btn_kuaihuwifi_manage);
		btn_kuaihuwifiManage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the update count before opening the manage page.
				ll_updateTips.setVisibility(View.GONE);
				PageUtil.jump2Common(IdianStoreActivity.this, PageManage.class);
			}
		});
		
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengUtil.statistic(IdianStoreActivity.this,
						"1017");
				// Removes the prefix that showSearchBtnText adds, so only the keyword is searched.
				// Text without the prefix is passed unchanged.
				PageUtil.jump2SearchApp(IdianStoreActivity.this,
						btn_search
								.getText()
								.toString()
								.replace(
										"大家都在搜:",
										""));
			}
		});
		rb_more = (RadioButton) findViewById(R.id.rb_more);
		rb_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changPopState(v);
			}
		});
	}
	
	/**
	 * The first call builds the popup through PopWindowUtil and registers this as its dismiss
	 * listener. Later calls show the same popup again.
	 */
	private void popAwindow(View v) {
		if (mPopWindow == null) {
			mPopWindow = PopWindowUtil.getPopWindow(this, v, mHandler);
			mPopWindow.setOnDismissListener(this);
		} else {
			PopWindowUtil.show(this, v, mPopWindow);
		}
	}
	
	/**
	 * 获取当前wifi登陆IP
	 */
	private void searchWifi(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean autoLogin = getIntent()
						.getBooleanExtra("search_wifi_tag", true);
				// Proceeds only when Tool.testNet returns 1 and the search_wifi_tag extra, which
				// defaults to true, is true. doAccessWifi then starts a second thread for the
				// probe.
				if (Tool.testNet(IdianStoreActivity.this) != 1 || autoLogin == false) {
					return;
				}
				/**检测当前WIFI环境*/
				doAccessWifi(WifiUtil.ports, WifiUtil.tailIp, false);
			}
		}).start();
	}
	
	/**
	 * 从数据库读取热搜词类型及第一个类型下的热搜词
	 */
	final void setDataList() {
		// Opens the DAO lazily and loads types only if none are held. Keywords are always taken
		// from the first type: with types [a, b], mDataList holds a's keywords.
		if (mDao == null) {
			mDao = SearchKeywordDao.getDao(IdianStoreActivity.this);
		}
		if (mTypeList == null || mTypeList.size() == 0) {
			mTypeList = mDao.getTypeList();
		}
		if (mTypeList != null && mTypeList.size() > 0) {
			mDataList = mDao.getKerword((String) mTypeList.get(0));
		}
	}
	
	/**
	 * 方法:showSearchBtnText<BR>
	 * 说明: 初始化搜索按钮的显示文字<BR>
	 */
	final void showSearchBtnText() {
		try {
			if (mDataList != null && mDataList.size() > 0) {
				// Math.random() falls in [0, 1), so truncation gives 0 to size-1. For example,
				// 0.97 × 5 = 4.85 gives index 4.
				int index = (int) (Math.random() * mDataList.size());
				String keyword = ((SearchKeyword) mDataList.get(index))
						.getKeyword();
				btn_search.setText("大家都在搜:" + keyword);
				isInitSearch = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * type and notifykey are passed straight to UpdateNotification. The call is skipped unless
	 * isInForeground is true.
	 */
	final void showUpdateNotification(int type,int notifykey) {
		if(isInForeground){
			UpdateNotification.showUpdateNotification(this,
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE),type,notifykey);
		}
	}
	
	/**
	 * Counts downloads whose state is 1 or 2. With states 1, 2 and 0 the count is 2, and the badge
	 * shows "2" and hides the update tips. With a count of 0, the tips show the update_list size
	 * only when it is non-empty; otherwise their visibility is left as it was.
	 */
	final void showUpdateOrDownLoading(boolean isOnResume){
		int downloadingCount=0;
		Game downloadItem;
		for(Object obj:GameManager.getIns().getGameList("download_list", null)){
			downloadItem=(Game)obj;
			if(downloadItem.getDownState()==2||
				downloadItem.getDownState()==1){
				downloadingCount++;
			}
		}
		if (downloadingCount > 0) {
			btn_kuaihuwifiManage.setText(String.valueOf(downloadingCount));
			// The badge background depends on whether anything is downloading.
			btn_kuaihuwifiManage.setBackgroundResource(2130837762);
			ll_updateTips.setVisibility(View.INVISIBLE);
		} else {
			btn_kuaihuwifiManage.setBackgroundResource(2130837819);
			if (GameManager.getIns().getGameList("update_list", null).size() > 0) {
				ll_updateTips.setVisibility(View.VISIBLE);
				tv_update_tips.setText(GameManager.getIns().getGameList("update_list", null).size()+"");
			}
		}
		showUpdateTips();
	}
	
	/**
	 * A new Handler posts to the calling thread's looper, so this must be called from a looper
	 * thread. The banner headers are added after 500 ms.
	 */
	private void showUpdateTips(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mBannerFragment.addUpdateHead();
				mBannerFragment.addProfitHead();
			}
		},500);
	}
	
	/**
	 * Does not close the activity. It shows the exit dialog when tagExit is true, then restores
	 * tagExit.
	 */
	@Override
	public void finish() {
		if(tagExit){
			mDialog=DialogUtil.createExitDialog(this);
		}	
		tagExit=true;
	}

	/**
	 * The real close, calling Activity.finish() and skipping the exit dialog.
	 */
	public void myFinish() {
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, as are request codes other than REQUEST_CLOSE.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUEST_CLOSE:
				PageUtil.jump2Common(this, PageShopMain.class);
				tagExit=false;
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Alarm types 1 and 3 run the unofficial-app check, 2 and 4 raise the type-1 update
	 * notification, and any other value does neither. In every case the alarm is set again 60 s
	 * later.
	 */
	public void onAlarm(){
		int notifyType=Util.getNitifiType();
		if(notifyType==1){
			UnofficialNotification.checkUnNotifi(this);
		}else if(notifyType==2){
			showUpdateNotification(1, 20140827);
		}else if(notifyType==3){
			UnofficialNotification.checkUnNotifi(this);
		}else if(notifyType==4){
			showUpdateNotification(1, 20140827);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Util.AutoSetNotifiAlarm(IdianStoreActivity.this);
			}
		}, 60 * 1000);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters. initPager sets mBannerFragment before any badge refresh, and
		// initHandler sets mHandler before initHandlerDelay, initSearchKeyword and searchWifi post
		// to it. app_is_destory is set false here and set true in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(2130903175);
		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().edit().putBoolean("app_is_destory", false).commit();
		
		initPager();
		/*		初始化友盟有米等配置		*/
		UMengUtil.updateByUmeng(this);
		
		/*		清下缓存		*/
		Util.cleanCache();
		/*		变量初始化		*/
		initHandler();
		initHandlerDelay();
		initLocalList();
		initSearchKeyword();
		initView();
		searchWifi();
		/*		启动应用监听广播		*/
		ModifyAppBroadcast.registerReceiver(this);
		
		GameManager.getIns().readPlayingListFromLocal(this);
		PlayGameListenerService.actionStart(this);
		
		/*		启动下载服务进程		*/
		DownloadAdavanceService.startDownloadSerivce(this);
		/*		显示升级界面		*/
		if(getIntent().getBooleanExtra(TAG_FROM_UPDATE, false)){
			PageUtil.jump2Common(this, PageManage.class);
		}
		dealUpdateNotifi();
		initReceiver();
		// Handed to GameUtil.handleDownload with mDownloadNotifyID when download broadcasts
		// arrive.
		mNotification = new Notification(2130837743, "下载通知",System.currentTimeMillis());
		isInForeground=true;
		
		/*		启动上传服务		*/
		UploadService.actionStart(this);
		
		/*		启动监控服务进程		*/
		MonitorService.actionStart(this);
	}

	@Override
	public void onDeliverDownState(Intent intent) {
		// Download broadcasts and the update actions are all dispatched by handleIntent.
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Download and update lists are saved before GameManager is released, because release
		// would drop them. The keyword table is cleared, so the next launch fetches keywords
		// again. tag_show_home counts how many times this screen has been destroyed.
		super.onDestroy();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		GameManager.getIns().saveDownloadData(this);
		GameManager.getIns().saveUpdateData(this);
		
		/*		关闭下载服务进程		*/
		DownloadAdavanceService.stopDownloadService(this);
		
		if (mDownloadListener != null) {
			mDownloadListener.unregisterReceiver(this);
		}
		if(upgradeStateNotify!=null){
			upgradeStateNotify.unregisterReceiver(this);
		}
		if (mWifiReceiver != null) {
			mWifiReceiver.unregisterReceiver(this);
		}
		//清空数据库
		SearchKeywordDao.getDao(this).clearTable();
		
		isInForeground=false;
		NotificationUtil.clearNotification(mManager, mDownloadNotifyID);
		NotificationUtil.clearUpdateNotifi(mManager);
		// Singletons are released only after all saves and notification clearing above.
		LocalUser.getIns().release();
		GameManager.getIns().release();
		BannerManger.getIns().release();
		CategoryManager.getIns().release();
		ModifyAppBroadcast.unregisterReceiver(this);
		((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().edit().putInt("tag_show_home", ((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getInt("tag_show_home", 0)+1).putBoolean("app_is_destory", true).commit();
	}

	@Override
	public void onDismiss() {
		// Clears the checked state and the flag, so the next tap on "more" opens the popup again.
		rb_more.setChecked(false);
		isOpenPop = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
	@Override
	public void onRecevieNesTips(Intent intent) {
		// A new-tips broadcast only re-adds the banner headers; the badge is left unchanged.
		showUpdateTips();
	}

	@Override
	protected void onResume() {
		/**没网络就提醒*/
		DialogUtil.createNoNetDialog(IdianStoreActivity.this);
		// Runs on every resume, so the no-network dialog and the home statistics run each time the
		// screen returns.
		UMengUtil.homeResume(this);
		//如果是从广播通知进入的，需要显示更新
		if(fromUpdate){
			// Consumes the flag set by dealUpdateNotifyBroadCast, so the manage page opens once
			// per notification tap.
			PageUtil.jump2Common(this, PageManage.class);
			fromUpdate=false;
		}
		// A new keyword is picked only after one has already been shown; before that,
		// initSearchKeyword posts the first one.
		if (isInitSearch) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(-919);
			}
		}
		showUpdateOrDownLoading(true);
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// super.onResume is called last, after the badge and analytics work.
		super.onResume();
	}

	@Override
	public void onUpgradeState(Intent intt) {
		// Only the apk name from KEY_APK_NAME is filled in the Game passed to the success dialog.
		String pName=intt.getExtras().getString("KEY_APK_NAME");
		Game game=new Game();
		game.setApkName(pName);
		DialogUtil.createUpgreadDialogSuccess(this, game);
	}

	@Override
	public void onWifiChange() {
		// Wifi changes raise a type-2 notification with their own key, separate from the update
		// key used elsewhere.
		showUpdateNotification(2,20140825);
	}

	@Override
	public void pagerChange(int index) {
		// Pages 0 to 3 each report a statistic event. Page 4, wallpaper, reports nothing.
		switch (index) {
		case 0:
			UMengUtil.statistic(this, "1012");
			break;
		case 1:
			UMengUtil.statistic(this, "1013");
			break;
		case 2:
			UMengUtil.statistic(this, "1014");
			break;
		case 3:
			UMengUtil.statistic(this, "1016");
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * Toggles isOpenPop. Closing through dismiss() also triggers onDismiss, which resets the same
	 * state.
	 */
	public void changPopState(View v) {
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			popAwindow(v);
		} else {
			if (mPopWindow != null) {
				mPopWindow.dismiss();
				rb_more.setChecked(false);
			}
		}
	}

	
}
