package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.broadcast.OpenWifiReceiver;
import com.aldero.broadcast.RouterObtainImeiBroadcast;
import com.aldero.http.RequestListenerThread;
import com.aldero.listener.IOnOpenWifiListener;
import com.aldero.listener.IOnRouterObtainImeiListener;
import com.aldero.util.PageUtil;
import com.aldero.util.ServiceHandler;
import com.aldero.util.SystemUiHider;
import com.aldero.util.Tool;
import com.aldero.util.WifiConnectManager;
import com.aldero.util.WifiUtil;

/**
 * The handlers below are anonymous inner classes tied to the main looper; the lint warning about
 * them holding a reference to the activity is suppressed.
 */
@SuppressLint("HandlerLeak")
public class PageSilentInstall extends Activity implements IOnRouterObtainImeiListener, ServiceHandler,Thread.UncaughtExceptionHandler {
	private static final String TAG = "MainActivity";
	private static final boolean TOGGLE_ON_CLICK = true;
	/**
	 * Delay in milliseconds before the system UI is hidden again after it
	 * became visible.
	 */
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	/**
	 * Whether or not the system UI should be auto-hidden after
	 * {@link #AUTO_HIDE_DELAY_MILLIS} milliseconds.
	 */
	private static final boolean AUTO_HIDE = true;
	/**
	 * The flags to pass to {@link SystemUiHider#getInstance}.
	 */
	private static final int HIDER_FLAGS = 6;

	TextView contentView;

	/**
	 * The instance of the {@link SystemUiHider} for this activity.
	 */
	SystemUiHider mSystemUiHider;

	/**
	 * wifi管理
	 */
	WifiManager	wifiManager = null;
		
	/**
	 * wifi连接
	 */
	private WifiConnectManager wifiConnectManager = null;
	
	/***
	 * web 嵌入接受ssid和密码
	 */
	private Intent intent = null;
	
	/**
	 * ssid 路由器名称
	 */
	private String ssid = "ideawifi";
	
	/**
	 * 路由器密码
	 */
	private String preSharedKey = "12345678";	
	
	private String tempSsid = "";
	        
	private String tempPreSharedKey = "";	
	
	private RouterObtainImeiBroadcast broadcast = null;
	
	private String routerObtainImeiResultTips = null;
	
	/**
	 * HTTP server for incoming requests
	 */
	 private RequestListenerThread mHttpServer;
	 
	 private OpenWifiReceiver mReceiver;
	
	/**
	 * Runs the reachability ping on a worker thread so the network call never blocks the UI
	 * thread. The result goes back to mServiceHandler as -922 when the ping succeeds and -921 when
	 * it fails.
	 */
	final void checkWifiRes() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(WifiUtil.pingIpAddress("http://www.baidu.com",null)) {
					mServiceHandler.sendEmptyMessage(-922);
				}else {
					mServiceHandler.sendEmptyMessage(-921);
				}
			}
		}).start();	
	}
	/**
	 * Builds a new WifiConnectManager from the current ssid and preSharedKey on every call, so any
	 * values taken from the launch intent must already be set when this runs.
	 */
	final void connectWifi() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);		
		wifiConnectManager = new WifiConnectManager(wifiManager, ssid,
				preSharedKey);
		wifiConnectManager.scanWifi();		

	}

	/**
	 * Runs on the thread that created the activity, so text from appLog and from worker threads
	 * reaches the UI only through here. Message -927 starts a reachability check; message 1 shows
	 * text.
	 */
	Handler mServiceHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case -927:
				checkWifiRes();
				break;
			case 1:
				// msg.obj must be a String, or the cast below throws. Once the text reports
				// installation finished, Wi-Fi is switched off, and any failure of that call is
				// swallowed.
				contentView.setText((CharSequence)msg.obj);
				if(((String)msg.obj).contains("安装完毕")){
					try {
						wifiManager.setWifiEnabled(false);
					} catch (Exception e) {
					}					
				}
				break;
				default:
					break;
			}		
			super.handleMessage(msg);
		}
	};
	/**
	 * Handler and runnable used to hide the system UI after a delay.
	 */
	private Handler mHideHandler = new Handler();
	private Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mSystemUiHider.hide();
		}
	};

	/**
	 * Schedules a call to hide() in [delay] milliseconds, canceling any
	 * previously scheduled calls.
	 */
	final void delayedHide(int delayMillis) {
		// Removing the pending runnable first keeps at most one hide queued, so repeated calls
		// restart the delay instead of stacking hides.
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}
	
	/**
	 * 注册路由器获取IMEI结果广播
	 */
	private void registerRouterObtainImeiReceiver() {
		broadcast = new RouterObtainImeiBroadcast();
		broadcast.registerRouterObtainImeiBroadcast(this);
		broadcast.setRouterObtainImeiListener(this);
	} 
	
	private void unregisterRouterObtainImeiReceiver(){
		if(broadcast != null){
			broadcast.unregisterReceiver(this);
		}
	}	
	@Override
	public void appLog(String val) {	
		// May be called off the UI thread; what 1 routes the text to mServiceHandler, so the
		// TextView is only touched on its own thread.
		mServiceHandler.obtainMessage(1, val).sendToTarget();	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);

		contentView = (TextView) findViewById(R.id.fullscreen_content);

		// Set up an instance of SystemUiHider to control the system UI for
		// this activity.
		mSystemUiHider = SystemUiHider.getInstance(this, contentView,
				HIDER_FLAGS);
		mSystemUiHider.setup();
		mSystemUiHider
				.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
					public void onVisibilityChange(boolean visible) {
						if (visible && AUTO_HIDE) {
							// Schedule a hide().
							delayedHide(AUTO_HIDE_DELAY_MILLIS);
						}
					}
				});

		// Set up the user interaction to manually show or hide the system UI.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSystemUiHider.toggle();
			}
		});

		try {
			// Starts the embedded HTTP listener on port 12927. If it fails, the error is logged
			// and the activity carries on without it.
			mHttpServer = new RequestListenerThread(this, this, 12927);
			mHttpServer.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		
		
		registerRouterObtainImeiReceiver();
		
		// The "ssid" and "pwd" extras replace the built-in defaults only when they are non-empty.
		// This must happen before the connectWifi call below so the overrides take effect.
		intent = getIntent();
        if(intent != null){
        	tempSsid = intent.getStringExtra("ssid");
        	tempPreSharedKey = intent.getStringExtra("pwd");
        	if(!TextUtils.isEmpty(tempSsid)){
        		ssid  = tempSsid ;
        	}
        	if(!TextUtils.isEmpty(tempPreSharedKey)){
        		preSharedKey = tempPreSharedKey;
        	}
        }        
		mReceiver = new OpenWifiReceiver(); 
		mReceiver.registReceiver(this);
		mReceiver.setListener(new IOnOpenWifiListener() {
			@Override
			public void openWifi() {
				// Reconnects only when Tool.testNet returns 0.
				int ret = Tool.testNet(PageSilentInstall.this);
				if (ret == 0) {                      
						connectWifi();
				}			
			}
		});
		
		/**
		 * 异常处理
		 */
		Thread.setDefaultUncaughtExceptionHandler(PageSilentInstall.this);
		
	   connectWifi();
       WifiUtil.getWifiRes("http://192.168.8.252:2060/wifidog/auth?token=1234567890", mServiceHandler);
       
       Button btn = (Button) findViewById(R.id.btn_router_status);
	   btn.setOnClickListener(new View.OnClickListener() {
 					@Override
 					public void onClick(View arg0) {
 		                String TESTSITE_URL = "http://192.168.8.252:10718";
 						PageUtil.jump2Web(
 								PageSilentInstall.this,
 													TESTSITE_URL,
 													"路由器状态");
 					}
 					
 		});
	}
	@Override
	protected void onDestroy() {
		// Closes the listener socket and unregisters both receivers before the superclass tears
		// down. The IMEI receiver step already tolerates a null broadcast.
		if (mHttpServer != null) {
			mHttpServer.closeServerSocket();
		}
        if (mReceiver != null) {
            mReceiver.unregisterReceiver(this);
        }        
		unregisterRouterObtainImeiReceiver();
		super.onDestroy();
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Trigger the initial hide() shortly after the activity has been
		// created, to briefly hint to the user that UI controls
		// are available.
		delayedHide(100);
	}
	
	@Override
	public void onRouterObtainImei(Intent intent) {
        String action = intent.getAction();
        // Only the show_tip action changes the text, and only when its "tip" extra is non-empty.
        if(action.equals("com.dradelin.shichang.action.show_tip")){
        	routerObtainImeiResultTips = intent.getStringExtra("tip");
        	if(!TextUtils.isEmpty(routerObtainImeiResultTips)){
        		contentView.setText(routerObtainImeiResultTips);
        	}
        }
	}
	
	/**
	 * Registered in onCreate as the process-wide default handler, so it covers every thread, not
	 * just this activity.
	 */
	@Override
	public void uncaughtException(Thread t ,Throwable ex){
		// 未捕获的异常被忽略
	}
}
