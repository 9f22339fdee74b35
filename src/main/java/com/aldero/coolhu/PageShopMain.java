/*
 * Runs the store's main tabbed screen. It has four tabs, each backed by its own activity, and a
 * radio group switches between them and highlights a matching label. On creation it registers
 * broadcast receivers and starts the download and play-listener services. Download-state intents
 * then arrive through onDeliverDownState. For each one it finds the entry in the shared download
 * list, updates its progress and state, posts or cancels a status-bar notification, refreshes any
 * bound item buttons and keeps a badge count of downloads. Tab host, current tab and position live
 * in static fields so other screens can read them or switch tabs, and release clears them. Closing
 * goes through a confirmation dialog unless the stored "longpress_back" flag is set.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldero.broadcast.DownStateNotify;
import com.aldero.broadcast.ShopModifyAppBroadcast;
import com.aldero.broadcast.UpgradeStateNotify;
import com.aldero.constants.AlderoApplication;
import com.aldero.down.InstallManager;
import com.aldero.flowrate.util.ToastUtil;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.listener.IOnUpgradeListener;
import com.aldero.manager.BannerManger;
import com.aldero.manager.CategoryManager;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.service.PlayGameListenerService;
import com.aldero.sqlite.ShopDao;
import com.aldero.util.DialogUtil;
import com.aldero.util.PackageUtil;
import com.aldero.util.Tool;
import com.aldero.util.WifiUtil;
import com.aldero.viewholder.ItemShopVieHodler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("HandlerLeak")
public class PageShopMain extends TabActivity implements IOnDownStateListener,
		IOnUpgradeListener {

	/**
	 * Static so changeTab works without an instance. It is null until initTabhost runs and null
	 * again after release.
	 */
	static TabHost tabHost = null;
	private static RadioGroup radioGroup = null;

	/**
	 * Tag of the last tab picked from the radio group, read through getPreviousTab. It is reset to
	 * null by release.
	 */
	static String curTab = null;
	private static String curRankSex = null;
	private static int position = 0;
	private static int categoryID = -1;

	private RadioButton radioMoreButton = null;
	private Button btn_search = null;

	private DownStateNotify downloadListener = null;

	private AlertDialog.Builder builder = null;
	private AlertDialog alert = null;

	private UpgradeStateNotify upgradeStateNotify = null;

	private NotificationManager manager;
	public static final int UPDATE_NOTIFY_ID = 927;
	/**
	 * Shared notification object. Progress and queue events build a fresh one, but a pause event
	 * (type 3) edits whichever one was built last, which is why onCreate creates an initial
	 * instance.
	 */
	private Notification mNotification;
	private PendingIntent pendingIntent;

	// 下载
	int downloadNum = 0;
	private TextView tv_download;
	private LinearLayout ll_download;
	/**
	 * Labels in the order tv_rank, tv_sort, tv_home, tv_manage. setTextViewBg highlights the label
	 * at the same index, so this order must match the indexes passed by changeListener.
	 */
	private List tvList;

	private TextView tv_rank, tv_sort, tv_home, tv_logo, tv_manage;
	private Button btn_auto;

	/**
	 * Does nothing before initTabhost or after release, because tabHost is null then.
	 */
	public static void changeTab(String fromTab) {
		if (tabHost != null) {
			tabHost.setCurrentTabByTag(fromTab);
		}
	}

	/**
	 * Re-fetched from GameManager on every download intent. The index i found in handleIntent
	 * refers to this list.
	 */
	private ArrayList downLoadList;
	
	/**
	 * Built by initHandler in onCreate, so checkWifiRes must not run before that.
	 */
	Handler mHandler;
	
	/**
	 * Runs the ping on a background thread because network I/O cannot run on the main thread. The
	 * result goes back as message -922 on success and -921 otherwise. The handler's own switch
	 * reacts only to -927.
	 */
	final void checkWifiRes() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (WifiUtil.pingIpAddress("http://www.baidu.com", null)) {
					mHandler.sendEmptyMessage(-922);
				} else {
					mHandler.sendEmptyMessage(-921);
				}
			}
		}).start();
	}
	
	private void initHandler() {
		// Created with no looper argument on the main thread during onCreate, so handleMessage
		// runs on the UI thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -927:
					checkWifiRes();
					break;
				}
			}
		};
	}
	
	/**
	 * Maps each radio id to a tab tag and a label index. The tags must match initTabhost exactly,
	 * including "SOFRWARE", or the visible tab will not change.
	 */
	private OnCheckedChangeListener changeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				// RadioGroup reports -1 when its selection is cleared, and that case is ignored.
				if (tabHost != null && group != null && checkedId != -1) {
					switch (checkedId) {
					/* 精品游戏 */
					case R.id.radioIndex1:
						PageShopMain.tabHost.setCurrentTabByTag("MOSTNEW");
						curTab = "MOSTNEW";
						setTextViewBg(0);
						break;
						
					/* 排行版 */
					case R.id.radioIndex2:
						PageShopMain.tabHost.setCurrentTabByTag("MOSTHOT");
						curTab = "MOSTHOT";
						setTextViewBg(1);
						break;
						
					/* 视频 */
					case R.id.radioIndex4:
						PageShopMain.tabHost.setCurrentTabByTag("SOFRWARE");
						curTab = "SOFRWARE";
						setTextViewBg(2);
						break;
						
					/* 管理 */
					case R.id.radioIndex5:
						// Opening the manage tab clears and hides the badge until the next
						// download broadcast resyncs it.
						downloadNum = 0;
						setDownLoadNum();
						PageShopMain.tabHost.setCurrentTabByTag("manage");
						curTab = "manage";
						setTextViewBg(3);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Calls super.finish directly to skip the overridden finish, which would show the exit dialog
	 * again. It then clears the shared state and opens the logo screen.
	 */
	final void myFinish() {
		super.finish();
		release();
		startLogo();
	}

	/**
	 * Nulls the statics so changeTab and the getters return defaults, stops the download service
	 * and empties the shared download list. Both myFinish and onDestroy call it, so it can run
	 * twice.
	 */
	private void release() {
		PageShopMain.tabHost = null;
		PageShopMain.radioGroup = null;

		PageShopMain.curTab = null;
		PageShopMain.position = 0;

		stopDownloadService();

		GameManager.getIns().getGameList("download_list", null).clear();
	}

	public static int getCategoryID() {
		return categoryID;
	}

	public static int getPosisiton() {
		return position;
	}

	public static String getPreviousRankSex() {
		return curRankSex;
	}

	public static String getPreviousTab() {
		return curTab;
	}

	/**
	 * Uses the same action and package as the start request in onCreate, but with type 7 instead
	 * of 2.
	 */
	private void stopDownloadService() {
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(getPackageName());
		intent.putExtra("type", 7);
		startService(intent);
	}

	/**
	 * The dialog is not cancelable, so only its two buttons dismiss it. Confirming runs myFinish.
	 */
	private void createExitDialog() {
		AlertDialog.Builder ask = new AlertDialog.Builder(this);
		ask.setMessage("确定要退出极速模式吗?")
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.SURE),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								myFinish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		ask.create().show();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only the nickname is restored, into the LocalUser singleton. A missing key leaves the
		// current nickname alone.
		if (savedInstanceState != null) {
			String nickName = savedInstanceState.getString("nickName");
			if (nickName != null)
				LocalUser.getIns().setNickName(nickName);
		}
	}

	/**
	 * Overridden so the back key and the logo tap do not close the screen directly. When the flag
	 * is set the activity stays open and the flag is cleared, so the next call shows the dialog.
	 */
	@Override
	public void finish() {
		boolean isFromDownloadView = ((AlderoApplication) AlderoApplication
				.getContext()).getAppPreferences().getBoolean(
				"longpress_back", false);
		if (!isFromDownloadView) {
			createExitDialog();
		} else {
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putBoolean("longpress_back", false).commit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_main);

		PageShopMain.radioGroup = (RadioGroup) this.findViewById(R.id.radioIndex);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		tv_download = (TextView) findViewById(R.id.tv_download);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_manage = (TextView) findViewById(R.id.tv_manage);
		// The btnBack view is a TextView here, and tapping it goes through the overridden finish.
		tv_logo = (TextView) findViewById(R.id.btnBack);
		tv_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_auto = (Button) findViewById(R.id.btn_auto);
		btn_auto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PageShopMain.this, PageUpdate.class);
				startActivity(intent);
			}
		});

		this.radioMoreButton = (RadioButton) this.findViewById(R.id.radioIndex3);
		// The third radio is hidden, leaving four choices that match the four tabs.
		this.radioMoreButton.setVisibility(View.GONE);

		tvList = new ArrayList();
		tvList.add(tv_rank);
		tvList.add(tv_sort);
		tvList.add(tv_home);
		tvList.add(tv_manage);
		
		this.btn_search = (Button) this.findViewById(R.id.btnsearch);
		this.btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PageShopMain.this,
						PageShopSearchKeyWords.class);
				PageShopMain.this.startActivity(intent);
			}
		});

		// Set before the check call below, so that call fires it and selects MOSTNEW and label 0.
		PageShopMain.radioGroup.setOnCheckedChangeListener(changeListener);

		/* 添加广播通知 */
		ShopModifyAppBroadcast.registerReceiver(this);

		/* 保存注册Wifi */
		WifiUtil.saveShopWifiSssid();

		// Starts the play-listener service. The line below then empties the shared "PLAYINGGAME"
		// list.
		PlayGameListenerService.actionStart(this);

		/* 清楚假正在玩的list中的数据 */
		GameManager.getIns().getGameList("PLAYINGGAME", null).clear();

		/* 启动下载服务 */
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(getPackageName());
		// Type 2 is the start request. stopDownloadService sends type 7 on the same action.
		intent.putExtra("type", 2);
		startService(intent);

		// Tabs must exist before the radio check below switches to them.
		initTabhost();
		// Showing "manage" first makes the tab host start the download tab's activity now, then
		// the view returns to MOSTNEW.
		tabHost.setCurrentTabByTag("manage");
		tabHost.setCurrentTabByTag("MOSTNEW");
		PageShopMain.radioGroup.check(R.id.radioIndex1);

		// From here on, download-state broadcasts reach onDeliverDownState, and upgrade broadcasts
		// reach onUpgradeState.
		downloadListener = new DownStateNotify();
		downloadListener.registerDownStateReceiver(this);
		downloadListener.setOnDownState(this);

		upgradeStateNotify = new UpgradeStateNotify();
		upgradeStateNotify.registerUploadStateReceiver(this);
		upgradeStateNotify.setOnUpgradeState(this);

		mNotification = new Notification(2130837743,
				"下载通知", System.currentTimeMillis());

		
		// mHandler must exist before it is passed to getWifiRes on the next line.
		initHandler();
		WifiUtil.getWifiRes("http://192.168.8.252:2060/wifidog/auth?token=1234567890", mHandler);
	}

	/**
	 * The four tab tags defined here are the strings changeListener, changeTab and onCreate switch
	 * to.
	 */
	private void initTabhost() {

		// 获取tabhost容器
		TabHost tabhost = getTabHost();
		PageShopMain.tabHost = tabhost;

		// 第一个tab
		tabhost.addTab(tabhost.newTabSpec("MOSTNEW")
				.setIndicator("MUSTPLAY")
				.setContent(new Intent(this, PageApp.class)));

		// 第二个tab
		tabhost.addTab(tabhost.newTabSpec("MOSTHOT")
				.setIndicator("RANK")
				.setContent(new Intent(this, PageShopManage.class)));

		// 第三个tab
		tabhost.addTab(tabhost
				.newTabSpec("SOFRWARE")
				.setIndicator("soft")
				.setContent(new Intent(this, PageMovie.class)));

		// 第四个tab
		tabhost.addTab(tabhost
				.newTabSpec("manage")
				.setIndicator("manege")
				.setContent(new Intent(this, PageShopDownload.class)));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		initTabhost();
		if (curTab != null) {
			curTab.equals("PLAYINGGAME");
		}
	}

	/**
	 * Callback from DownStateNotify, which was registered in onCreate.
	 */
	public void onDeliverDownState(Intent intent) {
		handleIntent(intent);
	}

	/**
	 * Ignores null intents and any action other than the download action. A null action throws
	 * inside the try and is only printed.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			try {
				if (intent.getAction().equals("com.dradelin.shichang.action.down")) {
					int type = intent.getIntExtra(
							"type",
							-1);
					int error_code = intent.getIntExtra(
							"error_code",
							-1);
					int processProgress_int = 0;
					long downloadTotalSize_long = intent.getLongExtra(
							"download_total_size",
							0);
					Game game = null;
					try {
						// Progress arrives as a string. A missing or non-numeric value leaves 0,
						// which the code below treats as "no new progress".
						processProgress_int = Integer.valueOf(intent
								.getStringExtra("process_progress"));
					} catch (Exception e) {
					}

					downLoadList = GameManager.getIns().getGameList("download_list", null);
					// 进度更新下载列表，取最后一个匹配的条目
					String url = intent.getStringExtra("url");
					boolean isGoing = false;
					int i = 0;
					try {
						// Resyncs the badge to the list size and redraws it only when the count
						// changed.
						int realNum = downloadNum;
						downloadNum = downLoadList.size();
						if (realNum != downloadNum) {
							setDownLoadNum();
						}
						// The loop does not break, so if several entries match, the last one wins,
						// and i holds that entry's index. A match means the broadcast url contains
						// the entry's download url.
						for (int j = 0; j < downLoadList.size(); j++) {
							Game temp = (Game) downLoadList.get(j);
							if (url.contains(temp.getDownloadUrl())) {
								if (processProgress_int != 0) {
									temp.setProgressIndex(processProgress_int);
								}
								isGoing = true;
								game = temp;
								i = j;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (manager == null) {
						manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					}

					// A pending intent that reopens this screen is rebuilt on every event and
					// attached to every notification posted below.
					Intent mainIntent = new Intent(this,
							Class.forName("com.aldero.coolhu.PageShopMain"));
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					pendingIntent = PendingIntent.getActivity(
							getApplicationContext(), 0, mainIntent, 0);
					// Any exception from updating the item views is swallowed, for example when no
					// list entry matched and game is null.
					try {
						updateItemView(game, type, processProgress_int,
								error_code);
					} catch (Exception e) {
					}

					// Type codes are read from the broadcast; the Chinese comments name each case.
					switch (type) {
					// 下载进度
					case 0:
						if (isGoing) {
							mNotification = new Notification(
									2130837743,
									"下载通知",
									System.currentTimeMillis());
							mNotification
									.setLatestEventInfo(
											AlderoApplication
													.getContext(),
											game.getGameName()
													+ "正在下载",
											"下载进度  "
													+ processProgress_int
													+ "%",
											pendingIntent);
							mNotification.flags = Notification.FLAG_ONGOING_EVENT;
							if (processProgress_int != 0) {
								game.setProgressIndex(processProgress_int);
							}
							long downSize_long = intent
									.getLongExtra(
											"download_size",
											0);
							game.setDwonsize(downSize_long);

							if (0 != downloadTotalSize_long) {
								game.setGamesizelong(downloadTotalSize_long);
							}
							// Progress 0 means the first event for this download, so the game is
							// also stored in the notification list by id.
							if (processProgress_int == 0) {
								// 通知

								GameManager.getIns().getNotificationList().put(game.getGameId(), game);

								manager.notify(game.getNotificationID(),
										mNotification);
							} else if (processProgress_int == 100) {
								game.setDownState(3);
								mNotification.setLatestEventInfo(
										AlderoApplication
												.getContext(),
										game.getGameName()
												+ "正在下载",
										"下载已完成", pendingIntent);

								if (!GameManager.getIns()
										.getGameList("show_install", null).contains(
												game)) {
									GameManager.getIns()
											.getGameList("show_install", null).add(game);
								}
								int mId = game.getNotificationID();
								manager.cancel(mId);

								if (game.getGameType().equals("apk")
										|| game.getGameType().equals("game")) {
									downloadNum--;
									setDownLoadNum();
									PackageUtil.installApp(PageShopMain.this, game);

									try {
										Game temp = game;
										// Reads the package name from the downloaded file at
										// getfPath and stores it on the game. A failure is only
										// printed.
										String versionName = Tool.getApkInfo(this, temp.getfPath())
														.getPkgName();
										temp.setPackageName(versionName);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (game.getGameType().equals(
										"video/*")) {
									downLoadList.remove(i);
								}
							} else {
								manager.notify(game.getNotificationID(),
										mNotification);
							}
						}
						break;

					// 下载完成
					case 1:
						// Persists the finished game through ShopDao, marks it state 3 and removes
						// its notification.
						if (isGoing) {
							ShopDao.getDao(this).update(game);
							((Game) downLoadList.get(i)).setDownState(3);
							int mId = game.getNotificationID();
							manager.cancel(mId);
						}
						break;

					// 已暂停
					case 3:
						mNotification.flags = Notification.FLAG_ONGOING_EVENT;
						mNotification
								.setLatestEventInfo(
										AlderoApplication
												.getContext(),
										game.getGameName()
												+ "正在下载",
										"下载进度  "
												+ processProgress_int
												+ "% 已暂停", pendingIntent);
						manager.notify(game.getNotificationID(),
								mNotification);
						break;

					// Removes the notification and lowers the badge without touching the game's
					// state.
					case 4:
						manager.cancel(game.getNotificationID());
						downloadNum--;
						setDownLoadNum();
						break;

					// 加入队列
					case 6:
						// A queued download gets a fresh ongoing notification showing its current
						// percentage, and the game is registered in the notification list.
						mNotification = new Notification(
								2130837743,
								"下载通知",
								System.currentTimeMillis());
						mNotification.flags = Notification.FLAG_ONGOING_EVENT;
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						Context mContext = AlderoApplication
								.getContext();
						String percentStr = "下载进度  "
								+ processProgress_int + "%";
						mNotification.setLatestEventInfo(
								mContext, game.getGameName()
										+ "正在下载", percentStr,
								pendingIntent);

						// 通知

						GameManager.getIns()
								.getNotificationList().put(game.getGameId(), game);

						manager.notify(game.getNotificationID(),
								mNotification);
						break;

					// 下载出错
					case 9:
						// Error code 3 sets state 4 silently; any other code sets state 7 and
						// shows a toast. Both paths remove the notification and lower the badge.
						if (3 == error_code)
							game.setDownState(4);
						else {
							game.setDownState(7);
							ToastUtil.showTips(this, "下载错误");
						}
						
						manager.cancel(game.getNotificationID());
						downloadNum--;
						setDownLoadNum();
						break;

					// 安装
					case 10:
						// Passes the matched game and -1 to InstallManager and calls goDown(true).
						InstallManager installManager = new InstallManager(this,
								game, -1);
						installManager.goDown(true);
						break;

					// 重置
					case 16:
						// Removes every notification this app posted, not only the one for this
						// game.
						manager.cancelAll();
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unregisters both receivers and clears all notifications so none outlive the screen, then
	 * runs release and frees the banner and category managers.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (downloadListener != null) {
			downloadListener.unregisterReceiver(this);
			downloadListener = null;
		}
		if (upgradeStateNotify != null) {
			upgradeStateNotify.unregisterReceiver(this);
			upgradeStateNotify = null;
		}
		if (manager != null) {
			manager.cancelAll();
		}
		release();
		BannerManger.getIns().release();
		CategoryManager.getIns().release();
		ShopModifyAppBroadcast.unregisterReceiver(this);
	}

	/**
	 * Paired with the onPageStart and onResume calls in onResume so the analytics session brackets
	 * the visible time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageShopMain");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Selects and colors only the label at index i. An index outside 0 to 3 leaves every label
	 * deselected.
	 */
	final void setTextViewBg(int i) {
	for (int j = 0; j < tvList.size(); j++) {
		if (i == j) {
			((TextView) tvList.get(j)).setSelected(true);
			((TextView) tvList.get(j)).setTextColor(getResources().getColor(R.color.head_bg));
		} else {
			((TextView) tvList.get(j)).setSelected(false);
			((TextView) tvList.get(j)).setTextColor(getResources().getColor(R.color.head_text));
		}
	}
}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// A result of 0 from testNet opens the no-network dialog. The check repeats on every
		// resume.
		if (0 == Tool.testNet(this)) {
			createNoNetDialog();
		}

		MobclickAgent.onPageStart("PageShopMain");
		MobclickAgent.onResume(this);
	}

	private void createNoNetDialog() {
		// The builder and dialog are built once and cached. The isShowing check stops repeated
		// resumes from stacking dialogs.
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
			builder.setMessage("当前网络连接异常，是否进行设置?")
					.setCancelable(false)
					.setPositiveButton("设置网络",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									PageShopMain.this.startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
								}
							})
					.setNegativeButton("继续使用",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
		}
		if (alert == null) {
			alert = builder.create();
		}

		if (!alert.isShowing()) {
			alert.show();
		}
	}

	@Override
	public void onUpgradeState(Intent intent) {
		// Builds a Game that carries only the APK name, for the success dialog. An intent with no
		// extras throws here.
		String apkName = intent.getExtras().getString(
				"KEY_APK_NAME");
		Game game = new Game();
		game.setApkName(apkName);
		DialogUtil.createUpgreadDialogSuccess(this, game);
	}
	
	final void setDownLoadNum() {
		// A count of 0 hides the badge; any other value is shown as text.
		if (downloadNum == 0) {
			ll_download.setVisibility(View.GONE);
		} else {
			ll_download.setVisibility(View.VISIBLE);
			tv_download.setText(String.valueOf(downloadNum));
		}
	}
	private void startLogo() {
		Intent intent = new Intent();
		intent.setClass(PageShopMain.this, PageLogo.class);
		// Opens the logo screen with search_wifi_tag set to false.
		intent.putExtra("search_wifi_tag", false);
		startActivity(intent);
	}

	// 更新download tab下 item view的数据
	private void updateItemView(Game game, int type, int process_int,
			int error_code) {

		// Updates up to four views bound to this game. A view is touched only while its button tag
		// equals the game id, so a view now bound to a different game is left alone.
		if (game.getItemShopView() != null) {
			ItemShopVieHodler holder = (ItemShopVieHodler) game.getItemShopView().getTag();
			String tagstr = holder.btn_down.getTag().toString();
			if (tagstr.equals(game.getGameId()))
			switch (type) {
				case 0:
					if (process_int != 0) {
						game.setProgressIndex(process_int);
					}
	
					// A game in state 2 keeps its current label even when progress changes.
					if (game.getDownState() != 2)
						holder.btn_down.setText(game.getProgressIndex()
								+ "%");
					break;
					
				// On completion, audio and video entries read as downloaded and anything else as
				// ready to install.
				case 1:
					if (game.getGameType().equals("audio/*")
							|| game.getGameType().equals("video/*")) {
						holder.btn_down.setText("已下载");
					} else {
						holder.btn_down.setText("安装");
					}
					break;
	
				case 3:// stop
					holder.btn_down.setText("继续");
					break;
	
				case 5:
					holder.btn_down.setText(game.getProgressIndex()
							+ "%");
					break;
				case 6:
					holder.btn_down.setText(game.getProgressIndex()
							+ "%");
					break;
				case 9:
					// Error code 3 is handled like completion: state 4 and the same labels as case
					// 1. Other errors leave the label unchanged.
					if (3 == error_code) {
						game.setDownState(4);
						if (game.getGameType().equals(
								"video/*")
								|| game.getGameType().equals(
										"audio/*")) {
							holder.btn_down.setText("已下载");
						} else {
							holder.btn_down.setText("安装");
	
						}
					}
					break;
				default:
					break;
			}
		}
		
		// home
		if (game.getItemHomeView() != null) {
			// On the home screens the stored view is the button itself, not a holder as in the
			// download tab.
			Button btn = (Button) game.getItemHomeView();
			String tagstr = btn.getTag().toString();
			if (tagstr.equals(game.getGameId()))
			switch (type) {
			case 0:
				if (process_int != 0) {
					game.setProgressIndex(process_int);
				}

				if (game.getDownState() != 2)
					btn.setText(game.getProgressIndex()
							+ "%");
				break;
				
			case 1:
				if (game.getGameType().equals("audio/*")
						|| game.getGameType().equals("video/*")) {
					btn.setText("已下载");
				} else {
					btn.setText("安装");
				}
				break;

			case 3:// stop
				btn.setText("继续");
				break;

			case 5:
				btn.setText(game.getProgressIndex()
						+ "%");
				break;
			case 6:
				btn.setText(game.getProgressIndex()
						+ "%");
				break;
			case 9:
				if (3 == error_code) {
					game.setDownState(4);
					if (game.getGameType().equals(
							"video/*")
							|| game.getGameType().equals(
									"audio/*")) {
						btn.setText("已下载");
					} else {
						btn.setText("安装");

					}
				}
				break;
			default:
				break;
			}
		}
		// Second home view, handled the same way as the first.
		if (game.getItemHomeView2() != null) {
			
			Button btn = (Button) game.getItemHomeView2();
			String tagstr = btn.getTag().toString();
			if (tagstr.equals(game.getGameId()))
			switch (type) {
			case 0:
				if (process_int != 0) {
					game.setProgressIndex(process_int);
				}

				if (game.getDownState() != 2)
					btn.setText(game.getProgressIndex()
							+ "%");
				break;
				
			case 1:
				if (game.getGameType().equals("audio/*")
						|| game.getGameType().equals("video/*")) {
					btn.setText("已下载");
				} else {
					btn.setText("安装");
				}
				break;

			case 3:// stop
				btn.setText("继续");
				break;

			case 5:
				btn.setText(game.getProgressIndex()
						+ "%");
				break;
			case 6:
				btn.setText(game.getProgressIndex()
						+ "%");
				break;
			case 9:
				if (3 == error_code) {
					game.setDownState(4);
					if (game.getGameType().equals(
							"video/*")
							|| game.getGameType().equals(
									"audio/*")) {
						btn.setText("已下载");
					} else {
						btn.setText("安装");

					}
				}
				break;
			default:
				break;
			}
		}

		// shop update
		if (game.getItemShopUpdateView() != null) {
			// The store update view is also the button itself and follows the same rules.
			Button btn = (Button) game.getItemShopUpdateView();
			String tagstr = btn.getTag().toString();
			if (tagstr.equals(game.getGameId()))
			switch (type) {
			case 0:
				if (process_int != 0) {
					game.setProgressIndex(process_int);
				}

				if (game.getDownState() != 2)
					btn.setText(game.getProgressIndex()
							+ "%");
				break;
				
			case 1:
				if (game.getGameType().equals("audio/*")
						|| game.getGameType().equals("video/*")) {
					btn.setText("已下载");
				} else {
					btn.setText("安装");
				}
				break;

			case 3:// stop
				btn.setText("继续");
				break;

			case 5:
				btn.setText(game.getProgressIndex()
						+ "%");
				break;
			case 6:
				btn.setText(game.getProgressIndex()
						+ "%");
				break;
			case 9:
				if (3 == error_code) {
					game.setDownState(4);
					if (game.getGameType().equals(
							"video/*")
							|| game.getGameType().equals(
									"audio/*")) {
						btn.setText("已下载");
					} else {
						btn.setText("安装");

					}
				}
				break;
			default:
				break;
			}
		}
	}

}
