/*
 * Shows recommended games from RecommendGameManager in a grid inside a window sized to part of the
 * screen, and keeps that grid and a status-bar download notification in step with download
 * broadcasts, network changes and install callbacks. View updates go through uiHandler via
 * sendMsg, which does nothing until initData has created the handler. onCreate must call initView
 * before initData, because initData writes to the views. Leaving through the back key or the more
 * button runs myFinish, which unregisters the receivers and clears the last notification;
 * onDestroy then sends the download service a stop request.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.adapter.ShortcutWindowsAdapter;
import com.aldero.broadcast.DownStateNotify;
import com.aldero.broadcast.ModifyAppBroadcast;
import com.aldero.broadcast.NetChangeReceiver;
import com.aldero.down.utils.ApkUtil;
import com.aldero.down.utils.FileUtil;
import com.aldero.down.utils.StorageUtils;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.listener.NetChangeListener;
import com.aldero.listener.OnApkInstallListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.RecommendGameManager;
import com.aldero.util.NotificationUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("NewApi")
public class PageShortcutWindow extends Activity implements View.OnClickListener,IOnDownStateListener,NetChangeListener,OnApkInstallListener{

	private LinearLayout llShortcutContent = null;
	LinearLayout llProgress = null;
	LinearLayout llReload = null;
	private GridView gvShortcut = null;
	private Button btnShortcutMore = null;
	private Button btnReload = null;
	private TextView tvNet = null;

	/**
	 * Built once and reused; the CLOSE_DIALOG handler sets alert back to null, so a later call
	 * creates a fresh dialog from the same builder.
	 */
	private AlertDialog.Builder builder = null;
	AlertDialog alert = null;

	/**
	 * Games shown in the grid; handleIntent and the install callbacks look up entries in it.
	 */
	ArrayList appList = null;
	ShortcutWindowsAdapter mAdapter = null;
	private boolean isShowDownloadStatus = true;
	
	private Handler uiHandler = null;

	/**
	 * Message codes for uiHandler, posted through sendMsg.
	 */
	private final int NO_GAME_LIST = 2;
	private final int LOAD_APPS = 4;
	private final int CLOSE_DIALOG = 5;
	private final int REFURBISH_NET_STATUS = 6;
	private final int COMPARE_SHORTCUT_PACKAGE_NAME = 8;
	private final int RELOAD_APPS = 9;
	private final int REFURBISH_GAME_LIST_AFTER_APP_STATUS_CHANGE = 10;

	/**
	 * Filled from Tool.testNet: 1 is labelled WIFI, 2 GPRS, and 0 makes initData show the
	 * no-network dialog.
	 */
	private int netState = 0;
	private String netStatusStr = null;

	private DownStateNotify mDownloadListener = null;
	private NetChangeReceiver mNetChangeReceiver = null;
	private ArrayList mGameList = null;
	private ArrayList mDownLoadList;
	
	private PendingIntent pendingIntent;
	private Notification mNotification;
	private NotificationManager mManager;
	/**
	 * Overwritten with the notification id of each game that handleIntent processes, so myFinish
	 * clears only the most recent game's notification.
	 */
	private int DOWNLOAD_NOTIFY_ID = 122+120805;
	private RecommendGameManager mGameManager = null;
	/**
	 * no network dialog
	 */
	private void createNoNetDialog() {
		// The positive button does not open settings itself; it posts CLOSE_DIALOG, and the
		// handler dismisses the dialog and then starts the wireless settings screen.
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
			builder.setMessage("当前网络连接异常，是否进行设置?")
					.setPositiveButton("设置网络",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									sendMsg(CLOSE_DIALOG);
								}
							})
					.setNegativeButton("继续使用",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									dialoginterface.cancel();
								}
							});
		}
		if (alert == null) {
			alert = builder.create();
		}
		// Prevents a second show while the dialog is already on screen.
		if (!alert.isShowing()) {
			alert.show();
		}
	}

	private void handleIntent(Intent aIntent) {
		try {
			// Broadcasts with any other action are ignored; a null action throws and is caught by
			// the outer catch.
			if (aIntent == null || !aIntent.getAction().equals("com.dradelin.shichang.action.down")) {
				return;
			}
			int infoType = aIntent.getIntExtra("type", -1);
			
			// Progress arrives as a string; a missing or unparsable value leaves 0, which case 0
			// treats as the first progress report.
			int progressIndex = 0;
			try {
				progressIndex = Integer.valueOf(aIntent.getStringExtra("process_progress"));
			} catch (Exception e) {
			}
			Game interfaceBean = null;
			String _gameurl = aIntent.getStringExtra("url");
			try {
				for (int i = 0 ; i < appList.size() ; i++){
					Game downInfo = (Game) appList.get(i);
					// Matches when the broadcast URL contains the game's download URL, so the
					// first such game in list order wins; a null URL throws here and leaves
					// interfaceBean null.
					if(_gameurl.contains(downInfo.getDownloadUrl())){
						interfaceBean = downInfo;
						interfaceBean.setProgressIndex(progressIndex);//更新
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
			}
			// The adapter-list position is also passed to installPackage and comes back as the
			// index in onApkInstallSuccess.
			int index = mAdapter.getDataList().indexOf(interfaceBean);
			// If no game matched, index is -1, and every case below that touches interfaceBean
			// throws; the outer catch prints the exception.
			if(index != -1){
				try {
					interfaceBean = (Game) mAdapter.getDataList().get(index);
					interfaceBean.setProgressIndex(progressIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mManager == null){
				mManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			
			// Tapping any notification posted below reopens this activity.
			Intent intent = new Intent(this, PageShortcutWindow.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			// The broadcast's "type" chooses the branch: 0 progress, 1 finished, 3 paused, 4 and 9
			// cancel the notification, 6 starts one, 10 installs, 17 storage full; other values do
			// nothing.
			switch (infoType) {
				case 0:
					
					mNotification = new Notification(2130837743, "下载通知", System.currentTimeMillis());
			        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
					
					mNotification.setLatestEventInfo(this, interfaceBean.getGameName()+"正在下载", "下载进度  "+ progressIndex+"%", pendingIntent);
					// With progress 0 the game is recorded in GameManager's notification list and
					// a notification is posted; 100 marks it done and removes the notification;
					// any other value, such as 45, reposts it with the text "下载进度  45%".
					if(progressIndex == 0){//第一次初始下载
						GameManager.getIns().getNotificationList().put(interfaceBean.getGameId(), interfaceBean);
						DOWNLOAD_NOTIFY_ID = interfaceBean.getNotificationID();
				        mManager.notify(DOWNLOAD_NOTIFY_ID, mNotification);
					}else if(progressIndex == 100){
						mNotification.setLatestEventInfo(this, interfaceBean.getGameName()+"正在下载", "下载已完成", pendingIntent);
						// Down state 3 with game status 2 is the same finished state that case 1
						// sets.
						interfaceBean.setDownState(3);
						interfaceBean.setGameStatus(2);
						mAdapter.notifyDataSetChanged();
						DOWNLOAD_NOTIFY_ID = interfaceBean.getNotificationID();
				        mManager.cancel(DOWNLOAD_NOTIFY_ID);
					}else{
						DOWNLOAD_NOTIFY_ID = interfaceBean.getNotificationID();
				        mManager.notify(interfaceBean.getNotificationID(), mNotification);
					}
					
					break;
				case 1:
					interfaceBean.setDownState(3);
					interfaceBean.setGameStatus(2);
					mAdapter.notifyDataSetChanged();
					DOWNLOAD_NOTIFY_ID = interfaceBean.getNotificationID();
			        mManager.cancel(DOWNLOAD_NOTIFY_ID);
					
					//从未下载列表中删除
					mDownLoadList = GameManager.getIns().getGameList("download_list", null);
					for (int i = 0; i < mDownLoadList.size(); i++) {
						Game itemInfo = (Game) mDownLoadList.get(i);
						if (itemInfo.getDownloadUrl().equals(_gameurl)) {
							mDownLoadList.remove(itemInfo);
						}
					}
					// install the downloaded apk if it is present
					try {
						// For a game named "X" the file checked is APK_ROOT + "X.apk"; the install
						// runs only if that file exists.
						String path = StorageUtils.APK_ROOT + interfaceBean.getGameName() + ".apk";
						if (FileUtil.isExists(path)) {
							ApkUtil.installPackage(this, interfaceBean.getPackageName(), path, this, index, -1);
						}
					} catch (Exception e) {
					}
					
					break;
				case 3:
					interfaceBean.setDownState(2);
					// Reuses the notification built by an earlier case 0 or 6; if none exists yet,
					// the null dereference is caught by the outer catch.
					mNotification.flags = Notification.FLAG_ONGOING_EVENT;
					mNotification.setLatestEventInfo(this, interfaceBean.getGameName()+"正在下载", "下载进度  "+ progressIndex+"% 已暂停", pendingIntent);
					DOWNLOAD_NOTIFY_ID = interfaceBean.getNotificationID();
			        mManager.notify(DOWNLOAD_NOTIFY_ID, mNotification);
					break;
				case 4:
					DOWNLOAD_NOTIFY_ID = interfaceBean.getNotificationID();
					mManager.cancel(DOWNLOAD_NOTIFY_ID);
					break;
				case 6:
					mNotification = new Notification(2130837743, "下载通知", System.currentTimeMillis());
					mNotification.flags = Notification.FLAG_ONGOING_EVENT;
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mNotification.setLatestEventInfo(this, interfaceBean.getGameName()+"正在下载", "下载进度  "+ progressIndex+"%", pendingIntent);
					GameManager.getIns().getNotificationList().put(interfaceBean.getGameId(), interfaceBean);
			        DOWNLOAD_NOTIFY_ID = interfaceBean.getNotificationID();
			        mManager.notify(DOWNLOAD_NOTIFY_ID, mNotification);
			        
					break;
				case 9:
					DOWNLOAD_NOTIFY_ID = interfaceBean.getNotificationID();
					mManager.cancel(DOWNLOAD_NOTIFY_ID);
					break;
				case 10:
					String path = StorageUtils.APK_ROOT + interfaceBean.getGameName() + ".apk";
					if (FileUtil.isExists(path)) {
						ApkUtil.installPackage(this, interfaceBean.getPackageName(), path, this, index, -1);
					}
					break;
				case 17://空间不足
					Util.markText(this, "存储空间不足.");
					DOWNLOAD_NOTIFY_ID = interfaceBean.getNotificationID();
					mManager.cancel(DOWNLOAD_NOTIFY_ID);
					
					// Down state 0 puts the grid item back in its state from before the download.
					interfaceBean.setDownState(0);
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * init data
	 */
	private void initData() {
		// setNetStatus writes to tvNet, so initView must already have run.
		netState = Tool.testNet(this);
		setNetStatus();
		// Created in onCreate on the main thread, so every message is handled on the UI thread
		// after the current callback returns.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case COMPARE_SHORTCUT_PACKAGE_NAME:
						if (appList != null) {
							llProgress.setVisibility(View.GONE);
						}
						break;
					case NO_GAME_LIST:
						// The reload panel replaces the spinner only if the adapter is still empty
						// when the message is handled.
						if (mAdapter.getCount() <= 0) {
							llProgress.setVisibility(View.GONE);
							llReload.setVisibility(View.VISIBLE);
						}
						break;
					case CLOSE_DIALOG:
						if ((alert != null) && alert.isShowing()) {
							alert.dismiss();
							alert = null;
						}
						Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
						startActivity(intent);
						break;
					case REFURBISH_NET_STATUS:
						setNetStatus();
						break;
					case REFURBISH_GAME_LIST_AFTER_APP_STATUS_CHANGE:
						mAdapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		};
		// GameManager's "PLAYINGGAME" list; the loop at the end appends each loaded game it does
		// not already contain, compared with contains.
		mGameList = GameManager.getIns().getGameList("PLAYINGGAME",null);
		appList = new ArrayList();
		// The adapter is attached with an empty list first, so the grid has an adapter before any
		// data is read.
		mAdapter = new ShortcutWindowsAdapter(PageShortcutWindow.this, appList);
		mAdapter.setShowState(isShowDownloadStatus);
		gvShortcut.setAdapter(mAdapter);
		mDownloadListener = new DownStateNotify();
		mDownloadListener.registerDownStateReceiver( this);
		mDownloadListener.setOnDownState(this);
		mNetChangeReceiver = new NetChangeReceiver(this);
		mNetChangeReceiver.registerDownStateReceiver(this);
		ModifyAppBroadcast.registerReceiver(this);
		mGameManager = RecommendGameManager.getInstance(this);
		appList = mGameManager.getData();
		if (appList == null) {
			appList = new ArrayList();
		}
		if (appList == null || appList.isEmpty()) {
			// With no network the dialog appears together with the spinner; the queued
			// NO_GAME_LIST then swaps the spinner for the reload panel.
			if (netState == 0) {
				createNoNetDialog();
			}
			llProgress.setVisibility(View.VISIBLE);
			llReload.setVisibility(View.GONE);
			sendMsg(NO_GAME_LIST);
		} else {
			mAdapter.setDataList(appList);
			mAdapter.notifyDataSetChanged();
			llProgress.setVisibility(View.GONE);
			llReload.setVisibility(View.GONE);
			sendMsg(COMPARE_SHORTCUT_PACKAGE_NAME);
			// Runs only when stored games were found: asks the service to pause and posts
			// LOAD_APPS 500 ms later.
			pauseDownload();
		}
		// An empty list simply makes the loop a no-op.
		for (Iterator iterator = appList.iterator(); iterator.hasNext();) {
			Game gameIterface = (Game) iterator.next();
			if (!mGameList.contains(gameIterface)) {
				mGameList.add(gameIterface);
			}
		}
	}

	private void initView() {
		llProgress = (LinearLayout) findViewById(R.id.llProgress);
		llShortcutContent = (LinearLayout) findViewById(R.id.llShortcutContent);
		llReload = (LinearLayout) findViewById(R.id.llReload);
		gvShortcut = (GridView) findViewById(R.id.gvShortcut);
		btnShortcutMore = (Button) findViewById(R.id.btnShortcutMore);
		btnReload = (Button) findViewById(R.id.btnReload);
		tvNet = (TextView) findViewById(R.id.tvNet);
		setListener();
		setWindowsHeight();
	}

	private void myFinish() {
		// Each receiver is set to null after unregistering, so a second call skips it.
		if (mDownloadListener != null) {
			mDownloadListener.unregisterReceiver(PageShortcutWindow.this);
			mDownloadListener = null;
		}
		if (mNetChangeReceiver != null) {
			mNetChangeReceiver.unregisterReceiver(PageShortcutWindow.this);
			mNetChangeReceiver = null;
		}
		ModifyAppBroadcast.unregisterReceiver(this);
		NotificationUtil.clearNotification(mManager, DOWNLOAD_NOTIFY_ID);
		super.finish();
	}

	/**
	 * pause running downloads
	 */
	private void pauseDownload(){
		pauseDownloadService();
		uiHandler.sendEmptyMessageDelayed(LOAD_APPS,500);
	}
	
	private void pauseDownloadService(){
		// Setting the package limits the intent to a service inside this app; type 15 is the code
		// this class sends for pausing.
		Intent i = new Intent("com.dradelin.shichang.action.down.service");
		i.setPackage(getPackageName());
		i.putExtra("type", 15);
		startService(i);
	}
	
	final void sendMsg(int what) {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(what);
		}
	}

	private void setListener() {
		btnShortcutMore.setOnClickListener(this);
		btnReload.setOnClickListener(this);
	}

	final void setNetStatus() {
		netState = Tool.testNet(this);
		// Any value other than 1 or 2, including 0, is shown as "未知网络".
		if (netState == 1) {
			netStatusStr = "正在使用WIFI网络";
		} else if (netState == 2) {
			netStatusStr = "正在使用GPRS网络";
		} else {
			netStatusStr = "未知网络";
		}
		tvNet.setText(netStatusStr);
	}

	private void setWindowsHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		// On a 720x1280 display the content panel becomes 853 high (1280*2/3, integer division)
		// and 600 wide (720*5/6).
		int mHeight = display.getHeight();
		int mWidth = display.getWidth();
		ViewGroup.LayoutParams param = llShortcutContent.getLayoutParams();
		param.height = mHeight * 2 / 3;
		param.width = mWidth * 5 / 6;
		llShortcutContent.setLayoutParams(param);
	}

	private void stopDownloadService(){
		Intent i = new Intent("com.dradelin.shichang.action.down.service");
		i.setPackage(getPackageName());
		// Type 7 is the code this class sends from onDestroy.
		i.putExtra("type", 7);
		startService(i);
	}
	
	@Override
	public void onApkInstallSuccess(String packageName, String filePath,int index, int mode) {
		// An empty package name or a negative index (such as -1 from an unmatched game) is
		// ignored; an index past the list end throws and is printed.
		if (TextUtils.isEmpty(packageName) || index < 0) {
			return;
		}
		try {
			Game _interfaceBean = (Game) appList.get(index);
			_interfaceBean.setGameStatus(1);
			mAdapter.setDataList(appList);
			sendMsg(REFURBISH_GAME_LIST_AFTER_APP_STATUS_CHANGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApkMoveSuccess(String fileName, int index) {
	}

	@Override
	public void onApkUninstallSuccess(String packageName, int index) {
		try {
			// There is no index guard here; a bad index throws and is dropped silently.
			Game _interfaceBean = (Game) appList.get(index);
			_interfaceBean.setGameStatus(1);
			mAdapter.setDataList(appList);
			sendMsg(REFURBISH_GAME_LIST_AFTER_APP_STATUS_CHANGE);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnShortcutMore:
			// The more button closes the window through the same path as the back key.
			myFinish();
			break;
		case R.id.btnReload:
			sendMsg(RELOAD_APPS);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs findViewById.
		setContentView(2130903200);
		initView();
		initData();
	}

	@Override
	public void onDeliverDownState(Intent mIntent) {
		handleIntent(mIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopDownloadService();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean type = false;
		// Back is consumed and routed through myFinish so the receivers are unregistered before
		// the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myFinish();
			type = true;
		} else {
			type = super.onKeyDown(keyCode, event);
		}
		return type;
	}

	@Override
	public void onNetChange(int netState) {
		// The passed state is not used; setNetStatus queries the network again on the UI thread.
		sendMsg(REFURBISH_NET_STATUS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the Umeng session is tracked here, without page start and end events.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
