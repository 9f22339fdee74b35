package com.aldero.flowrate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.aldero.constants.AlderoApplication;
import com.aldero.flowrate.bean.ConfigController;
import com.aldero.flowrate.util.MyLog;
import com.aldero.flowrate.util.SmsTextUtil;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    
	Context context = null;
	private ConfigController cc = null;
	boolean autoDeleteSms = false;
	
    /**
     * Parsing runs on a new thread, so onReceive returns before the content is checked.
     */
    private void getSmsContent(final Intent intent) {
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (this) {
					try {
						Bundle bundle = intent.getExtras();
	        			Object[] pdus = (Object[]) bundle.get("pdus");
	        			SmsMessage[] message = new SmsMessage[pdus.length];
	        			// Message parts are concatenated in order, because a long SMS arrives as
	        			// several PDUs.
	        			String content = "";
	        			String number = null;
	        			for (int i = 0; i < pdus.length; i++) {
	        				message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
	        				// The sender is taken from the last part; all parts of one message
	        				// share it.
	        				number = message[i].getOriginatingAddress();
	        				content += message[i].getMessageBody();
						}
	        			if(content != null){
	        				MyLog.showLog("smsReceiver", "---来自:" + number + ", 短信内容:" + content);
	        				String msg = SmsTextUtil.getMsg(content);
	        				boolean isFlowSms = false;
	        				// An SMS counts only if it mentions GPRS or 流量 and SmsTextUtil finds a
	        				// usable message in it.
	        				if(content.contains("GPRS") 
	    							|| content.contains("流量")){
	        					isFlowSms = true;
	        				}
	        				if(isFlowSms && (!TextUtils.isEmpty(msg))){
	        					SmsTextUtil.saveInterceptContent(context, number, content);
	        					if(autoDeleteSms){
	        				         abortBroadcast();
	        					}
	        				}
	        			}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
    
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// The auto-delete setting is read fresh on each SMS, so a change applies to the next one.
		cc = ((AlderoApplication)(AlderoApplication.getContext())).getConfigController();
		autoDeleteSms = cc.isAutoDeleteSms();
		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
			getSmsContent(intent);
		}
	}
}
