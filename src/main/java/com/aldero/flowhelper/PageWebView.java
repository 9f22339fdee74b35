package com.aldero.flowhelper;

import android.os.Bundle;

import com.aldero.flowrate.callback.MyWebViewDownLoadListener;

/**
 * The flow helper's web page (notification hot word: url, title): the store's page, with the
 * flow helper's own download service.
 */
public class PageWebView extends com.aldero.coolhu.PageWebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the listener set by super.onCreate, so downloads go to the flow helper's
		// service.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener(this));
	}
}
