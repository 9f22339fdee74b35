/*
 * Builds GET requests for a URL passed through ServerAddress.rewrite and asks for gzip bodies; a
 * non-empty second argument becomes the Host header.
 */
package com.aldero.net;

import android.text.TextUtils;

import org.apache.http.client.methods.HttpGet;

public class HttpRequestUtil {
	
	public static HttpGet createHttpGet(String url, String user_agent) {
		HttpGet http_get = new HttpGet(ServerAddress.rewrite(url));
		http_get.addHeader("Accept-Encoding", "gzip");
		
		if(!TextUtils.isEmpty(user_agent))
			http_get.addHeader("Host", user_agent);
		return http_get;
	}

}
