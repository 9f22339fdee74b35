package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.aldero.listener.MyWebViewDownLoadListener;
import com.aldero.net.ServerAddress;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页: the store sends webview_url/webview_title (PageUtil.jump2Web, push), the flow helper's
 * notification url/title. Links open in the page; Back goes back in its history first.
 */
public class PageWebView extends Activity implements View.OnClickListener {
	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_webview);
		Intent intent = getIntent();
		String url = intent.getStringExtra("webview_url");
		String title = intent.getStringExtra("webview_title");
		// The webview_* extras win; url and title are read only when webview_url is absent.
		if (url == null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
		}
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setText(title);
		btnBack.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		// Without a WebViewClient, links would leave for an outside browser; this keeps them in
		// the page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		// Subclasses may replace this listener after super.onCreate returns.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener(this));
		mWebView.loadUrl(ServerAddress.rewrite(url));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the first page this falls through to the default, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
