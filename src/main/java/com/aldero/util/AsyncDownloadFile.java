package com.aldero.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.aldero.http.SyncHttp;

import java.io.InputStream;

import org.apache.http.HttpEntity;

public class AsyncDownloadFile extends AsyncTask<String, Integer, Void>{

	private Context mContext = null;
	private String mUrl = null;
	private String mSavePath = null;
	private int mNotificationId = 121001;
	private boolean mTag;
	
	public AsyncDownloadFile(Context ctx, String url, String savePath, int notificationId, boolean tag){
		mContext = ctx;
		mUrl = url;
		mSavePath = savePath;
		mNotificationId = notificationId;
		mTag = tag;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// The toasts that FileUtil shows need a looper on this thread. A pool thread keeps the
		// looper of its first task.
		if (Looper.myLooper() == null)
			Looper.prepare();
		try{
			if( mUrl != null ){
				HttpEntity entity = null;
				if( mUrl.endsWith(".apk") ){
					// apk downloads go to the download host first, falling back to the original server
					String originalHost = "http://203.0.113.23:8085/downloads/mirror";
					String officialHost = "http://downloads.example";
					mUrl = mUrl.replace(originalHost, officialHost);
					try{
						entity = SyncHttp.httpGet(mUrl,null);
					}catch(Exception e){
						mUrl = mUrl.replace(officialHost, originalHost);
						entity = SyncHttp.httpGet(mUrl,null);
					}
				}else{
					entity = SyncHttp.httpGet(mUrl,null);
				}
				if( entity != null ){
					InputStream is = null;
					try{
						is = entity.getContent();
						long totalLength = entity.getContentLength();
						com.aldero.down.utils.FileUtil fileUtil = new com.aldero.down.utils.FileUtil();
						fileUtil.createFile(mContext, is, mSavePath, totalLength, mNotificationId, mUrl, mTag);
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if( is != null ){
							is.close();
						}
						entity.consumeContent();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The looper runs while the toasts show, then quits, so the task ends and frees its thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Looper.myLooper().quit();
			}
		}, 5000);
		Looper.loop();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
