package com.aldero.flowrate.service;

import android.os.Handler;
import android.os.Message;

/**
 * 页面处理者
 *
 */
class UIHandler extends Handler{
	/**
	 * Handles the message codes defined in DownloadFileService on the thread that created the
	 * service.
	 */
	final DownloadFileService service;
	UIHandler(DownloadFileService service){
		this.service = service;
	}
	@Override
	public void handleMessage(Message msg ){
		super.handleMessage(msg);
		switch(msg.what){
			// Clears the current notification when an id is set, then all notifications, then
			// stops the service; any exception is logged and the remaining steps are skipped.
			case DownloadFileService.STOP_SERVICE: //停止服务
				try{
					if(service.downloadNotification!=null){
						if(service.notificationId!=0){
							service.downloadNotification.clearNotification(service.notificationId); //清除当前的通知
						}
						service.downloadNotification.clearAllNotifications();
					}
					service.stopSelf();
					
				}
				catch(Exception e){
					e.printStackTrace();
				}
				break;
			case DownloadFileService.START_DOWNLOAD: //开始下载更新
				service.showTip("开始下载");
				// Assumes onHandleIntent already built downloadNotification; a null here throws.
				service.downloadNotification.createNotification(service.notificationId);
				break;
			case DownloadFileService.REFURBISH_DOWNLOAD: //刷新下载进度
				// arg1 carries the progress, as sent by the two-argument sendMsg.
				int progress = msg.arg1;
				service.downloadNotification.updateNotification(progress, service.notificationId);
				break;
			case DownloadFileService.FINISH_DOWNLOAD: //完成下载更新
				service.showTip("下载完成");
				service.downloadNotification.clearNotification(service.notificationId); //清除当前的通知
				break;
			case DownloadFileService.CLEAR_DOWNLOAD_NOTIFICATION: //清除下载通知
				service.downloadNotification.clearAllNotifications();
				break;
		}
	}
}
