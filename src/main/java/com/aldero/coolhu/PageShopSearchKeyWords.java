/*
 * Keyword picker for search. Each keyword becomes a button, and tapping one, or submitting typed
 * text, opens PageShopSearch with that keyword in the "search_kuaihu_keyword" extra. onResume
 * takes the list from GameManager's cache and starts a GetSearchKeywordListTask only when the
 * cache is empty. The task fills dataList, calls commplete to draw it, and refills the cache. A
 * progress dialog covers the load and closes when drawing ends or the page is destroyed.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldero.customview.LineBreakLayout;
import com.aldero.manager.GameManager;
import com.aldero.thread.ThreadPool;
import com.aldero.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 商店-搜索列表
 */
public class PageShopSearchKeyWords  extends Activity implements View.OnClickListener{
	private Button btn_back, btn_search;
	EditText et_content;
	private LineBreakLayout ll_main;
	private RelativeLayout rl_error;
	/** 进度对话框 */
	private ProgressDialog mProgress = null;
	/** 任务 */
	private GetSearchKeywordListTask initTask;
	/** 关键字 */
	List dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_searchkeywords);
		ll_main = (LineBreakLayout) findViewById(R.id.kuaihu_keywordlist);
		rl_error = (RelativeLayout) findViewById(R.id.kuaihu_keywordlist_error);

		btn_search = (Button) findViewById(R.id.btn_kuaihu_search);
		btn_back = (Button) findViewById(R.id.btn_kuaihu_back);
		et_content = (EditText) findViewById(R.id.et_kuaihu_content);
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	private void excute() {
		// initTask is never reset, so each page instance fetches at most once; a later onResume
		// with an empty cache makes this call do nothing.
		if (initTask == null) {
			initTask = new GetSearchKeywordListTask(this);
			// Any dialog still open is dismissed before a new one is shown, so mProgress tracks
			// only one.
			closeProgress();
			mProgress = DialogUtil.showProgress(PageShopSearchKeyWords.this, null,"正在努力加载...", false, true);
			if (Build.VERSION.SDK_INT > 10) {
				initTask.executeOnExecutor(ThreadPool.getExecutor(),new Void[] { null });
			} else {
				initTask.execute(new Void[] { null });
			}
		}
	}

	/**
	 * Shows the error view when the list is null or empty, then rebuilds one button per keyword.
	 * Removing all views first keeps repeated calls, such as one from each onResume, from stacking
	 * duplicate buttons.
	 */
	final void commplete() {
		if (dataList != null && dataList.size() > 0) {
			rl_error.setVisibility(View.GONE);
		} else {
			rl_error.setVisibility(View.VISIBLE);
		}
		ll_main.removeAllViews();
		if (dataList != null) {
			// The raw list is cast to strings, so each item must be a String or the loop throws
			// ClassCastException.
			for (final String s : (List<String>) dataList) {
				Button btn = new Button(this);
				btn.setText(s);
				btn.setTextSize(18);
				btn.setTextColor(getResources().getColor(R.drawable.fragment_search_listword));
				btn.setBackgroundResource(R.drawable.shopkuaihu_keywordbg);
				btn.setPadding(20, 12, 20, 10);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each button captures its own keyword s, shows it as the box hint and
						// opens the search page with it.
						et_content.setHint(s);
						Intent intent = new Intent(PageShopSearchKeyWords.this,PageShopSearch.class);
						intent.putExtra("search_kuaihu_keyword",s);
						startActivity(intent);					
					}
				});
				ll_main.addView(btn);
			}
		}
		closeProgress();
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_kuaihu_back:
			finish();
			break;
		case R.id.btn_kuaihu_search:
			String keyword = et_content.getText().toString();
			// Empty input shows a prompt instead of opening search; the text is sent untrimmed, so
			// spaces alone still count as a keyword.
			if (keyword != null && !"".equals(keyword)) {
				et_content.setHint(keyword);
				Intent intent = new Intent(PageShopSearchKeyWords.this,PageShopSearch.class);
				intent.putExtra("search_kuaihu_keyword",keyword);
				startActivity(intent);
			}else {				
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	/**
	 * 关闭进度条
	 */
	private void closeProgress() {
		// Errors from dismiss are logged and ignored, and mProgress is reset only after a
		// successful dismiss.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeProgress();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageShopSearchKeyWords");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// The cache decides the path: when it is empty a fetch starts, otherwise the cached
		// keywords are drawn at once with no network call.
		dataList=GameManager.getIns().getKuaiHuKeyWordList();
		if(dataList.size()<=0)
		excute();
		else 
		commplete();	
		super.onResume();
		MobclickAgent.onPageStart("PageShopSearchKeyWords");
		MobclickAgent.onResume(this);
	}

}
