/*
 * Runs the app search screen: it shows suggested keyword chips grouped by type, a list of past
 * searches, and live suggestions while the user types. On resume it either redraws cached chips
 * through complete() or starts GetSearchKeywordListTask once. That task reads the type list from
 * SearchKeywordDao, downloads and saves keywords when the table has none, picks the keywords for
 * mCurIndex with setDataList(), and then renders them with complete(). Each text change starts
 * GetKeyListTask, which fetches suggestions into mAutoData for completeAuto() to show. search()
 * and chip taps open the result page through PageUtil.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldero.adapter.SearchHistoryAdapter;
import com.aldero.customview.LineBreakLayout;
import com.aldero.list.CustomListView;
import com.aldero.model.SearchHistory;
import com.aldero.model.SearchKeyword;
import com.aldero.sqlite.SearchHistoryDao;
import com.aldero.sqlite.SearchKeywordDao;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.aldero.util.UMengUtil;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 应用搜索界面。
 */

public class PageSearchApp extends Activity implements TextWatcher,View.OnClickListener {

	AutoCompleteTextView et_content;
	private Button btn_back;
	private Button btn_search;
	private Button btn_change;
	private FinalBitmap mFBitmap;
	
	//搜索历史
	private SearchHistoryAdapter mHistoryAdapter;
	private SearchHistoryDao mSearchHistoryDao;
	private CustomListView mLisetView;
	private RelativeLayout rl_error;
	/**
	 * Rows from SearchHistoryDao, plus one extra "clear history" entry appended at the end by
	 * initHistory().
	 */
	private ArrayList mHistoryList;
	
	/**
	 * Suggestion array written by GetKeyListTask on its background thread and read by
	 * completeAuto() on the UI thread.
	 */
	String [] mAutoData = null;
	
	private String mKeyword;//当前搜索的关键字
	private ArrayAdapter mAdapter = null;
	/**
	 * Latest input text, set by onTextChanged(); GetKeyListTask reads it when it runs, not when it
	 * is created.
	 */
	String mInputKey = ""; //输入的关键字
	/**
	 * Non-null while a suggestion request is pending; completeAuto() clears it so the next text
	 * change can start another.
	 */
	private GetKeyListTask mKeyTask = null;
	
	/**
	 * Gates the Enter key: set in onResume(), cleared after search(), so a second Enter is ignored
	 * until the screen resumes.
	 */
	boolean mTag = false;
	
	/**
	 * Index into mTypeList; the change button wraps it back to 0.
	 */
	private int mCurIndex = 0;
	List mDataList;
	List mTypeList;
	/**
	 * Never reset once created, so excute() runs the initial load at most once per activity
	 * instance.
	 */
	private GetSearchKeywordListTask mInitTask;
	
	SearchKeywordDao mDao;
	
	LineBreakLayout ll_main;
	
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	//补充完整自动完成列表
	final void completeAuto() {
		
		try {
			mKeyTask = null;
			mAdapter = new ArrayAdapter<String>(this,
					R.layout.dropdown_item_layout, mAutoData);
			et_content.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	private void excute() {
		
		if (mInitTask == null) {
			
			mInitTask = new GetSearchKeywordListTask();
			Util.excute(this, mInitTask);
		}
	}
	
	private void excute2() {
		
		// Starts a request when none is pending, or when the input equals the last searched
		// keyword; search() sets the text to mKeyword, so that change always starts a request.
		if (mKeyTask == null || mInputKey.equals(mKeyword)) {
			
			mKeyTask = new GetKeyListTask();
			Util.excute(this, mKeyTask);
		}
	}
	
	//初始化下拉输入框
	private void initEdit() {
		// An empty array gives the field a non-null adapter before any suggestions arrive.
		mAutoData = new String[]{};
		mAdapter = new ArrayAdapter<String>(this,
				R.layout.dropdown_item_layout, mAutoData);
		et_content.setAdapter(mAdapter);
		et_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// The cast relies on dropdown_item_layout's root being a TextView; a failure
					// is caught and printed.
					TextView temp = (TextView)arg1;
					PageUtil.jump2SearchResult(PageSearchApp.this, temp.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		et_content.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed even when mTag is false, so it never reaches the default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) { //按下软件盘搜索键
			
					if (mTag) search();
					return true;
				}
				return false;
			}
		});
	}

	//初始化搜索历史
	private void initHistory() {
		
		mSearchHistoryDao = SearchHistoryDao.getDao(this);
		mHistoryList = mSearchHistoryDao.getKerwords();
		
		if (mHistoryList != null && mHistoryList.size() > 0) {
			
			// The extra row is added only when history exists, so an empty history hides the list
			// entirely.
			SearchHistory history = new SearchHistory();
			history.keyword = "清空历史记录";
			mHistoryList.add(history);
			
			mHistoryAdapter = new SearchHistoryAdapter(this, new Handler());
			mHistoryAdapter.setDataList(mHistoryList);
			mLisetView.setAdapter(mHistoryAdapter);
			mLisetView.onLoadMoreComplete(true);
			mLisetView.setVisibility(View.VISIBLE);
			mHistoryAdapter.notifyDataSetChanged();
		} else {
			
			mLisetView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_search_app);
		
		String keyword = getIntent().getStringExtra("search_keyword");
		
		ll_main = (LineBreakLayout)findViewById(R.id.ll_main);
		rl_error = (RelativeLayout)findViewById(R.id.rl_error);
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_back = (Button)findViewById(R.id.btn_back);
		et_content = (AutoCompleteTextView)findViewById(R.id.et_content);
		btn_change = (Button)findViewById(R.id.btn_change);
		mLisetView = (CustomListView)findViewById(R.id.custom_history_list);
		
		// A null extra passes both checks, so setHint(null) is called in that case.
		if (!"".equals(keyword) && !"搜索".equals(keyword)) {
			
			et_content.setHint(keyword);
		}
		// Shown at first; complete() hides it again when there is at most one type.
		btn_change.setVisibility(View.VISIBLE);
		
		initEdit();
		
		et_content.addTextChangedListener(this);
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_change.setOnClickListener(this);
		mFBitmap = FinalBitmap.create(this);
		mFBitmap.onResume();
		mDao = SearchKeywordDao.getDao(PageSearchApp.this);		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPageEnd("PageSearchApp");
	    MobclickAgent.onPause(this);
	}

	//填充要显示的数据
	final void setDataList() {
		
		// The types are reloaded only when none are cached; if mCurIndex is out of range,
		// mDataList keeps its previous value. This runs on the task's background thread and on the
		// UI thread after the change button.
		if (mTypeList == null || mTypeList.size() == 0) {

			mTypeList = mDao.getTypeList();
		}
		
		if (mTypeList != null && mTypeList.size() > mCurIndex) {

			mDataList = mDao.getKerword((String)mTypeList.get(mCurIndex));
		}
	}

	//补充完整数据
	final void complete() {
		
		if(mDataList != null && mDataList.size() > 0) {
			
			rl_error.setVisibility(View.GONE);
		} else {
			
			rl_error.setVisibility(View.VISIBLE);
		}
		
		// The change button appears only when there is more than one type to cycle through.
		if(mTypeList != null && mTypeList.size() > 1) {
			
			btn_change.setVisibility(View.VISIBLE);
		} else {
			
			btn_change.setVisibility(View.GONE);
		}
		
		// Chips are rebuilt from scratch on each call, so cycling types never stacks old chips.
		ll_main.removeAllViews();
		
		if (mDataList != null) {
		
			View child;
			for (final SearchKeyword keyword : (List<SearchKeyword>)mDataList) {

				final String temp = keyword.getKeyword();
				child = LayoutInflater.from(this).inflate(R.layout.item_app_soft, null);
				ImageView iv = (ImageView)child.findViewById(R.id.iv_icon);
				
				// Entries with an icon URL are apps and show their icon; the others are plain
				// keywords.
				if (!TextUtils.isEmpty(keyword.getIconUrl())) { //应用软件
					
					iv.setVisibility(View.VISIBLE);
					mFBitmap.display(iv, keyword.getIconUrl());
				} else { //关键字
					
					iv.setVisibility(View.GONE);
				}
				
				TextView tv = (TextView)child.findViewById(R.id.tv_title);
				tv.setText(temp);
				
				child.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						et_content.setText(temp);
						UMengUtil.statistic(PageSearchApp.this, temp, "1028");
						PageUtil.jump2SearchResult(PageSearchApp.this, temp);
					}
				});
				ll_main.addView(child);
			}
			
			// Runs 100 ms after the chips are added. The height is (getRow()+1) × 40dp; for
			// example, a getRow() of 2 gives 120dp.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if(mDataList.size() > 0) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (ll_main.getRow() + 1) * Util.dip2px(40.0f));
						params.addRule(RelativeLayout.BELOW, R.id.ll_header);
						params.bottomMargin = Util.dip2px(5.0f);
						params.leftMargin = Util.dip2px(5.0f);
						params.rightMargin = Util.dip2px(5.0f);
						params.topMargin = Util.dip2px(5.0f);
						ll_main.setLayoutParams(params);
					}
				}
			}, 100);
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		mTag = true;
		// Cached chips are redrawn without querying again; otherwise the one-time load starts.
		if (mDataList != null && mDataList.size() > 0) {
			complete();
		} else {
			excute();
		}	
		
		// Puts the cursor after any existing text.
		et_content.setSelection(et_content.getText().toString().length());
		// History is reloaded on every resume, so the list follows the table's current contents.
		initHistory();
		MobclickAgent.onPageStart("PageSearchApp");
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
		mInputKey = String.valueOf(arg0);
		// Clearing the field starts no request.
		if (!"".equals(mInputKey)) { //有关键字
			excute2();
		}
	}

	class GetKeyListTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			mAutoData = HttpTool.getKeyList(mInputKey);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			completeAuto();
		}
	}

	class GetSearchKeywordListTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			
			// If the table has no types, keywords are downloaded and saved. setDataList() then
			// queries types again because mTypeList is still empty.
			if (mTypeList == null || mTypeList.size() == 0) {

				mTypeList = mDao.getTypeList();
			}
			
			if (mTypeList == null || mTypeList.size() <= 0) {

				mDao.save(HttpTool.getSearchKeyword());
			} 
			
			setDataList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// complete() runs on the UI thread after the background load.
			complete();
		}
	}
	
	//搜索
	final void search() {
		
		// The typed text wins; when the field is empty, the hint is used, unless it is empty or
		// the default placeholder, in which case a toast appears.
		mKeyword = et_content.getText().toString();
		if(mKeyword == null || "".equals(mKeyword)) { //没有输入关键词
		
			mKeyword = et_content.getHint().toString();
			if(mKeyword == null || "".equals(mKeyword) || mKeyword.equals("搜索应用、游戏")) {
				
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		UMengUtil.statistic(this, mKeyword, "1043");
		// Setting the text triggers onTextChanged(), which starts a suggestion request through
		// excute2().
		et_content.setText(mKeyword);
		PageUtil.jump2SearchResult(PageSearchApp.this, mKeyword);
		
		mTag = false;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.btn_search: { //搜索
			search();
		}
			break;
		case R.id.btn_back: { //返回
			finish();
		}
			break;
		case R.id.btn_change: {
			
			// Cycles the types; with 3 types the index goes 0→1→2→0, and the chips are reloaded
			// from the DAO on the UI thread.
			if (mTypeList == null || mTypeList.isEmpty()) {
				
				break;
			}
			mCurIndex++;
			if (mCurIndex == mTypeList.size()) {
				
				mCurIndex = 0;
			}
			setDataList();
			complete();
		}
			break;
		}
	}
}
