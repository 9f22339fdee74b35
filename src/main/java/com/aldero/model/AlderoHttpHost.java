/*
 * Pairs an APN name with an Apache HttpHost; the getters and setters store and return values
 * without checks or defaults.
 */
package com.aldero.model;

import org.apache.http.HttpHost;

public class AlderoHttpHost {
	private String mApnName;
	private HttpHost mHttpHost;

	public String getApnName() {
		return mApnName;
	}

	public HttpHost getHttpHost() {
		return mHttpHost;
	}

	public void setApnName(String apnName) {
		this.mApnName = apnName;
	}

	public void setHttpHost(HttpHost httpHost) {
		this.mHttpHost = httpHost;
	}
}
