package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.fragment.FragmentBanner;

/**
 * Refreshes the update and profit header rows of the home feed when a download finishes or an
 * app is installed, removed or updated.
 */
public class BannerHeadReceiver extends BroadcastReceiver {

	private FragmentBanner mFragment;

	public BannerHeadReceiver(FragmentBanner fragment) {
		mFragment = fragment;
	}

	/**
	 * Each call registers this receiver; pair it with unregisterReceiver on the same context,
	 * which throws IllegalArgumentException if it is not registered there.
	 */
	public void registerDownStateReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dradelin.shichang.action.done");
		filter.addAction("action_update_change");
		filter.addAction("action_refresh_install_package");
		context.registerReceiver(this, filter);
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is passed on so the fragment can tell which event fired.
		mFragment.onHeadChange(intent.getAction());
	}
}
