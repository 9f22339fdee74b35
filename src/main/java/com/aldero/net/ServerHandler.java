/*
 * Fetches a URL through the shared Server and returns the body as raw bytes or as a UTF-8 string,
 * with empty bodies treated like no response.
 */
package com.aldero.net;

import android.text.TextUtils;

import com.aldero.util.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpGet;

public class ServerHandler {
	private static final String TAG = ServerHandler.class.getSimpleName();

	/**
	 * Returns null for both a failed request and a zero-length body, so callers cannot tell them
	 * apart.
	 */
	public static byte[] requestBitmap(String url){
		HttpGet httpRequest = null;
		byte[] resConent = null;
		httpRequest = HttpRequestUtil.createHttpGet(url, "");
		resConent = Server.getInstance().executeHttpRequestForByte(httpRequest);
		if (resConent == null || resConent.length == 0) {
			return null;
		}
		return resConent;
		
	}

	
	
	/**
	 * Only params[0] is used. A null or empty URL returns null without a request, while an empty
	 * array throws at the log line.
	 */
	public static String requestJson(String[] params) throws UnsupportedEncodingException {
		HttpGet httpRequest = null;
		byte[] resConent = null;
		String jsonString = null;

		Logger.getInstance().d(TAG, "reqeust url=" + params[0]);
		
		if(TextUtils.isEmpty(params[0]))
			return jsonString;
		
		httpRequest = HttpRequestUtil.createHttpGet(params[0], "");
		resConent = Server.getInstance().executeHttpRequestForByte(httpRequest);
		if (resConent == null || resConent.length == 0) {
			Logger.getInstance().w(TAG,
					"request json from server return null, url=" + params[0]);
		} else {
			Logger.getInstance().d(TAG, "receive data length : " + resConent.length);
			jsonString = new String(resConent, "UTF-8");
			Logger.getInstance().d(TAG,
					"reqeust url=" + params[0] + ", return :" + jsonString);
		}

		return jsonString;
	}

}
