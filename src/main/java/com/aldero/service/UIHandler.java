/*
 * Turns DownloadFileService message codes into toasts and notification changes under the service's
 * current notification id, and stops the service on STOP_SERVICE. The first four cases use
 * mNotification without a null check, so they rely on start having run first.
 */
package com.aldero.service;

import android.os.Handler;
import android.os.Message;

class UIHandler extends Handler {
	final DownloadFileService service;

	UIHandler(DownloadFileService downloadfileservice) {
		service = downloadfileservice;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case DownloadFileService.START_DOWNLOAD:
			service.showTip("开始下载");
			service.mNotification.createNotification(service.mNotifiID);
			break;

		case DownloadFileService.FINISH_DOWNLOAD:
			// No break: finishing a download also clears its notification in the next case.
			service.showTip("下载完成");

		case DownloadFileService.CLEAR_DOWNLOAD_NOTIFICATION:
			service.mNotification.clearNotification(service.mNotifiID);
			break;

		case DownloadFileService.REFURBISH_DOWNLOAD:
			int process = msg.arg1;
			// arg1 holds the progress sent through sendMsg(int, int).
			service.mNotification.updateNotification(process, service.mNotifiID);
			break;

		case DownloadFileService.STOP_SERVICE:
			try {
                if (service.mNotification != null) {
                    if (service.mNotifiID != 0)
                        service.mNotification.clearNotification(service.mNotifiID);

                    service.mNotification.clearNotification(service.mNotifiID);
                }

                // stopSelf ends the service; any exception in this case is only printed.
                service.stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
			break;

		default:
			break;
		}
	}
}
