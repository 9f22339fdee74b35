/*
 * Implements ServiceConnection with empty callbacks and only holds a reference to
 * DownloadAdavanceService, so binding through it triggers nothing on connect or disconnect.
 */
package com.aldero.down.advance.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadServiceConnection implements ServiceConnection {
	final DownloadAdavanceService service;

	DownloadServiceConnection(DownloadAdavanceService downloadadvanceservice) {
		super();
		service = downloadadvanceservice;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {}
}
