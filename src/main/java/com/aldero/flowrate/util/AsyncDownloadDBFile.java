/*
 * Downloads the URL passed as the first execute argument on a background thread and writes the
 * response body to AppData.CURRENT_APP_PATH through FileUtil.createFile. A null entity or a
 * request exception ends the task with nothing written.
 */
package com.aldero.flowrate.util;

import android.os.AsyncTask;

import com.aldero.flowrate.constants.AppData;
import com.aldero.http.SyncHttp;

import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 异步下载文件
 */
public class AsyncDownloadDBFile extends AsyncTask<String, Integer, Void> {

	@Override
	protected Void doInBackground(String... params) {
		// 下载响应实体
		HttpEntity httpEntity = null;

		try {
			// 下载文件
			httpEntity = SyncHttp.httpGet(params[0], null);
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
		try {
			try {
				inputStream = httpEntity.getContent();
				FileUtil.createFile(inputStream, AppData.CURRENT_APP_PATH);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
				// Runs even when writing failed, so the entity is always released after the stream
				// is closed.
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
