/*
 * Coordinates a LAN peer group and file transfers over sockets. Peers are kept in WifiUserDao
 * keyed by IMEI and IP, and each send starts one SendMessageThread or SendFileThread per
 * recipient, so calls return as soon as the threads are started. Text messages begin with one of
 * the prefix constants, and outcomes are posted to the UI through PageSend with the numeric codes.
 * Accepting a request stores the peer and then sends every stored peer the full list minus itself.
 * Methods that use wifiUserDao need an instance built with a Context, and startSocketServer
 * launches the receiving threads.
 */
package com.aldero.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.aldero.convey.ReceiveFileSocket;
import com.aldero.convey.ReceiveFileThread;
import com.aldero.convey.ReceiveMessageSocket;
import com.aldero.convey.ReceiveMessageThread;
import com.aldero.convey.SendFileThread;
import com.aldero.convey.SendMessageThread;
import com.aldero.coolhu.PageSend;
import com.aldero.model.WifiUserBean;
import com.aldero.sqlite.WifiUserDao;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Socket工具类
 * 
 */
public class SocketUtil {

	private static final String TAG = "SocketUtil";
	/**
	 * REQUEST_CONNECT and the codes 1000 to 1008 are result codes; the ones used here go to
	 * PageSend.sendReceiveMsg alongside an IP or a text.
	 */
	public static final int REQUEST_CONNECT = 999; // 请求连接返回的数据
	// socket 返回信息
	public static final int S_RESPONSE_ACCEPT = 1000;
	public static final int C_RESPONSE_ACCEPT = 1001;
	public static final int S_REQUEST_REFUSE = 1002;
	public static final int C_REQUEST_REFUSE = 1003;
	public static final int S_DISCONNECT = 1004;
	public static final int C_DISCONNECT = 1005;
	public static final int S_S_DISCONNECT = 1006;
	public static final int C_C_DISCONNECT = 1007;
	public static final int NO_IP_SELECTED = 1008;

	public static final String REQUEST_MSG = "request:";
	public static final String REFUSE_MSG = "refuse:";
	public static final String S_DISCONNECT_MSG = "s_disconnect:";
	public static final String C_DISCONNECT_MSG = "c_disconnect:";
	public static final String IP_DATA_MSG = "ip_data:";

	/**
	 * Stays null when the no-argument constructor is used, so methods that read it need the
	 * Context constructor instead.
	 */
	private WifiUserDao wifiUserDao = null;

	/**
	 * 缓存的本地mac地址
	 */
	public static String mac = null;

	public static int AP_STATE = -1;

	public SocketUtil() {
	}

	public SocketUtil(Context context) {
		wifiUserDao = WifiUserDao.getDao(context);
	}

	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	private int getIPAddress(WifiManager wifiManager) {
		WifiInfo info = wifiManager.getConnectionInfo();
		// A missing connection yields 0, which getLocalIPAddress renders as 0.0.0.0.
		return (info == null) ? 0 : info.getIpAddress();
	}

	public static void sendSocketFile(Context context, String ipAddr,
			String filePath, String fileName) {
		// The file name is passed twice, so it also fills the MIME argument of SendFileThread.
		new SendFileThread(context, ipAddr, filePath, fileName, fileName).start();
	}

	public void agreeRequestConnected(Context context, String ip, String model,
			String imei) {
		// Add ip settings
		if (!wifiUserDao.isHasIMEI(imei)) {
			wifiUserDao.inserUser(ip, model, imei);
		} else {
			wifiUserDao.updateUserByIMEI(ip, model, imei);
		}
		// The list is re-read after the upsert, so the new peer both receives the list and appears
		// in the other peers' copies.
		ArrayList list = getSocketIpList();
		sendSocketMessage(context, list);
		Logger.getInstance()
				.d(TAG, "---- Agree, ip = " + ip);
		PageSend.sendReceiveMsg(ip, S_RESPONSE_ACCEPT);
	}

	/***
	 * 获取连接的IP
	 * 
	 * @return
	 */
	public ArrayList getConnectedIP() {
		ArrayList<String> connectedIP = new ArrayList<String>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] splitted = line.split(" +");
				if ((splitted != null) && (splitted.length >= 4)) {
					String ip = splitted[0];
					if (ip != null && ip.length() > 0) {
						String[] str = ip.split("\\.");
						if (str != null && str.length == 4) {
							connectedIP.add(ip);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return connectedIP;
	}

	/***
	 * 根据ip 地址，获取对方信息
	 * 
	 * @param context
	 * @param list
	 * @param except
	 * @return
	 */
	public String getConnectedIPMessage(Context context, ArrayList list,
			String except) {

		StringBuilder sb = new StringBuilder();
		for (Object object : list) {
			String ip = (String) object;
			// The recipient itself is left out, so each peer gets the other peers plus this
			// device.
			if (!ip.equals(except) && ip != except) {
				// Each entry is ip&model&imei followed by a comma, and the local entry is appended
				// last without a comma, e.g. B&m&i,L&model&imei for peers A and B when A is
				// excluded.
				WifiUserBean bean = wifiUserDao.getUserByIp(ip);
				sb.append(ip);
				sb.append("&");
				sb.append(bean.model);
				sb.append("&");
				sb.append(bean.imei);
				sb.append(",");
			}

		}
		// 添加本地存储ip
		String orgIP = UserUtil.getUserIP(context);
		// An empty stored IP is fetched again through UserUtil.againGetUserIp before it is used.
		if (orgIP == null || orgIP.length() == 0) {
			orgIP = UserUtil.againGetUserIp(context);
		}
		sb.append(orgIP + "&" + Build.MODEL + "&"
				+ getIMEI(context));
		return sb.toString();
	}

	/**
	 * 获取本机IP
	 * 
	 * @param wifiManager
	 * @return
	 */
	public String getLocalIPAddress(WifiManager wifiManager) {
		int ipAddress = getIPAddress(wifiManager);
		// The int holds the address low byte first, so 0x0101A8C0 becomes 192.168.1.1.
		return new StringBuilder().append(ipAddress & 0xFF).append(".")
				.append((ipAddress >> 8) & 0xFF).append(".")
				.append((ipAddress >> 16) & 0xFF).append(".")
				.append(((ipAddress >> 24) & 0xFF)).toString();
	}

	public String getLocalIPAddressHighVersion() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr
							.nextElement();
					// Returns the first non-loopback IPv4 address across all interfaces in
					// enumeration order, or null if none is found or enumeration throws.
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getLocalIpAddress() {
		// Build.VERSION.SDK is parsed as an integer; level 14 and above use the IPv4-only search.
		return Integer.valueOf(Build.VERSION.SDK).intValue() >= 14 ? getLocalIPAddressHighVersion()
				: getLocalIpAddressLowVersion();
	}

	public String getLocalIpAddressLowVersion() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr
							.nextElement();
					// Unlike the other search, no IPv4 check is made here, so the first
					// non-loopback address returned may be IPv6.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
			Logger.getInstance().d(
					"WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	/**
	 * @return 获取本地mac地址
	 */
	public String getLocalMacAddress(Context context) {
		// The address is cached in the static mac field for the process, and only a null or empty
		// value triggers another WifiManager lookup.
		if (mac != null && mac.length() > 0) {
			return mac;
		}
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		mac = info.getMacAddress();
		return mac;
	}

	/**
	 * 获取已经连接的IP
	 * 
	 * @return
	 */
	public ArrayList getSocketIpList() {

		return wifiUserDao.getSocketIpList();
	}

	public void refuseRequestConnected(String ip) {

		// The refusal thread is started before the record is deleted, and the message carries the
		// refused IP itself.
		String requestStr = REFUSE_MSG + ip;
		// Send refuse connect message
		sendSocketMessage(ip, requestStr);
		// update sqlite
		if (wifiUserDao.isHasIp(ip)) {
			wifiUserDao.deleteUserByIP(ip);
		}
		PageSend.sendReceiveMsg(ip, S_REQUEST_REFUSE);
		Logger.getInstance()
				.d(TAG, "---- agree, ip = " + ip);
	}

	/**
	 * 发送文件
	 * 
	 * @param context
	 * @param ipAddress
	 * @param filePath
	 * @param fileName
	 * @param fileMIME
	 */
	public void sendSocketFile(Context context, String ipAddress,
			String filePath, String fileName, String fileMIME) {
		new SendFileThread(context, ipAddress, filePath, fileName, fileMIME)
				.start();
	}

	/***
	 * 发送文件
	 * 
	 * @param context
	 * @param ipList
	 * @param filePath
	 * @param fileName
	 */
	public void sendSocketFile(Context context, ArrayList ipList,
			String filePath, String fileName) {
		
		if (ipList == null || ipList.size() == 0) {
		    // With no recipients, the warning text is passed where an IP normally goes, and
		    // NO_IP_SELECTED tells the UI that nothing was sent.
		    PageSend.sendReceiveMsg("没有连接上朋友!", NO_IP_SELECTED);
		}else{
			int length = ipList.size();
			for (int i = 0; i < length; i++) {
				String ip = (String) ipList.get(i);
				sendSocketFile(context, ip, filePath, fileName);
			}
		}
	}

	/***
	 * 发送文件
	 * 
	 * @param context
	 * @param ipList
	 * @param filePath
	 * @param fileName
	 * @param fileMIME
	 */
	public void sendSocketFile(Context context, ArrayList ipList,
			String filePath, String fileName, String fileMIME) {
		if (ipList == null || ipList.size() == 0) {
		    PageSend.sendReceiveMsg("没有连接上朋友!", NO_IP_SELECTED);
		}else{
		int length = ipList.size();
		for (int i = 0; i < length; i++) {
			String ip = (String) ipList.get(i);
			// Each IP gets its own SendFileThread, so transfers to several peers run concurrently.
			sendSocketFile(context, ip, filePath, fileName, fileMIME);
		}
		}
	}

	/***
	 * 发送IP列表和用户信息
	 * 
	 * @param context
	 * @param ipList
	 */
	public void sendSocketMessage(Context context, ArrayList ipList) {
		if (ipList == null || ipList.size() == 0) {
		    PageSend.sendReceiveMsg("没有连接上朋友!", NO_IP_SELECTED);
		   

		}else{
			int length = ipList.size();
			for (int i = 0; i < length; i++) {
				String ip = (String) ipList.get(i);
				// The peer message is rebuilt for every recipient with that recipient excluded, so
				// the DAO is queried once per other peer for each recipient.
				String connectedIP = getConnectedIPMessage(context, ipList, ip);
				String msg = IP_DATA_MSG + connectedIP;
				SendMessageThread sendMsg = new SendMessageThread(ip, msg);
				sendMsg.start();
			
		}
		}
		
	    
	}

	/***
	 * 发送连接请求，接受请求和拒绝连接请求
	 * 
	 * @param ipAddress
	 * @param msgContent
	 */
	public void sendSocketMessage(String ipAddress, String msgContent) {
		SendMessageThread sendMsg = new SendMessageThread(ipAddress,
				msgContent);
		sendMsg.start();
	}

	/***
	 * 批量发送连接请求信息
	 * 
	 * @param ipList
	 * @param msg
	 */
	public void sendSocketMessage(ArrayList ipList, String msg) {
		if (ipList == null || ipList.size() == 0) {
		    PageSend.sendReceiveMsg("没有连接上朋友!", NO_IP_SELECTED);
		   

		}else{
			int length = ipList.size();
			for (int i = 0; i < length; i++) {
				String ip = (String) ipList.get(i);
				// Each recipient gets the same message text on its own thread.
				sendSocketMessage(ip, msg);
		}
		}
	    
	}

	/***
	 * 开启socket 通信
	 * 
	 * @param context
	 */
	public void startSocketServer(Context context) {
		// Messages and files are received by two separate threads started here.
		ReceiveMessageThread receiveThread = new ReceiveMessageThread(context);
		receiveThread.start();
		ReceiveFileThread receiveFileThread = new ReceiveFileThread(context);
		receiveFileThread.start();
	}

	/***
	 * 关闭socket 通信
	 */
	public void stopSocketServer() {
		// Stops the file receiver before the message receiver, through newly created
		// ReceiveFileSocket and ReceiveMessageSocket objects.
		new ReceiveFileSocket().stopReceiveFileServer();
		new ReceiveMessageSocket().stopReceiveMessageServer();
	}

}
