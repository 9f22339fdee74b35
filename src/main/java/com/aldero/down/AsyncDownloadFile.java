/*
 * Downloads one URL on a background thread and writes the body to a file through
 * FileUtil.createFile, using the save path, URL and notification id given to the constructor. The
 * execute arguments are ignored, so all input comes from the constructor fields, and nothing is
 * published back to the UI thread.
 */
package com.aldero.down;

import android.content.Context;
import android.os.AsyncTask;

import com.aldero.down.utils.FileUtil;
import com.aldero.http.SyncHttp;

import java.io.InputStream;

import org.apache.http.HttpEntity;

public class AsyncDownloadFile extends AsyncTask<String, Integer, Void> {
    private Context mContext = null;
    private String mUrl = null;
    private String mSavePath = null;
    private int mNotificationId = 100000;

    public AsyncDownloadFile(Context context, String url, String savePath, int notificationId) {
        mContext = context;
        mUrl = url;
        mSavePath = savePath;
        mNotificationId = notificationId;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            if (mUrl == null)
                return null;
            HttpEntity resEntity = null;
            resEntity = SyncHttp.httpGet(mUrl, null);

            // A null entity ends the task with nothing written, which also keeps the finally block
            // below from touching a null entity.
            if (resEntity == null) {
                return null;
            }
            InputStream in = null;
            try {
                in = resEntity.getContent();
                // HttpEntity reports a negative length when the size is unknown, and that value is
                // passed to createFile unchanged.
                long length = resEntity.getContentLength();
                new FileUtil().createFile(mContext, in, mSavePath, length,
                        mNotificationId, mUrl, false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // close and consumeContent can throw IOException; the outer catch logs it and the
                // task still returns null.
                if (in != null)
                    in.close();
                resEntity.consumeContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
