/*
 * Shows the games for one tag, taken from the Rank in the intent extra "page_rank_data", as a
 * paged list. Each load-more request from CustomListView calls excute, which starts a GetDataTask
 * only when none is pending. The task uses the adapter's current count as the offset and appends
 * only games not already listed. It then tells the list whether loading has ended. onDestroy
 * releases the adapter's image loading.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.aldero.adapter.MarketAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.model.Game;
import com.aldero.model.HttpResult;
import com.aldero.model.Rank;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class PageRank extends BasicFragmentActivity implements OnClickListener, IOnLoadMoreListener {

    private Button btn_back;
    CustomListView mListView;
    MarketAdapter mAdapter;
    /**
     * Raw list of Game objects shared with the adapter through setDataList; GetDataTask appends to
     * it.
     */
    ArrayList mDataList;
    Rank mRank;
    GetDataTask mTask;

    private void excute() {
        // mTask is non-null while a request is in flight, so load-more calls during that time are
        // dropped; onPostExecute clears it.
        if (mTask == null) {
            mTask = new GetDataTask(this);
            Util.excuteHttpResult(this, mTask);
        }
    }


    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_title_bar_back);
        mListView = (CustomListView) findViewById(R.id.cstmlst_rank_detail);
        mListView.setOnLoadMoreListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void OnLoadMore() {
        excute();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_bar_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initView();
        mRank = (Rank) getIntent().getSerializableExtra("page_rank_data");
        // Without the extra there is no tag to query, so the screen shows a message and closes;
        // the return keeps the code below from using a null mRank.
        if (mRank == null) {
            Util.markText(this, "读取标签错误");
            finish();
            return;
        }
        btn_back.setText("标签：" + mRank.getName());
        mAdapter = new MarketAdapter(this, new Handler());
        mAdapter.reSetLoadArray();
        mAdapter.resetLoadedImg();
        mDataList = new ArrayList();
        mAdapter.setDataList(mDataList);
        mListView.setAdapter(mAdapter);
        mListView.clickMoreBtn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageRank-" + mRank.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageRank-" + mRank.getName());
        MobclickAgent.onResume(this);
    }

    /**
     * 当该Activit销毁时，要关闭图片加载线程，释放资源
     */
    public void unregister() {
        if (mAdapter != null) {
            mAdapter.unregister();
        }
    }

    /**
     * Static nested class that reaches the activity only through the pageRank reference given to
     * its constructor.
     */
    static class GetDataTask extends AsyncTask<Void,Void,HttpResult> {
        //flag to measure if it has data to load more
        private boolean hasMore;
        
        final PageRank pageRank;
        
         GetDataTask(PageRank pagerank) {
            super();
            pageRank = pagerank;
        }

        protected HttpResult doInBackground(Void... arg0) {
          // The offset is the number of items already shown: with 20 games listed, the next
          // request starts at 20.
          return HttpTool.marketGameByTag(pageRank.mAdapter.getCount(), -1,
              pageRank.mRank.getName());
        }
        
        
        @Override
        protected void onPostExecute(HttpResult result) {
            // Cleared before the result code is checked, so a failed request still lets the next
            // load-more start a new task.
            pageRank.mTask = null;
            // Only code 1 changes the list; any other code leaves the data and the list's loading
            // state untouched.
            if (result.getmCode() == 1) {
                ArrayList dataList = result.getmDataList();
                for (Object object : dataList) {
                    Game game = (Game) object;
                    //filter the duplicate data from adding to list
                    if (!pageRank.mDataList.contains(game)) {
                        pageRank.mDataList.add(game);
                        // Any new game on the page keeps loading open; a page of only duplicates
                        // or an empty result leaves hasMore false.
                        this.hasMore = true;
                    }
                }

                pageRank.mAdapter.setDataList(pageRank.mDataList);
                // Passes true when nothing new was added: a page of 10 games that are all already
                // listed ends loading.
                pageRank.mListView.onLoadMoreComplete(!this.hasMore);
                pageRank.mAdapter.notifyDataSetChanged();
            }
        }

    }
}
