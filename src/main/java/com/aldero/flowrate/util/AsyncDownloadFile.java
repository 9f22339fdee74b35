/*
 * Downloads the URL given to the constructor on a background thread; any arguments passed to
 * execute are ignored. The response stream, its content length, the save path, the notification id
 * and the URL go to a new FileUtil instance, which writes the file. A null URL, a null entity or a
 * request exception ends the task with nothing written. The stream is closed and the entity
 * consumed afterwards, whether or not writing succeeded.
 */
package com.aldero.flowrate.util;

import android.content.Context;
import android.os.AsyncTask;

import com.aldero.http.SyncHttp;

import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 异步下载文件
 */
public class AsyncDownloadFile extends AsyncTask<String, Integer, Void> {

	/** 上下文 */
	private Context context = null;

	/** 下载链接 */
	private String url = null;

	/** 保存的路径 */
	private String savePath = null;

	/** 通知id */
	private int notificationId = 100000;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param url
	 * @param savePath
	 * @param notificationId
	 */
	public AsyncDownloadFile(Context context, String url, String savePath,
			int notificationId) {
		this.context = context;
		this.url = url;
		this.savePath = savePath;
		this.notificationId = notificationId;
	}

	@Override
	protected Void doInBackground(String... params) {
		// 下载响应实体
		HttpEntity httpEntity = null;

		try {
			if (url == null) {
				return null;
			}
			// 下载文件
			httpEntity = SyncHttp.httpGet(url, null);
			// 如果下载过程发生异常，返回
			if (httpEntity == null) {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// 下载文件成功，读文件、写文件
		InputStream inputStream = null;
		FileUtil fileUtil = null;
		try {
			try {
				inputStream = httpEntity.getContent();
				// HttpEntity reports a negative length when the size is unknown, and that value is
				// passed on to FileUtil unchanged.
				long fileLength = httpEntity.getContentLength();
				fileUtil = new FileUtil();
				fileUtil.createFile(context, inputStream, savePath, fileLength,
						notificationId, url);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
				// Consuming the entity in finally releases the underlying connection even after a
				// write failure.
				httpEntity.consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// 下载完毕
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

	}
}
