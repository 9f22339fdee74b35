/*
 * Turns WebView download requests into starts of DownloadFileService. onDownloadStart takes a file
 * name from the URL and saves to the SD card directory when FileUtil reports it available,
 * otherwise to the app's internal files directory. It starts the service only when that storage's
 * free space is at least contentLength, and otherwise shows a toast; any exception is caught and
 * printed.
 */
package com.aldero.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.aldero.constants.AppData;
import com.aldero.down.utils.FileUtil;
import com.aldero.service.DownloadFileService;

public class MyWebViewDownLoadListener implements DownloadListener {
    private Context mContext = null;
    private String savePath = null;
    private String fileName = null;
    private long availableSize = 0;
    private int notificationId = 0;

    private static final String TAG = "MyWebViewDownLoadListener";

    public MyWebViewDownLoadListener(Context context) {
        mContext = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        try {
            Intent intent = new Intent(mContext, DownloadFileService.class);

            fileName = url.substring(url.lastIndexOf("/"), url.length());

            if (FileUtil.isSdRun()) {
                savePath = AppData.sdCardDir + fileName;
                availableSize = FileUtil.getSDCardAvailableSize();
            } else {
                savePath = mContext.getFilesDir().toString() + fileName;
                availableSize = FileUtil.getRomAvailableSize();
            }

            if (availableSize >= contentLength) {
                // 取当前毫秒数的后5位作为通知id
                String nid = String.valueOf(System.currentTimeMillis());
                final int len = nid.length();
                // The id falls in 0 to 99999; a time ending ...123456789 yields 56789.
                notificationId = Integer.parseInt(nid.substring((len - 5), len));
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
