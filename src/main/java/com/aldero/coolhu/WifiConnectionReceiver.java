/*
 * Registered by exitingConvey for connectivity changes. Once the network type saved in
 * PageSend.netType is connected again, or on any change when netType was neither wifi nor mobile,
 * it posts code 10 one second later, which closes the dialog and finishes the page.
 */
package com.aldero.coolhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.util.Tool;

import java.util.Timer;
import java.util.TimerTask;

class WifiConnectionReceiver extends BroadcastReceiver{
    
	final PageSend pageSend;
	
	WifiConnectionReceiver(PageSend pageSend){
		this.pageSend = pageSend;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if(pageSend.netType.equals("wifi")){
			if(Tool.isWifiConnected(pageSend)){
				sendMsg();
			}
		}else if(pageSend.netType.equals("mobile")){
			if(Tool.isMobileConnected(pageSend)){
				sendMsg();
			}
		}else{
			sendMsg();
		}

	}
	
	private void sendMsg(){
		// Each qualifying broadcast schedules its own Timer, so several changes can each post code
		// 10.
		new Timer().schedule(new TimerTask() {			
			@Override
			public void run() {
				PageSend.sendReceiveMsg("", 10);
			}
		}, 1000);
	}

}
