/*
 * Receives the messages posted by FlowrateChartFragment.sendMessage; it reads only the code in
 * what, and each of the three known codes, like any other, leads to no action.
 */
package com.aldero.flowrate.myfragment;

import android.os.Handler;
import android.os.Message;

class FlowrateChartUIHandler extends Handler {
	final FlowrateChartFragment fragment;
	
	FlowrateChartUIHandler(FlowrateChartFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case FlowrateChartFragment.REFURBISH_VIDEO_LIST:
			break;
		case FlowrateChartFragment.REFURBISH_MUSIC_LIST:
			break;
		case FlowrateChartFragment.REFURBISH_LINKED_MEDIA_LIST:
			break;
		}
	}
}
