/*
 * Acts as the receiving phone in a hotspot-based transfer. It scans for hotspots whose SSID starts
 * with WifiHotsUtil.prifixModel, lists them in MyDialog, joins the chosen one with a shared key,
 * and runs a socket server to talk to the sender. Other threads reach the screen through the
 * public static sendReceiveMsg and sendReceivingAppProgress. These post message codes to the
 * static UiHandler, which drives the linked-user view, the progress row and the exit steps.
 * Leaving happens in stages: exitLink notifies peers and posts 1007, then exitingConvey drops the
 * hotspot and restores the earlier network. WifiConnectionReceiver finishes the activity once that
 * network is connected again.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.adapter.WifiHotspotAdapter;
import com.aldero.broadcast.ConnectionChangeReceiver;
import com.aldero.model.WifiHotspotBean;
import com.aldero.model.WifiUserBean;
import com.aldero.sqlite.WifiUserDao;
import com.aldero.util.DialogUtil;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.Logger;
import com.aldero.util.MobileDataUtil;
import com.aldero.util.SocketUtil;
import com.aldero.util.Tool;
import com.aldero.util.UserUtil;
import com.aldero.util.Util;
import com.aldero.util.WifiHotsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class PageReceive extends Activity implements View.OnClickListener {

	public static final int WIFI_AP_STATE_DISABLING = 0;
	public static final int WIFI_AP_STATE_DISABLED = 1;
	public static final int WIFI_AP_STATE_ENABLING = 2;
	public static final int WIFI_AP_STATE_ENABLED = 3;
	public static final int WIFI_AP_STATE_FAILED = 4;
	
	/**
	 * Public codes posted through sendReceivingAppProgress or sendReceiveMsg. For APP_INFO, obj
	 * carries the app name and arg1 its size; for PROGRESS, arg1 carries the amount received so
	 * far; COMPLETED hides and resets the progress row.
	 */
	public static final int REFURBISH_RECEIVING_APP_COMPLETED = 6;
	public static final int REFURBISH_RECEIVING_APP_PROGRESS = 5;
	public static final int REFURBISH_RECEIVING_APP_INFO = 4;
	public static final int REFURBISH_LINKED_APPS_LIST = 3;
    public static final int FAILE_TO_LINK_FRIEND = 8;
    public static final int STORAGE_SPACE_NO_ENOUGH = 12;
	
	private static final String TAG = "PageReceive";
    /**
     * Private UiHandler codes: exitConvey closes the reconnect dialog and finishes, showConveyView
     * swaps the waiting layout for the receiving one, and showWaittingDialog shows the reconnect
     * dialog. UiHandler also handles the bare codes 1001, 1003, 1004, 1007 and 1008.
     */
    private static final int exitConvey = 10	;
    private static final int showConveyView = 11	;
    private static final int REFURBISH_USERS_LIST = 2;
    private static final int showWaittingDialog = 9;
    private static final String EXIT_ACTION = "com.dradelin.convey.exit";
    /**
     * Marks this device as a client of the chosen hotspot; connectAP stores it in both socketPort
     * and SocketUtil.AP_STATE once enableNetwork succeeds.
     */
    private static final int clientSocket=1;
	/**
	 * Peers shown as linked. onLineFriendsChange rebuilds it with at most one entry per IMEI,
	 * leaving out this device's own IP and IMEI.
	 */
	public static ArrayList userListChange = new ArrayList();
	/**
	 * Set in init; the static senders dereference it, so they may only be called after init has
	 * run.
	 */
	private static UiHandler uiHandler =null;
	static long appSize=0;
	static long progress=0;
	static long progressPercent=0;
	static String appName=null;
	/**
	 * -1 means no hotspot has been joined: it starts that way and exitingConvey resets it. It
	 * holds clientSocket after a successful connectAP, and onKeyDown and exitingConvey branch on
	 * it.
	 */
	private static int socketPort=-1;
	/**
	 * Network id of the Wi-Fi connection present when init ran, or 0 if there was none;
	 * exitingConvey re-enables it when netType is "wifi".
	 */
	private static int connectNetId=0;
	LinearLayout llWaitting=null;
	LinearLayout llReceiving=null;
	LinearLayout llReceivingProgress=null;
	private Button btnReceiveExit=null;
	TextView tvReceivingInfo=null;
	TextView tvReceivingProgress=null;
	TextView tvReceivingSize=null;
	private TextView tvWaitting=null;
	private ArrayList linkedUserList=new ArrayList();
	private WifiUserBean userBean=null;
	
	private String userIMEI=null;
	WifiManager wifiManager=null;
	private WifiInfo wifiInfo=null;
	private WifiReceiver wifiReceiver=null;
    List wifiList=null;
    ArrayList wifiHostpotList=new ArrayList();
    SocketUtil socketUtil =null;
    private int apNetworkId=-1;//热点的netWorkId
    String adHotName;
    String localIpAddress=null;
    /**
     * Filled by getIpAddress and requestConncet. The background threads started in getIpAddress
     * may reassign it after those methods return.
     */
    ArrayList connectedIPs=null;
    MyDialog dialog=null;
    
    private WifiConnectionReceiver wifiConnectionReceiver=null;//wifi网络连接状态改变的广播
    ConnectionChangeReceiver connectionChangeReceiver=null;//socket连接状态改变的广播
    private ExitConveyReceiver exitConveyReceiver=null;
    /**
     * Holds "mobile", "wifi" or "unknown", captured once in init before any hotspot is joined. It
     * decides what exitingConvey restores and which connection WifiConnectionReceiver waits for.
     */
    String netType=null;
    /**当前socket通讯的消息*/
    String receiveMsg=null;
    WifiUserDao wifiUserDao=null;
    
	
	/**
	 * Handles scan results by rebuilding the shared hotspot list from matching SSIDs. The model is
	 * the SSID with the prefix cut off: for prefix P and SSID P+"ABC", substring(P.length(),
	 * ssid.length()) yields "ABC".
	 */
	class WifiReceiver extends BroadcastReceiver{
		
		@SuppressLint("UseValueOf")
		@Override
		public void onReceive(Context context, Intent intent) {
			wifiList = wifiManager.getScanResults();
            wifiManager.getConfiguredNetworks();
            wifiHostpotList.clear();
            // Refreshes the dialog once the list is cleared and again after filling it, so the
            // title ends up matching the final count.
            dialog.notifyDataSetChanged();
            int len=wifiList.size();
            for(int i=0;i<len;i++){
            	ScanResult  scanResult = (ScanResult) wifiList.get(i);
            	String ssid=scanResult.SSID;
            	if(ssid.startsWith(WifiHotsUtil.prifixModel)){
            		int start=WifiHotsUtil.prifixModel.length();
            		int length=ssid.length();
            		adHotName=scanResult.SSID.substring(start, length);
                    //将SSID和热点机型的详细信息存入WifiHotspotBean中
                    WifiHotspotBean wifiHotspotBean=new WifiHotspotBean();
                    wifiHotspotBean.ssid=ssid;//将热点的SSID存入
                    wifiHotspotBean.model=adHotName;//将热点的机型信息存入
            		wifiHostpotList.add(wifiHotspotBean);
            		
            	}
            	
            }
            dialog.notifyDataSetChanged();
            //当wifi热点显示出来后，允许点击空白处取消dialog
            dialog.setCanceledOnTouchOutside(true);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If socketPort is -1, no hotspot was joined, so the activity just closes. As a client,
		// back first closes an open hotspot dialog and finishes; otherwise it starts the staged
		// exit through exitLink. Any other AP_STATE, including the -1 set by exitLink, just
		// finishes.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if(socketPort==-1){
				finish();
			}else if(SocketUtil.AP_STATE==0||SocketUtil.AP_STATE==clientSocket){
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
					dialog=null;
					finish();
				}else{
					exitLink();
				}
			}else{
				finish();
			}
			
		}
		// The back key is always consumed; other keys are passed on.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
    /**
     * Full-screen picker bound to the activity's shared wifiHostpotList, which WifiReceiver fills.
     * Choosing a row joins that hotspot, "research" rescans, and exit closes the activity.
     */
    class MyDialog extends AlertDialog {
    	
		private LinearLayout llHotApContent;
		private TextView tvTitle=null;
		private ListView lv_wifi_hotspot;
		private WifiHotspotAdapter wifiHotspotAdapter;
		private Button btnResearch;
		private Button btnExit;
		private Context context;

		public MyDialog(Context context) {
			super(context);
			this.context=context;
		}
    	
    	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			setContentView(R.layout.wifihotspotlist);
			llHotApContent=(LinearLayout)findViewById(R.id.ll_hotap_content);
			// Sizes the content to the full screen width and height reported by Util.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Util.getScreenWidth(PageReceive.this), Util.getScreenHeight(PageReceive.this));
			llHotApContent.setLayoutParams(layoutParams);
			tvTitle = (TextView)findViewById(R.id.tv_title);
			tvTitle.setText("正在扫描wifi热点...");
			lv_wifi_hotspot = (ListView)findViewById(R.id.lv_wifi_hotspot);
			btnResearch = (Button)findViewById(R.id.btn_research);
			btnExit = (Button)findViewById(R.id.btn_exit);
			wifiHotspotAdapter = new WifiHotspotAdapter(context, wifiHostpotList);
            lv_wifi_hotspot.setAdapter(wifiHotspotAdapter);
            
            lv_wifi_hotspot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					connectionChangeReceiver.sendMsgStatus=0;
			    	// The bean is read and connectAP is called before dismiss, because dismiss
			    	// clears wifiHostpotList and the position would no longer be valid afterwards.
			    	WifiHotspotBean bean= (WifiHotspotBean) wifiHostpotList.get(position);
					connectAP(bean);
					dismiss();
				}
			});
            
            btnResearch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					wifiHostpotList.clear();
					dismiss();
					// searchHotAp builds and shows a new dialog and starts another scan. The scan
					// receiver is registered only the first time, because wifiReceiver is then
					// non-null.
					searchHotAp();	
				}
			});
            
            btnExit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					finish();
				}
			});
    	}
    	
    	/**
    	 * Back closes the dialog and the whole activity. The key is consumed even when the dialog
    	 * is not showing.
    	 */
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				if(isShowing()){
					dismiss();	
					finish();
				}
				
			}else{
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
    	
    	/**
    	 * The title follows the list size: any entries prompt the user to choose one, and an empty
    	 * list reports that no matching hotspot was found.
    	 */
    	public void notifyDataSetChanged(){
    		if(wifiHostpotList.size() > 0){
    			tvTitle.setText("请选择wifi热点连接：");
    		}else{
    			tvTitle.setText("没有可匹配的wifi热点");
    		}
    		
    		// The adapter exists only after onCreate has run, that is, once the dialog has been
    		// shown.
    		if (wifiHotspotAdapter != null) {
    			wifiHotspotAdapter.notifyDataSetChanged();
    		}
    		
    	}
    	
    	/**
    	 * Emptying the shared list on dismiss means the next dialog starts with no stale hotspots.
    	 */
    	public void dismiss(){
    		super.dismiss();
    		wifiHostpotList.clear();
    		wifiHotspotAdapter.notifyDataSetChanged();
    	}
    	
    }
    
    /**
     * Registered by exitingConvey. On each connectivity change it checks whether the connection
     * type recorded in netType is up again; for "unknown" isSendMsg stays true, so the first
     * broadcast is enough.
     */
    class WifiConnectionReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isSendMsg =true;
			//判断网络类型
			if(netType.equals("wifi")){
				isSendMsg = Tool.isWifiConnected(PageReceive.this);  
			}else if(netType.equals("mobile")){
				isSendMsg = Tool.isMobileConnected(PageReceive.this);
			}
			if(isSendMsg){
				sendMsg();
			}
			
		}
    	
		
		/**
		 * Each qualifying broadcast schedules its own timer, which posts exitConvey after one
		 * second so the UI thread closes the dialog and finishes.
		 */
		private void sendMsg(){
			new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					sendReceiveMsg("", exitConvey);
				}
				
			}, 1000);
		}
    	
    }
    
    /**
     * Reacts to EXIT_ACTION broadcasts the same way the exit button does. It refreshes
     * localIpAddress from UserUtil, falling back when the value is null, empty or the text "null",
     * so the c_disconnect message sent by exitLink carries it.
     */
    public class ExitConveyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	localIpAddress=UserUtil.getUserIP(getApplicationContext());
        		if(localIpAddress==null||localIpAddress.equals("null")||localIpAddress.length()==0){
        			localIpAddress=UserUtil.againGetUserIp(getApplicationContext());
        		}
        	exitLink();
        }        
    }
    
	/**
	 * WifiConfiguration expects the SSID and preSharedKey wrapped in double quotes. enableNetwork
	 * with true asks the system to prefer this network over the others. Only on success does the
	 * device switch to client state and record the peers through requestConncet.
	 */
	final void connectAP(WifiHotspotBean wifiHotspotBean){
		String wifi_SSID = wifiHotspotBean.ssid;
		if(wifi_SSID != null && !wifi_SSID.equals("")){
			WifiConfiguration wifiConfig = new WifiConfiguration();  
		    wifiConfig.SSID = "\"" + wifi_SSID + "\""; 
		    wifiConfig.preSharedKey = "\"" + WifiHotsUtil.preSharedKey + "\"";
			apNetworkId= wifiManager.addNetwork(wifiConfig);
			boolean isEnableNetwork = wifiManager.enableNetwork(apNetworkId, true);
            if(isEnableNetwork){
            	socketPort=clientSocket;
            	SocketUtil.AP_STATE=clientSocket;                	
            	showTip("已经向"+wifiHotspotBean.model+"发出连接请求!");
            	requestConncet();
            }else{
            	showTip("wifi热点“"+wifi_SSID+"”连接失败!");
            }
		}else{
			showTip("该网络不是应用市场创建的wifi热点！");
		}
	}
	
	/**
	 * Returns 0 when no connection info was obtained, so connectNetId falls back to 0.
	 */
	private int getNetworkId(){
		if(wifiInfo != null){
			return wifiInfo.getNetworkId();
		}else{
			return 0;
		}
	}
	
    /**
     * 获取当前网络类型“wifi”or“手机网络”
     */
    private void getNetworkType() {
		// Mobile is checked first, so when both are reported connected netType becomes "mobile".
		if(Tool.isMobileConnected(this)){
			netType="mobile";
		}else if(Tool.isWifiConnected(this)){
			netType="wifi";
		}else{
			netType="unknown";
		}
	}
	
	
	/**
	 * Order matters here. The current connection is read before any hotspot is joined so it can be
	 * restored later, and uiHandler exists before anything posts to it. searchHotAp runs last
	 * because it needs socketUtil, the DAO and the views.
	 */
	private void init(){
		//创建wifimanager对象，然后就可以使用wifi的所有功能
		wifiManager=(WifiManager)getSystemService(Context.WIFI_SERVICE);
		//获取连接wifi的连接信息
		wifiInfo=wifiManager.getConnectionInfo();
		connectNetId=getNetworkId();
		connectionChangeReceiver=new ConnectionChangeReceiver();
		registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		socketUtil=new SocketUtil(this);
		localIpAddress=socketUtil.getLocalIpAddress();
		uiHandler=new UiHandler();
		userIMEI=SocketUtil.getIMEI(this);
		//获取当前网络类型
		getNetworkType();
		wifiUserDao=WifiUserDao.getDao(this);
		//注册退出传送的广播
		registerExitReceiver();
		searchHotAp();
	}

	private void initViewListeners(){
    	btnReceiveExit.setOnClickListener(this);
    }
	
	/**
	 * Views are looked up before init, because init ends in searchHotAp, which writes to
	 * llWaitting and tvWaitting.
	 */
	private void initViews(){
		llWaitting=(LinearLayout)this.findViewById(R.id.ll_receive_waitting);
		llReceiving=(LinearLayout)this.findViewById(R.id.ll_receive_info);
		llReceivingProgress=(LinearLayout)this.findViewById(R.id.rl_receive_progress);
		tvWaitting=(TextView)this.findViewById(R.id.tv_receive_waitting);
		tvReceivingInfo=(TextView)this.findViewById(R.id.tv_receive_info);
		tvReceivingProgress=(TextView)this.findViewById(R.id.tv_receive_progress);
		tvReceivingSize=(TextView)this.findViewById(R.id.tv_receive_size);
		btnReceiveExit=(Button)this.findViewById(R.id.btn_receive_exit);
		initViewListeners();
		init();
	}
	
	/**
	 * @param receiveMsg 在其他手机连接或者断开连接后调用此方法改变页面上连接用户的列表
	 */
	final void onLineFriendsChange(String receiveMsg){
		
		// Rebuilds the peer list from the database. Example: rows A(ip1, imei1), B(ip2, imei1) and
		// C(own IP) leave C deleted from the database, A added, and B skipped for its repeated
		// IMEI, so len2 is 1 and the receiving layout is shown.
		linkedUserList=wifiUserDao.queryUserAll();
		int len= linkedUserList.size();
		//获取自己的IP地址
		String userIp=UserUtil.getUserIP(this);
    	if(userIp==null||userIp.length()==0){
    		userIp=UserUtil.againGetUserIp(this);
    	}
		userListChange.clear();
		for(int i=0;i<len;i++){
			userBean=(WifiUserBean) linkedUserList.get(i);
			String ip = userBean.ip;
			if(ip.equals(userIp)){
				wifiUserDao.deleteUserByIP(ip);
				continue;
			}
			if(!userListChange.contains(userBean)&&!userBean.imei.equals(userIMEI)){
				boolean isNotSame =true;
				Iterator<WifiUserBean> iterator = userListChange.iterator();
				while (iterator.hasNext()) {
					WifiUserBean wifiUserBean = iterator.next();
					if(wifiUserBean.imei.equals(userBean.imei)){
						isNotSame=false;
					}
				}
				if(isNotSame){
					
					userListChange.add(userBean);
					
				}
			}
		}
		int len2=userListChange.size();
		Logger.getInstance().d(TAG, Build.MODEL + " userListChange.size() = " + len2);
		// The layout is switched directly and a showConveyView message is also posted, so
		// UiHandler repeats the same visibility change.
		if(len2>0){
			
			llWaitting.setVisibility(View.GONE);
			llReceiving.setVisibility(View.VISIBLE);
			sendReceiveMsg("", showConveyView);
			Logger.getInstance().d(TAG, Build.MODEL + " SHOW_CONVEY_VIEW ");
		}
		
	}
	
	@SuppressLint("NewApi")
	void showReconnectWifiDialog() {
		try {
			// Any failure while building or showing the dialog is printed and swallowed, so the
			// exit steps that follow still run.
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_common_with_cancel, null);
			view.setPadding(10, 5, 10, 5);
			TextView tv_message = ((TextView)view.findViewById(R.id.tv_message));
			tv_message.setText("正在重新连接之前网络");
			DialogUtil.showReconnectWifiDialog(this, view);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void dismissReconnectWifiDialog() {
		try {
			DialogUtil.dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void refurbishLinckedUsers() {
		sendReceiveMsg("", REFURBISH_USERS_LIST);
	}
	
	private void registerExitReceiver(){
    	exitConveyReceiver=new ExitConveyReceiver();
    	IntentFilter filter = new IntentFilter();       
    	filter.addAction(EXIT_ACTION);         //只有持有相同的action的接受者才能接收此广播
        registerReceiver(exitConveyReceiver, filter);  
    }
	
	/**
	 * Reuses connectedIPs if it already has entries. It replaces the user table with one row per
	 * IP, with null for the other two fields. It then stores the local IP, or posts 1008 so the
	 * user is told no friend is connected.
	 */
	private void requestConncet(){
		
    	if(connectedIPs==null||connectedIPs.size()<=0){
    		connectedIPs=socketUtil.getConnectedIP();
    	}
    	
    	wifiUserDao.deleteAllUser();
    	for (String string : (ArrayList<String>) connectedIPs) {
    		wifiUserDao.inserUser(string, null, null);
		}
    	if (localIpAddress==null||localIpAddress.equals("")) {
    		localIpAddress=socketUtil.getLocalIpAddress();
		}
    	if(localIpAddress!=null&&!localIpAddress.equals("")){
    		UserUtil.saveUserIP(getApplicationContext(), localIpAddress);
    	}else{
    		sendReceiveMsg("", 1008);
    	}
    	
	}
	
	/**
	 * 清空已经连接用户的列表
	 */
	final void clearLinkedUsers(){
		userListChange.clear();
		refurbishLinckedUsers();
		
	};
	
	/**
	 * 退出连接user
	 */
	final void exitLink(){
		try {
			sendReceiveMsg("", showWaittingDialog);
			
			unregisterReceiver(connectionChangeReceiver);
			connectionChangeReceiver=null;
        	// Only a client sends "c_disconnect:" plus its IP to every socket address and clears
        	// its users. It then schedules 1007 after 500 ms, which runs exitingConvey on the UI
        	// thread.
        	if (socketPort==clientSocket) {
        		//发送客户端断开连接消息，只有apsocket可以接受此消息
            	int len=socketUtil.getSocketIpList().size();
            	for (int i = 0; i < len; i++) {
            		socketUtil.sendSocketMessage((String) socketUtil.getSocketIpList().get(i), "c_disconnect:"+localIpAddress);
             	}
            	wifiUserDao.deleteAllUser();
            	clearLinkedUsers();
        		new Timer().schedule(new TimerTask() {
					
					@Override
					public void run() {
						//发送socket断开连接的调用
						sendReceiveMsg("", 1007);
						
					}
				}, 500);
			}
        	// With AP_STATE at -1, a later back press takes onKeyDown's last branch and simply
        	// finishes.
        	SocketUtil.AP_STATE = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * The connectivity receiver is registered before networks change, so the change caused by
	 * restoring the old network reaches it. For a client, the hotspot config is disabled,
	 * disconnected and removed, and Wi-Fi is switched off. With netType "unknown", nothing is
	 * re-enabled here.
	 */
	final void exitingConvey(){
		//注册网络连接状态改变的广播接收器
    	wifiConnectionReceiver=new WifiConnectionReceiver();
    	registerReceiver(wifiConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		if (socketPort==clientSocket) {
			//取消并删除连接的热点
			wifiManager.enableNetwork(apNetworkId, false);  
			disconnectWifi(apNetworkId);
			wifiManager.removeNetwork(apNetworkId);
			//保证保存密码的wifi接入接入点
			wifiManager.setWifiEnabled(false);
        }
		if(netType.equals("wifi")){
			wifiManager.setWifiEnabled(true);
			wifiManager.enableNetwork(connectNetId, true);
		}else if(netType.equals("mobile")){
			MobileDataUtil.setMobileDataEnabled(this, true);
		}
		
		socketPort=-1;
	}
	
    private void disconnectWifi(int netId){
        wifiManager.disableNetwork(netId);
        wifiManager.disconnect();
    }
    
    /**
     * Runs on the thread started in searchHotAp; results arrive later through WifiReceiver.
     */
    final void startScan() {
		//打开wifi,如果wifi处于开启状态，则不执行任何操作
        wifiManager.setWifiEnabled(true);
    	//启动扫描功能
        wifiManager.startScan();
	}
	
	/**
	 * Created in init on the UI thread, so every posted code is handled on that thread and may
	 * touch views.
	 */
	class UiHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1003:
				showTip("对方拒绝了连接申请.");
				exitLink();
				wifiHostpotList.clear();
				break;
				//服务断开连接
			case 1004:
				// msg.obj carries the creator's IP, which is used to look up its nickname before
				// the user rows are deleted.
				showTip("创建者"+wifiUserDao.getUserNickNameByIp((String) msg.obj)+" 断开了连接");
				//服务断开连接，需要将数据库中的user全部清除
				wifiUserDao.deleteAllUser();
				clearLinkedUsers();
				sendReceiveMsg("", showWaittingDialog);
				exitingConvey();
				break;
			// Posted by the 500 ms timer in exitLink.
			case 1007:
				exitingConvey();
				break;
			case 1008:
				showTip("没有连接上任何朋友.");
				break;
			case 1001:
				// Only stores the text; the peer list is rebuilt from the database in
				// onLineFriendsChange.
				receiveMsg=(String) msg.obj;
				onLineFriendsChange(receiveMsg);
				Logger.getInstance().d(TAG, "--C_RESPONSE_ACCEPT --> handler");
				break;
			case FAILE_TO_LINK_FRIEND:
				showTip("连接失败!");
				break;
			case showWaittingDialog:
				showReconnectWifiDialog();
				break;
			case showConveyView:
				Logger.getInstance().d(TAG, Build.MODEL + " SHOW_CONVEY_VIEW ");
				llWaitting.setVisibility(View.GONE);
				llReceiving.setVisibility(View.VISIBLE);
				break;
			case exitConvey:
				dismissReconnectWifiDialog();
				finish();
				break;
			case REFURBISH_RECEIVING_APP_INFO:
				//开始显示传送进度的布局
				llReceivingProgress.setVisibility(View.VISIBLE);
				// appSize is kept in a static field so later PROGRESS messages can compute a
				// percentage from it.
				appName=(String) msg.obj;
				appSize=msg.arg1;
				String sizeFormet=GetFileSizeUtil.FormetFileSize(appSize);
				tvReceivingInfo.setText("正在接收 "+appName);
				tvReceivingSize.setText("总大小为 "+sizeFormet);
				break;
			case REFURBISH_RECEIVING_APP_PROGRESS:
				progress=msg.arg1;
				// The multiplication is done first in long arithmetic: 512000 received of 2048000
				// gives 512000*100/2048000 = 25. Dividing first would give 0. This relies on
				// APP_INFO having set a non-zero appSize.
				progressPercent=progress*100/appSize;
				tvReceivingProgress.setText(", 已经接收 "+progressPercent+"% .");
				break;
			case REFURBISH_RECEIVING_APP_COMPLETED:
				llReceivingProgress.setVisibility(View.GONE);
				progress=0;
				progressPercent=0;
				tvReceivingProgress.setText(", 已经接收 "+progressPercent+"% .");
				break;
			case STORAGE_SPACE_NO_ENOUGH:
				showTip("存储空间不足,请先清理");
				break;
			default:
				break;
			}
		}
		
		
		
	}
	
	void showTip(String content) {
		Util.markText(this, content);
	}
    
    /**
	 * 发送消息改变控件显示状态
	 * 
	 * @param obj
	 * @param what
	 */
	public static void sendReceiveMsg(String obj,int what){
			Message msg = new Message();
			msg.obj = obj;
			msg.what = what; 
			uiHandler.sendMessage(msg); 
	}
	
	/**
	 * 发送接受应用进度的消息
	 * 
	 * @param obj
	 * @param what
	 * @param process
	 */
	public static void sendReceivingAppProgress(String obj,int process,int what){
			Message msg = new Message();
			msg.obj = obj;
			msg.arg1=process;
			msg.what = what; 
			uiHandler.sendMessage(msg); 
	}
	
	/**
	 * Reads the peer IPs once on the calling thread. When that read is empty, or the local IP is
	 * missing, it starts up to ten background reads each that assign the fields when they finish;
	 * this method does not wait for them.
	 */
	private void getIpAddress() {
		connectedIPs = socketUtil.getConnectedIP();
		int i = 10;
		int connectedIPsLen = connectedIPs.size();
		while(connectedIPsLen <= 0 && i > 0) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					connectedIPs = socketUtil.getConnectedIP();
				}
			}).start();
			i--;
		}
		int j = 10;
		while(j > 0 && (localIpAddress == null || localIpAddress.equals(""))) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					localIpAddress=socketUtil.getLocalIpAddress();
				}
			}).start();
			j--;
		}
	}
	
	/**
	 * Each call shows a new dialog that cannot be dismissed by an outside tap until WifiReceiver
	 * delivers results. It also starts the server socket, shows the waiting text, and scans on a
	 * worker thread.
	 */
	void searchHotAp() {
		if(wifiReceiver==null){
    	    wifiReceiver=new WifiReceiver();
        	registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    	}
    	dialog = new MyDialog(PageReceive.this);   
    	dialog.show();
    	dialog.setCanceledOnTouchOutside(false);//dialog显示后，不允许空白处取消dialog
    	socketUtil.startSocketServer(this);//开启Server socket服务  
    	getIpAddress();
		
    	llWaitting.setVisibility(View.VISIBLE);
    	tvWaitting.setText("正在等待发送方连接......");
		Thread threadScan=new Thread(new Runnable() {
			
			@Override
			public void run() {
				startScan();
			}
		});
		threadScan.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_receive_exit:
			
			// Same IP refresh as ExitConveyReceiver, so the disconnect message sent by exitLink
			// carries a usable address.
			localIpAddress=UserUtil.getUserIP(getApplicationContext());
        	if(localIpAddress==null||localIpAddress.equals("null")||localIpAddress.length()==0){
        		localIpAddress=UserUtil.againGetUserIp(getApplicationContext());
        	}
        	exitLink();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so it applies to the inflated layout.
		setTheme(android.R.style.Theme_NoTitleBar);
		setContentView(R.layout.receive);
		//初始化控件
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Each receiver is unregistered in its own try block, so one that was already unregistered
		// does not stop the others. exitLink nulls connectionChangeReceiver, so it is skipped here
		// after an exit.
		super.onDestroy();
		try {
			if (wifiReceiver != null) {
				unregisterReceiver(wifiReceiver);
				wifiReceiver=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(connectionChangeReceiver!=null){
				unregisterReceiver(connectionChangeReceiver);
				connectionChangeReceiver=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(wifiConnectionReceiver!=null){
				unregisterReceiver(wifiConnectionReceiver);
				wifiConnectionReceiver=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(exitConveyReceiver!=null){
				unregisterReceiver(exitConveyReceiver);
				exitConveyReceiver=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking ends here and starts again in onResume, so the two calls stay paired
		// across pauses.
		MobclickAgent.onPageEnd("PageReceive");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageReceive"); //统计页面
		MobclickAgent.onResume(this);
	}
}
