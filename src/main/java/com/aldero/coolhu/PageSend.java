/*
 * Hosting screen for sending files. On creation it turns mobile data off, switches the Wi‑Fi
 * hotspot on and starts the socket server, then waits for peers while four tabs let the user pick
 * apps, games, music or videos. Background threads reach the UI only through the static send
 * methods, which post codes to the single UiHandler. Send pushes every selected file to every
 * connected IP. Exit runs in stages: exitLink notifies peers, exitingConvey turns the hotspot off
 * and restores the saved network, and WifiConnectionReceiver finishes the page once that network
 * is back.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldero.broadcast.ConnectionChangeReceiver;
import com.aldero.convey.AsyncSendFile;
import com.aldero.model.WifiUserBean;
import com.aldero.sqlite.WifiUserDao;
import com.aldero.util.DialogUtil;
import com.aldero.util.Logger;
import com.aldero.util.MobileDataUtil;
import com.aldero.util.SocketUtil;
import com.aldero.util.Tool;
import com.aldero.util.UserUtil;
import com.aldero.util.Util;
import com.aldero.util.WifiHotsUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class PageSend extends TabActivity implements View.OnClickListener{

	private static final String TAG = "PageSend";
	/**
	 * Codes carried in Message.what and dispatched by UiHandler. The handler matches 9, 10, 11,
	 * 999, 1000, 1002, 1005, 1006 and 1008 as bare literals, so changing one of those values here
	 * does not change the matching case there.
	 */
	public static final int REFURBISH_LINKED_APPS_LIST = 3;
	public static final int REFURBISH_SENDING_APP_INFO = 5;
	public static final int REFURBISH_SENDING_APP_PROGRESS = 6;
	public static final int REFURBISH_SENDING_APP_COMPLETED = 7;
	public static final int FAILE_TO_LINK_FRIEND = 8;
	private static final int SHOW_WAITTING_DIALOG = 9;
	private static final int EXIT_CONVEY = 10;
	private static final int SHOW_CONVEY_VIEW = 11;
	public static final int REFURBISH_SELECT_LIST = 12;
	private static final int REFURBISH_USERS_LIST = 2;
	/**
	 * A marker, not a port. socketPort equals this value only after createHotAp marks this device
	 * as host, and exitLink and exitingConvey test it to decide whether to notify peers and switch
	 * the hotspot off.
	 */
	private static final int serverSocket = 0;
	/**
	 * States compared with the int that getWifiApState reads by reflection. FAILED is also the
	 * value returned when that call fails.
	 */
	public static final int WIFI_AP_STATE_ENABLED = 3;
	public static final int WIFI_AP_STATE_FAILED = 4;
	public static final int WIFI_AP_STATE_DISABLED = 1;
	public static final int WIFI_AP_STATE_ENABLING =2;
	public static final int WIFI_AP_STATE_DISABLING =0;
	
	//更多页面tab
    static TabHost tabHost = null;
    /**
     * Index of the visible tab. It is static, so it survives the activity. It selects the tab in
     * initTabhost, goes with every file passed to AsyncSendFile and chooses the empty-selection
     * tip, and onDestroy resets it to 3.
     */
    public static int   mainTabId = 3;
    private static RadioGroup radioGroup = null;
    
    
    //添加用户转移的数据量
    public static ArrayList userListChange = new ArrayList();
    
    //发送/接收的应用名称总容量，唯一进度
	private static UiHandler uiHandler = null;
	/**
	 * Name, size and progress of the file being sent. Only UiHandler writes them, deriving
	 * progressPercent as progress * 100 / appSize.
	 */
	static long appSize = 0;
	static long progress = 0;
	static long progressPercent;
	static String appName = null;
	
    //启动服务器
    private static  int socketPort = -1;
    
    //获取当前wifi网络连接ID
    private static  int connectNetId = 0;
    
    //退出应用按钮
    private Button btnSendExit = null;
    private Button btnSendApp;
    
    //显示应用/进度
    TextView tvSendingApp = null;    
    TextView tvSendingProgress = null;    
    TextView tvSendingSize = null;
	
	//连接成功的好友
	private ArrayList linkedUserList = new ArrayList();
	/**
	 * Scratch reference that onLineFriendsChange reuses for each row read from the peer table.
	 */
	private WifiUserBean userBean = null;
	/**
	 * Peer table access. init empties the table at the start of each session, and the dialog and
	 * the handler read nicknames and delete peers by IP through it.
	 */
	WifiUserDao wifiUserDao = null;
	
	private String userModel = null; 
	private String userIMEI = null;
	private WifiManager wifiManager = null;
	private WifiInfo wifiInfo = null;
	/**
	 * IP this device reports to peers. It is first read from SocketUtil and is refreshed through
	 * UserUtil before each exit, so the disconnect message carries a current address.
	 */
	String localIpAddress = null;
    

	LinearLayout llWaitting;
	LinearLayout llSending;
	LinearLayout llSendingProgress;
	private TextView tvWaitting;
    /**
     * Latest connection-request dialog; each code-999 message replaces it.
     */
    RequestLinkDialog requestLinkDialog = null;
    
    //创建一个广播接收
	private WifiConnectionReceiver wifiConnectionReceiver = null;
	private ConnectionChangeReceiver connectionChangeReceiver  = null;
	private ExitConveyReceiver exitConveyReceiver = null;
	/**
	 * Lets a broadcast of the exit-convey action trigger the same teardown as the exit button.
	 * createHotAp registers it and release unregisters it.
	 */
	private void registerExitReceiver(){
		exitConveyReceiver = new ExitConveyReceiver(PageSend.this);
		IntentFilter filter=new IntentFilter("com.dradelin.shichang.action.exit.convey");
		registerReceiver(exitConveyReceiver, filter);		
	}
	
	//保存网络类型（数据流量/WIFI）
	String netType = null;
	//接收到的消息
	String receiveMsg = null;
	/**
	 * Created in init before createHotAp, which needs it to start the server. RequestLinkDialog
	 * also uses it to answer requests.
	 */
	SocketUtil socketUtil = null;
	/**
	 * Passed unchanged as the "status" extra to all four tab activities.
	 */
	private int status = 1;
	
    //创建四个Tab的Intent对象    
    private Intent intentApp = null;    
    private Intent intentGame = null;
    private Intent intentMusic = null;
    private Intent intentVideo = null;
    
    /**
     * Selected file paths, and at the same index a map holding filePath and packageName. UiHandler
     * adds and removes entries in both lists together, and sendFiles reads maps by the path list's
     * size, so the two lists must stay the same length.
     */
    ArrayList selectePathList = null;
    ArrayList selecteFileList = null;
    /**
     * Keys shared by the Bundle built in sendSelectedMsg, the maps built in UiHandler and the
     * lookups in sendFiles. UiHandler spells these keys as literals, so they must stay equal to
     * these constants.
     */
    private static final String FILE_PATH = "filePath";
    private static final String PACKAGE_NAME = "packageName";
   
    
	//tabhost监听
    private RadioGroup.OnCheckedChangeListener oChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switching tabs drops the current selection and sends the refresh broadcast before
			// the tab changes.
			if(selectePathList!= null)
				selectePathList.clear();
			if(selecteFileList != null)
				selecteFileList.clear();
			sendRefurbishBroadcast();
			if(tabHost != null && group != null && checkedId != -1){
				// Radio ids map to tab indexes 0 to 3, in the order initTabhost adds the tabs. An
				// unknown id changes nothing.
				switch (checkedId) {
				case R.id.radioApp:
					mainTabId = 0;
					tabHost.setCurrentTab(mainTabId);					
					setTextViewBg(mainTabId);
					break;
				case R.id.radioGame:
					mainTabId = 1;
					tabHost.setCurrentTab(mainTabId);
					setTextViewBg(mainTabId);
					break;
				case R.id.radioMusic:
					mainTabId = 2;
					tabHost.setCurrentTab(mainTabId);
					setTextViewBg(mainTabId);
					break;
				case R.id.radioVideo:
					mainTabId = 3;
					tabHost.setCurrentTab(mainTabId);
					setTextViewBg(mainTabId);
					break;
				default:
					break;
				}
			}
		}
	};
	private TextView tvApp;
	private TextView tvGame;
	private TextView tvMusic;
	private TextView tvVideo;
	private List tvList;
	/**
	 * Marks only the text view at position as selected. Positions follow the order tvApp, tvGame,
	 * tvMusic, tvVideo set up in initTabhost.
	 */
	final void setTextViewBg(int position){
		for (int i = 0; i < tvList.size(); i++) {
			if(position == i){
				((TextView)tvList.get(i)).setSelected(true);
				((TextView)tvList.get(i)).setTextColor(getResources().getColor(R.color.black_1));
			}else{
				((TextView)tvList.get(i)).setSelected(false);
				((TextView)tvList.get(i)).setTextColor(getResources().getColor(R.color.black_1));
			}
		}
	}

	//分发文件并做反馈
	private void sendFiles(){

		// Every connected peer IP gets every selected file. For example, 2 files and 3 peers give
		// 6 sendFile calls through one AsyncSendFile.
		ArrayList socketIpList = socketUtil.getSocketIpList();
		int userCount = socketIpList.size();
		
		// With no peer connected, nothing is sent and the selection is kept.
		if(userCount <= 0){
			showTips("没有连接上朋友!");
			return;
		}
		
		if(selectePathList != null){			
			int size = selectePathList.size();
			if(size > 0){
				AsyncSendFile asyncSendFile = new AsyncSendFile(this);
				for (int i = 0; i < size; i++) {
					for (int j = 0; j < userCount; j++) {
						HashMap map = (HashMap) selecteFileList.get(i);
						asyncSendFile.sendFile((String)socketIpList.get(j), (String) map.get(FILE_PATH), null,PageSend.mainTabId,(String)map.get(PACKAGE_NAME));
					}
				}
				
				// Once the sends are queued, the selection is cleared and the refresh broadcast is
				// sent. A null or empty selection shows the tab-specific tip instead.
				selectePathList.clear();
				selecteFileList.clear();
				sendRefurbishBroadcast();
			}else{
				showNoSelectTips();
			}
		}else{
			showNoSelectTips();
		}
	}

	
	// ##################onClick#######################
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSendApp:
			sendFiles();
			break;
		case R.id.btnSendExit:
			//如果获取不到自己本机的IP地址用取下来的IP地址进行连接。
			localIpAddress = UserUtil.getUserIP(getApplicationContext() );
			if(localIpAddress == null || localIpAddress.equals("null") || localIpAddress.length() == 0){
				localIpAddress = UserUtil.againGetUserIp(getApplicationContext());
			}
			exitLink();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a short text through Util.markText. UiHandler also uses it for connection errors and
	 * disconnect notices.
	 */
	final void showTips(String tipsStr){
		Util.markText(this, tipsStr);	
	}
	
	/**
	 * Empties the shared peer list and then posts REFURBISH_USERS_LIST.
	 */
	private void clearLinkedUsers(){
		userListChange.clear();
		refurbishLinckedUsers();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back is consumed and starts the disconnect flow instead of closing the activity at
		// once; other keys are passed on.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitLink();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 显示重新连接Wifi网络的dialog
	 */
	final void showReconnectWifiDialog(){
		// Inflates the dialog body, sets its title and hands it to DialogUtil. Any exception is
		// printed, and the exit flow goes on without the dialog.
		try {

			View view = LayoutInflater.from(this).inflate(R.layout.dimiss_dialog_item, null);
			view.setPadding(10, 5, 10, 5);	
			
			TextView tv = (TextView) view.findViewById(R.id.titleDialog);
			tv.setText("正在重新连接之前网络");
			
			
			DialogUtil.showReconnectWifiDialog(this, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭重新连接Wifi网络的dialog
	 */
	final void dismissReconnectWifiDialog(){
		try {
			// Closes the dialog DialogUtil holds. It runs for code 10, just before finish.
			DialogUtil.dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//退出连接动作的处理
	final void exitLink(){
		// Posts code 9 so the reconnect dialog appears before teardown starts. The dialog stays up
		// until code 10 finishes the activity.
		sendReceiveMsg("", SHOW_WAITTING_DIALOG);
		try{
			// The connectivity receiver from init is removed first. When this device is not the
			// host, only this step and the AP_STATE reset run, so exitingConvey is never reached
			// from here.
			unregisterReceiver(connectionChangeReceiver);
			connectionChangeReceiver = null;
        	if(socketPort == serverSocket){
        		Logger.getInstance().d(TAG, "socketServer disconnect : ip = " + localIpAddress);
        		// Peers are told "s_disconnect:" plus this device's IP only when at least one is
        		// connected.
        		if(socketUtil.getSocketIpList().size() > 0){
            		socketUtil.sendSocketMessage(socketUtil.getSocketIpList(), "s_disconnect:" + localIpAddress);
        		}
            	//手动退出时清除所有连接的朋友，然后再关闭退出WIFI热点
        		clearLinkedUsers();
            	// Code 1006 is posted 500 ms later from a Timer thread. The handler then runs
            	// exitingConvey on the UI thread, after the disconnect message has been handed to
            	// SocketUtil.
            	new Timer().schedule(new TimerTask() {
                	public void run() {									
                		sendReceiveMsg("", 1006);
                	}
                }, 500L);
 
        	}
        	// Reached only if no earlier step in the try threw. createHotAp had set AP_STATE to 0.
        	SocketUtil.AP_STATE = -1;
        	
        	
        } catch (Exception e){
			e.printStackTrace();
		}
	}
	
	//退出传送的动作	
	final void exitingConvey(){
		// The connectivity receiver is registered before the hotspot goes off and the network is
		// restored. It therefore sees the resulting changes and finishes the page once the saved
		// network type connects.
		wifiConnectionReceiver = new WifiConnectionReceiver(PageSend.this);		
		registerReceiver(wifiConnectionReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		
		// The hotspot is switched off only while this device hosts, and then the host marker is
		// cleared.
		if(socketPort == serverSocket){
			//			 清除热点
			WifiHotsUtil.setWifiApEnabled(PageSend.this, userModel, wifiManager, false);
			socketPort = -1;
		}
		//恢复网络状态		
		if (netType.equals("wifi")) {
			
        	//重新连接WIfi网络
        	wifiManager.setWifiEnabled(true);
        	// Reconnects the network id that init saved before the hotspot started. The id is 0
        	// when no Wi‑Fi info was available then.
        	wifiManager.enableNetwork(connectNetId, true);
        	
		} else if (netType.equals("mobile")) {
			//设置移动网络
			MobileDataUtil.setMobileDataEnabled(PageSend.this, true);
		}
		socketPort = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoTitleBar);
		setContentView(R.layout.plugin_manage_view);	
		// initViews binds the views, then builds the tabs, then calls init. init needs llWaitting
		// and tvWaitting to be found already, because createHotAp shows them.
		initViews();		
	}
	
	private void refurbishLinckedUsers(){
		sendReceiveMsg("", REFURBISH_USERS_LIST);
	}

	//初始化
	private void init(){
		//创建实例wifimanager
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE); 
		// Connection info is read before the hotspot is enabled, so connectNetId holds the Wi‑Fi
		// network to return to on exit.
		wifiInfo = wifiManager.getConnectionInfo();
		//获取当前wifi网络Id
		connectNetId = getNetworkId();
		
		
		connectionChangeReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		socketUtil = new SocketUtil(this);
		// Read here, then overwritten after createHotAp starts the server.
		localIpAddress = socketUtil.getLocalIpAddress();		
		// Created on the UI thread, so messages posted from Timer or socket threads are handled
		// there. It is set before createHotAp starts the server, because sendReceiveMsg drops
		// messages while uiHandler is null.
		uiHandler = new UiHandler(this);
		userModel = android.os.Build.MODEL; 
		userIMEI = SocketUtil.getIMEI(PageSend.this);
		
		// netType is recorded before createHotAp turns mobile data off, so exitingConvey knows
		// which network to restore.
		getNetworkType();
		wifiUserDao = WifiUserDao.getDao(this);
		wifiUserDao.deleteAllUser();
		
		selectePathList = new ArrayList();
		selecteFileList = new ArrayList();

		createHotAp();
		
	}
	
	private void createHotAp(){
		// Marks this device as host and sets AP_STATE to 0 first, so that exitLink later takes the
		// hosting branch.
		socketPort = serverSocket;
		SocketUtil.AP_STATE = 0;			
		MobileDataUtil.setMobileDataEnabled(PageSend.this, false);
		registerExitReceiver();
		// isWifiEnabled reports the hotspot state, so the hotspot is switched on only when it is
		// not already enabling or enabled.
		if (!isWifiEnabled()) {
			WifiHotsUtil.setWifiApEnabled(getApplicationContext(), userModel, wifiManager, true);
		}
		// After the server starts, the local address is read again and the waiting panel is shown.
		socketUtil.startSocketServer(PageSend.this);
		localIpAddress = socketUtil.getLocalIpAddress();
		llWaitting.setVisibility(View.VISIBLE);
		tvWaitting.setText("正在等待接收方连接......");
	}
	
	private int getNetworkId() {		
        return (wifiInfo == null) ? 0 : wifiInfo.getNetworkId();    
}
	
	@SuppressWarnings("deprecation")
	private void initTabhost(){
		
		// The tab order here (app, game, music, video) defines the indexes 0 to 3 used by
		// mainTabId, the radio listener and showNoSelectTips.
		tabHost = this.getTabHost();    
		
        intentApp = new Intent(this, PageShopApp.class);    
        intentApp.putExtra("status", status);
        
        intentGame = new Intent(this, PageShopGame.class);  
        intentGame.putExtra("status", status);
        
        intentMusic = new Intent(this, PageShopMusic.class);  
        intentMusic.putExtra("status", status);
        
        intentVideo = new Intent(this, PageShopVideo.class);    
        intentVideo.putExtra("status", status);
        
        tabHost.addTab(tabHost.newTabSpec("MANAGE_APP")    
                .setIndicator("MANAGE_APP")    
                .setContent(intentApp));    
        tabHost.addTab(tabHost.newTabSpec("MANAGE_GAME")    
                .setIndicator("MANAGE_GAME")    
                .setContent(intentGame));    
        tabHost.addTab(tabHost.newTabSpec("MANAGE_MUSIC")    
                .setIndicator("MANAGE_MUSIC")    
                .setContent(intentMusic));  
        tabHost.addTab(tabHost.newTabSpec("MANAGE_VIDEO")    
                .setIndicator("MANAGE_VIDEO")    
                .setContent(intentVideo));   
        
        // Opens the tab saved in the static mainTabId, which is 3 on a fresh start.
        tabHost.setCurrentTab(mainTabId);
        
        radioGroup = (RadioGroup) findViewById(R.id.tabgroup);
        radioGroup.setOnCheckedChangeListener(oChangeListener);
        
        tvApp = (TextView)findViewById(R.id.textApp);
        tvGame = (TextView)findViewById(R.id.textGame);
        tvMusic = (TextView)findViewById(R.id.textMusic);
        tvVideo = (TextView)findViewById(R.id.textVideo);
        tvList = new ArrayList();
        tvList.add(tvApp);
        tvList.add(tvGame);
        tvList.add(tvMusic);
        tvList.add(tvVideo);
        setTextViewBg(mainTabId);
	}
	
	//初始化控件监听器。
	private void initViewListeners(){
		btnSendExit.setOnClickListener(this);
		btnSendApp.setOnClickListener(this);
	}
	
	
	
	private void initViews(){
		llWaitting = (LinearLayout) findViewById(R.id.llWaitting);
		llSending = (LinearLayout) findViewById(R.id.llSending);
		llSendingProgress = (LinearLayout) findViewById(R.id.llSendingProgress);
		tvWaitting = (TextView) findViewById(R.id.waitingStatuTip);
		tvSendingApp = (TextView) findViewById(R.id.tvSendingApp);
		tvSendingProgress = (TextView) findViewById(R.id.tvSendingProgress);
		tvSendingSize = (TextView) findViewById(R.id.tvSendingSize);
		
        btnSendExit = (Button) findViewById(R.id.btnSendExit);
        btnSendApp = (Button) findViewById(R.id.btnSendApp);
		initViewListeners();
		initTabhost();
        init();
	}

 	
	@Override
	protected void onDestroy() {
		// mainTabId is static, so it is reset to 3 for the next launch before the receivers are
		// released.
		super.onDestroy();
		mainTabId = 3;
		release();
	}
	
	private void release(){
		// Each receiver is unregistered in its own try, so a failure on one does not leave the
		// others registered. A field that exitLink already nulled is skipped.
		try{
			if(connectionChangeReceiver != null){
				unregisterReceiver(connectionChangeReceiver);
				connectionChangeReceiver = null;
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		try{
			if(wifiConnectionReceiver != null){
				unregisterReceiver(wifiConnectionReceiver);
				wifiConnectionReceiver = null;
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		try{
			if(exitConveyReceiver != null){
				unregisterReceiver(exitConveyReceiver);
				exitConveyReceiver = null;
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		System.gc();
	}
	
	/**
	 * Rebuilds userListChange from the peer table. The row with this device's IP is deleted from
	 * the table, rows with this device's IMEI are skipped, and only the first row for each IMEI is
	 * kept. For rows A (imei 1), B (imei 1) and C (imei 2), the list becomes A and C.
	 */
	final void onLineFriendsChange(String fromModel){
		linkedUserList = wifiUserDao.queryUserAll();
		int size = linkedUserList.size();
		
		
		// The device's current IP is used to spot its own row in the table.
		String localIp2 = UserUtil.getUserIP(PageSend.this);
		if(localIp2 == null || localIp2.length() == 0){			
			localIp2 = UserUtil.againGetUserIp(PageSend.this);
		}
		
		userListChange.clear();
		
		for (int i = 0; i < size; i++) {
			
				boolean isAdd = true;
				userBean = (WifiUserBean) linkedUserList.get(i);	
				String ip  = userBean.ip;
				if(ip.equals(localIp2)){
					wifiUserDao.deleteUserByIP(ip);
				}else if(!userListChange.contains(userBean)){
					
					//如果包含了此设备名称,则不再添加该设备
					if(!userBean.imei.equals(userIMEI)){
						for (WifiUserBean wuser : (ArrayList<WifiUserBean>)userListChange) {
							if(wuser.imei.equals(userBean.imei))
								isAdd = false;
						}
						if(isAdd)
							userListChange.add(userBean);
					}						
				}
			
		}
		int listCount = userListChange.size();
		
		Logger.getInstance().d(TAG, Build.MODEL + " userListChange.size() = " + listCount);
		// With no peers, the view is left as it is. The posted code 11 repeats the same panel
		// switch through the handler.
		if(listCount > 0){
			llWaitting.setVisibility(View.GONE);
			llSending.setVisibility(View.VISIBLE);
			
			sendReceiveMsg("" , SHOW_CONVEY_VIEW);
			
			Logger.getInstance().d(TAG, Build.MODEL + " SHOW_CONVEY_VIEW ");
			
		}
	}
	
	/**
	 * Posts a code, with msgStr as obj, to the shared UiHandler and can be called from any thread.
	 * Messages are dropped while uiHandler is null, that is before the first init.
	 */
	public static void sendReceiveMsg(String msgStr, int what) {

		if (uiHandler != null) {
			Message msg = new Message();
			msg.obj = msgStr;
			msg.what = what;
			uiHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Like sendReceiveMsg, plus an int in arg1. UiHandler reads arg1 as the total size for code 5
	 * and as the amount sent for code 6.
	 */
	public static void sendReceivingAppProgress(String msgStr,int progressSize, int what) {
		if (uiHandler != null) {
			Message msg = new Message();
			msg.obj = msgStr;
			msg.arg1 = progressSize;
			msg.what = what;
			uiHandler.sendMessage(msg);
		}
	}
	
	/**
	 * True when getWifiApState reports the hotspot as enabling or enabled.
	 */
	private boolean isWifiEnabled(){
    	WifiManager wifiMgr = wifiManager;
    	int state = getWifiApState(wifiMgr);
    	if(state == WIFI_AP_STATE_ENABLING||state == WIFI_AP_STATE_ENABLED){
    		return true;
    	}
    	return false;
    }

    /**
     * Looks up getWifiApState on the WifiManager by name at runtime. Any failure is printed and
     * WIFI_AP_STATE_FAILED (4) is returned, which isWifiEnabled treats as off.
     */
    private int getWifiApState(WifiManager manager){
    	Method mmethod;
    	int state = WIFI_AP_STATE_FAILED;
    	try {
			mmethod = manager.getClass().getMethod("getWifiApState");
			state = (Integer) mmethod.invoke(manager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;

    }
	
    private void getNetworkType() {
		
		// Mobile is checked first, so when both report connected, netType is "mobile". With
		// neither, "unknown" makes WifiConnectionReceiver finish on any connectivity change.
		if (Tool.isMobileConnected(this)) {
			
			netType = "mobile";
			
		} else if (Tool.isWifiConnected(this)) {
			
			netType = "wifi";
		} else {
			netType = "unknown";
		}
	}
    
	protected void onPause() {
		super.onPause();		
		MobclickAgent.onPageStart("PageSend");
		MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageEnd("PageSend"); 
		MobclickAgent.onResume(this);
	}

    /**
     * Sends the refresh-list action to any registered receivers after the selection changes.
     */
    final void sendRefurbishBroadcast(){	    	
    	Intent intent = new Intent("com.dradelin.shichang.action.refurbish.list");
    	sendBroadcast(intent);
    }

	/**
	 * Posts a selection change: arg1 becomes the code (REFURBISH_SELECT_LIST for UiHandler), and
	 * arg2 is 1 to add or anything else to remove. filePath goes in obj, while filePathCs and
	 * packageName travel in the Bundle, and UiHandler keys the selection on the Bundle path.
	 */
	public static void sendSelectedMsg(String filePath, int arg1,int arg2, String filePathCs, String packageName) {

		if (uiHandler != null) {
			Message msg = new Message();
			msg.obj = filePath;
			msg.what = arg1;
			msg.arg1 = arg2;
			Bundle bundle = new Bundle();			
			bundle.putString(FILE_PATH, filePathCs);
			bundle.putString(PACKAGE_NAME, packageName);
			msg.setData(bundle);
			uiHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 显示没有选中应用
	 */
	private void showNoSelectTips(){
		//筛选没有选择应用图片
				String str = null;
				// The tip follows the open tab index 0 to 3. Any other value passes null to
				// showTips.
				switch (mainTabId) {
				case 0:
					str = "请选择要发送的软件";
					break;
				case 1:
					str = "请选择要发送的游戏";
					break;
				case 2:
					str = "请选择要发送的音乐";
					break;
				case 3:
					str = "请选择要发送的电影";
					break;

				default:
					break;
				}
				showTips(str);
	}
}
