/*
 * Receiver for the exit-convey broadcast that PageSend registers while hosting. It refreshes the
 * page's local IP address and then runs the same disconnect flow as the exit button.
 */
package com.aldero.coolhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.util.UserUtil;

public class ExitConveyReceiver extends BroadcastReceiver{

	final PageSend pageSend;
	
	public ExitConveyReceiver (PageSend pageSend){
		this.pageSend = pageSend;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		//如果获取不到自己本机的IP地址用取下来的IP地址进行连接。
		
		
		pageSend.localIpAddress = UserUtil.getUserIP(pageSend.getApplicationContext() );
		// A null, empty or literal "null" address triggers the second lookup through
		// againGetUserIp.
		if(pageSend.localIpAddress == null || pageSend.localIpAddress.equals("null") || pageSend.localIpAddress.length() == 0){
			pageSend.localIpAddress = UserUtil.againGetUserIp(pageSend.getApplicationContext());
		}
		pageSend.exitLink();		

	}
	
}
