/*
 * Searches for a keyword passed in the intent, shows the results in a paging list, and offers
 * autocomplete suggestions as the user types. A new search, from the button, the enter key or a
 * picked suggestion, cancels any running search, resets the paging flags and empties mDataList
 * before excute starts a SearchGameTask. Each task fetches one more page into a copy of the list
 * and then calls commplete on the UI thread. Typing starts a GetKeyListTask that fills mAutoData
 * for commpleteAuto. mTask and mKeyTask stay non-null while a request is in flight, so that kind
 * of request runs one at a time.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldero.adapter.MarketAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.sqlite.SearchHistoryDao;
import com.aldero.util.DialogUtil;
import com.aldero.util.HttpTool;
import com.aldero.util.UMengUtil;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PageSearchResult extends Activity implements TextWatcher,
		View.OnClickListener, IOnLoadMoreListener {
	private AutoCompleteTextView et_content;
	private Button btn_search, btn_back;
	private ProgressDialog mProgress = null;
	private CustomListView mListView;
	private MarketAdapter mAdapter;
	private SearchHistoryDao mSearchHistoryDao;// 关键字热词保存
	ArrayList mDataList;
	String mKeyword;
	private RelativeLayout rl_error;
	boolean hasMore = true;
	boolean clear = false;

	/**
	 * Runs on the UI thread after each search page. Clearing mTask here is what lets the next
	 * excute start. If mDataList has items the list is shown; otherwise the error layout is. When
	 * clear is set, meaning a new keyword, the adapter's load state is reset and the adapter is
	 * reattached so the list starts again from the top. clear then goes back to false so later
	 * pages only append. On any exception only the cursor is moved.
	 */
	final void commplete() {
		try {
			DialogUtil.closeProgress(mProgress);
			mTask = null;
			if (mDataList != null && mDataList.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				mListView.onLoadMoreComplete(false);
				rl_error.setVisibility(View.GONE);
				// After the last page the footer is removed, so the list stops offering load-more.
				if (!hasMore) {
					mListView.removeFootView();
				}
				mAdapter.setDataList(mDataList);
				if (clear) {
					mAdapter.reSetLoadArray();
					mAdapter.resetLoadedImg();
					mListView.setAdapter(mAdapter);
					clear = false;
				}
				et_content.setSelection(et_content.getText().toString()
						.length());
				mAdapter.notifyDataSetChanged();
			} else {
				rl_error.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			try {
				et_content.setSelection(et_content.getText().toString()
						.length());
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Builds a new adapter over the freshly fetched mAutoData so the dropdown shows the latest
	 * suggestions. Clearing mKeyTask lets the next keystroke request again.
	 */
	final void commpleteAuto() {
		try {
			mKeyTask = null;
			mAutoAdapter = new ArrayAdapter<String>(this,
					R.layout.search_item, mAutoData);
			et_content.setAdapter(mAutoAdapter);
			et_content.setSelection(et_content.getText().toString().length());
			mAutoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			try {
				et_content.setSelection(et_content.getText().toString()
						.length());
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Does nothing while a search is running or after the last page was reached. isProg is true
	 * for new searches and for onResume, and false for load-more, so paging shows no dialog. The
	 * keyword is saved to history on every call, paging included.
	 */
	final void excute(boolean isProg) {
		if (mTask == null && hasMore) {
			mTask = new SearchGameTask(this);
			DialogUtil.closeProgress(mProgress);
			if (isProg) {
				mProgress = DialogUtil.showProgress(this, null, "正在努力加载...",
						false, true);
			}
			mSearchHistoryDao.update(mKeyword);// 将热词存入本地数据库
			Util.excute(this, mTask);
		}
	}

	/**
	 * Keystrokes made while a request is pending start nothing. The task reads mInputKey only when
	 * it runs in the background, so it uses whatever text is current at that moment.
	 */
	private void excute2() {
		if (mKeyTask == null) {
			mKeyTask = new GetKeyListTask(this);
			Util.excute(this, mKeyTask);
		}
	}

	private void initAutoComplete() {
		mAutoData = new String[0];
		mAutoAdapter = new ArrayAdapter<String>(this, R.layout.search_item,
				mAutoData);
		et_content.setAdapter(mAutoAdapter);
		et_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2,
					long arg3) {
				try {
					TextView tv_keyword = (TextView) arg1;
					if (!"".equals(tv_keyword.getText().toString())) {
						mKeyword = tv_keyword.getText().toString();
						// cancel(false) lets the request finish, but a cancelled AsyncTask gets
						// onCancelled instead of onPostExecute, so its results are never appended
						// to the new search.
						if (mTask != null)
							mTask.cancel(false);
						mTask = null;
						hasMore = true;
						clear = true;
						mDataList.clear();
						excute(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		et_content.addTextChangedListener(this);
	}

	private void initView() {
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_back = (Button) findViewById(R.id.btn_back);
		et_content = (AutoCompleteTextView) findViewById(R.id.et_content);
		mListView = (CustomListView) findViewById(R.id.lv_main);
		mDataList = new ArrayList();
		et_content.setText(mKeyword);
		et_content.setOnKeyListener(new View.OnKeyListener() {// 设置搜索键

					@Override
					public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
						boolean ret = false;
						if (arg1 == 66) {// 回车键的值
							search();
							ret = true;
						}
						return ret;
					}
				});
		mAdapter = new MarketAdapter(this, new Handler());
		mAdapter.setDataList(mDataList);
		mAdapter.reSetLoadArray();
		mAdapter.resetLoadedImg();
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadMoreListener(this);
		initAutoComplete();
		btn_search.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// excute needs this DAO; onResume, which first calls excute, runs after onCreate has set
		// it.
		mSearchHistoryDao = SearchHistoryDao.getDao(this);
	}

	final void search() {
		// Writing the text back fires onTextChanged, which also starts a suggestion request for
		// the keyword.
		mKeyword = et_content.getText().toString();
		et_content.setText(mKeyword);
		if (mKeyword == null || "".equals(mKeyword)) {
			Toast.makeText(PageSearchResult.this, "请输入关键字", Toast.LENGTH_SHORT)
					.show();
		} else {
			UMengUtil.statistic(this, mKeyword, "1043");
			if (mTask != null)
				mTask.cancel(false);
			mTask = null;
			hasMore = true;
			clear = true;
			mDataList.clear();
			excute(true);
		}
	}

	/**
	 * Works on a private copy so the background thread never touches the mDataList the adapter
	 * reads. Example: mDataList holds 20 items, so num is 20; if searchGames appends 10, add is 10
	 * and paging goes on; if it appends 7, hasMore becomes false.
	 */
	class SearchGameTask extends AsyncTask<Void, Void, Void> {
		int num = 0;
		int add = 0;
		ArrayList list;
		final PageSearchResult page;

		SearchGameTask(PageSearchResult paramPageSearchResult) {
			page = paramPageSearchResult;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			list = new ArrayList(page.mDataList);
		}

		protected Void doInBackground(Void[] paramArrayOfVoid) {
			num = list.size();
			HttpTool.searchGames(list, page.mKeyword);
			add = list.size() - num;
			return null;
		}

		protected void onPostExecute(Void paramVoid) {
			super.onPostExecute(paramVoid);
			// Only the items beyond num, the ones this request added, are appended.
			page.mDataList.addAll(list.subList(num, list.size()));
			// fewer than 10 new results means the last page was reached
			if (add < 10) {
				page.hasMore = false;
			}
			page.commplete();
		}
	}

	private GetKeyListTask mKeyTask = null;

	class GetKeyListTask extends AsyncTask<Void, Void, Void> {
		final PageSearchResult page;

		GetKeyListTask(PageSearchResult paramPageSearchResult) {
			page = paramPageSearchResult;
		}

		protected Void doInBackground(Void[] paramArrayOfVoid) {
			// mAutoData is written on the background thread and read in commpleteAuto on the UI
			// thread.
			page.mAutoData = HttpTool.getKeyList(page.mInputKey);
			return null;
		}

		protected void onPostExecute(Void paramVoid) {
			super.onPostExecute(paramVoid);
			page.commpleteAuto();
		}
	}

	public void OnLoadMore() {// 加载更多数据
		excute(false);
	}

	public void afterTextChanged(Editable arg0) {

	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			search();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_search_result);
		mKeyword = getIntent().getStringExtra("search_keyword");
		if (mKeyword == null || "".equals(mKeyword)) {
			finish();
		}
		Map map = new HashMap();
		map.put("keyword", mKeyword);
		initView();
	}

	protected void onDestroy() {
		if (mAdapter != null) {
			mAdapter.unregister();
			mAdapter = null;
		}
		DialogUtil.closeProgress(mProgress);
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageSearchResult");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		// On first show the list is empty, so the initial search runs with a dialog. After a
		// search that found nothing, hasMore is false, so excute does nothing here.
		if (mDataList != null && mDataList.size() <= 0) {
			excute(true);
		}
		et_content.setSelection(et_content.getText().toString().length());
		super.onResume();
		MobclickAgent.onPageStart("PageSearchResult");
		MobclickAgent.onResume(this);
	}

	private SearchGameTask mTask;
	String[] mAutoData = null;
	private ArrayAdapter mAutoAdapter = null;

	String mInputKey = "";

	public void onTextChanged(CharSequence paramCharSequence, int start,
			int before, int count) {
		mInputKey = String.valueOf(paramCharSequence);
		// Empty text starts no suggestion request.
		if (!"".equals(mInputKey))
			excute2();// 搜索联想
	}
}
