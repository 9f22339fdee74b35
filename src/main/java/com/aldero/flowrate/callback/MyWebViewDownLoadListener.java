package com.aldero.flowrate.callback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.aldero.flowrate.constants.AppData;
import com.aldero.flowrate.service.DownloadFileService;
import com.aldero.flowrate.util.FileUtil;
import com.aldero.flowrate.util.RomUtil;
import com.aldero.flowrate.util.SDCardUtil;

/**
 * Checks free space, then hands the download to DownloadFileService.
 */
public class MyWebViewDownLoadListener implements DownloadListener {

	private static final String TAG = "MyWebViewDownLoadListener";
	private Context mContext = null;
	private String savePath = null;
	private String fileName = null;
	private long availableSize = 0;
	private int notificationId = 0;
	
	public MyWebViewDownLoadListener(Context context) {
		mContext = context;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		try {
			Intent intent = new Intent(mContext, DownloadFileService.class);
			fileName = url.substring(url.lastIndexOf("/"), url.length());
			if (FileUtil.isSdRun()) {// 存在SDCARD.
				savePath = AppData.sdCardDir + fileName;
				availableSize = SDCardUtil.getSdAvailableVolume();
			} else {// 不存在SDCARD.
				savePath = mContext.getFilesDir().toString() + fileName;
				availableSize = RomUtil.getPhoneAvailableVolume();
			}
			// An unknown length of -1 always passes this check.
			if (availableSize >= contentLength) {
				String notityId = String.valueOf(System
						.currentTimeMillis());
				int timesLen = notityId.length();
				// The id is the last five digits of the current time, e.g. 1700000012345 gives
				// 12345, so two downloads started in the same millisecond share one notification.
				notificationId = Integer.parseInt(notityId.substring(
						timesLen - 5, timesLen));
				Log.e(TAG, "---- start down");
				intent.putExtra("url", url);
				intent.putExtra("savePath", savePath);
				intent.putExtra("notificationId", notificationId);
				mContext.startService(intent);
			} else {
				Toast.makeText(mContext, "存储空间不足.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
