package com.aldero.flowrate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.flowrate.service.MonitorService;
import com.aldero.flowrate.util.MyLog;
import com.aldero.service.PlayGameListenerService;

/**
 * Starts the monitoring services when any registered broadcast arrives.
 */
public class FlowMonitorBroadcast extends BroadcastReceiver{

	private Context context = null;
	
	private void startFlowService(){
		// The services are started only while MonitorService.times is zero or below, so repeated
		// broadcasts do not restart them.
		if(MonitorService.times <= 0){
			Intent iMonitorService = new Intent(context.getApplicationContext(), MonitorService.class);
			iMonitorService.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.getApplicationContext().startService(iMonitorService);
			
			Intent openIntentPlay = new Intent(context.getApplicationContext(), PlayGameListenerService.class);
			openIntentPlay.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.getApplicationContext().startService(openIntentPlay);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		MyLog.showLog("FlowMonitorBroadcast", "--onReceive");
		startFlowService();
	}
}
