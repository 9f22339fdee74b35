/*
 * Drives a list of Game rows that grows page by page, with a floating group title over it.
 * initListView must run first: it binds a CustomListView, a MarketAdapter and a caller-owned list,
 * then starts the first load if that list is empty. Loads run one at a time in
 * LoadMoreDataAsynTask. The category set on the adapter picks the HttpTool request, and results
 * are merged into the shared list without duplicates. The scroll listener keeps the title showing
 * the top row's subtitle, requests more at the bottom, and tells the adapter which rows may load
 * images.
 */
package com.aldero.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.adapter.BaseAdapterInterface;
import com.aldero.adapter.MarketAdapter;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.Game;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.aldero.util.Util;

import java.util.ArrayList;

/**
 * 排行榜
 */
@SuppressLint("NewApi")
public class RankBasicSubTileList implements IOnLoadMoreListener, IOnMyItemListener, IOnRefreshListener {

    public CustomListView mListView = null;
    public MarketAdapter mAdapter = null;
    /**
     * Passed as the last argument of HttpTool.getGame for categories 1 and 6; no shown code
     * changes it from 1.
     */
    int iRankSex = 1;
    int gameType = 1;
    /**
     * Same instance the caller passed to initListView and the adapter holds, so rows merged by
     * onComplete are visible to both.
     */
    public ArrayList mDataList = null;
    Context context = null;
    /**
     * Non-null only while a load is running; excuteGetGame checks it so a second trigger during a
     * load is ignored.
     */
    LoadMoreDataAsynTask loadMoreDataAsynTask = null;
    /**
     * Written by doInBackground on a worker thread and read afterwards on the UI thread by
     * onComplete and onPostExecute.
     */
    ArrayList tempList = null;
    /**
     * Search term used only when the adapter category is 5.
     */
    String keyWord = null;
    private int TYPE = 30001;// 广告位
    /**
     * Set when gameType equals TYPE; onPress then looks up the row one position earlier.
     */
    private boolean FLAG_BANNER = false;// 广告位标示
    TextView tv_title;
    public boolean LORD_LIST_SELECT = false;
    LinearLayout ll_title;
    /**
     * Once false, excuteGetGame starts nothing and every later onComplete removes the footer.
     */
    boolean hasMore = true;

    private void excuteGetGame() {
        if (loadMoreDataAsynTask == null && hasMore) {
            loadMoreDataAsynTask = new LoadMoreDataAsynTask();

            // executeOnExecutor exists from API 11, so newer devices run the task on the shared
            // ThreadPool executor and older ones fall back to execute().
            if (Build.VERSION.SDK_INT > 10) {
                loadMoreDataAsynTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
            } else {
                loadMoreDataAsynTask.execute();
            }
        }
    }

    /**
     * Fetches one page off the UI thread, then merges it into mDataList in onPostExecute on the UI
     * thread.
     */
    class LoadMoreDataAsynTask extends AsyncTask<Void, ArrayList, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            // Each run starts from a fresh list so rows from the previous page are never merged
            // twice.
            if (tempList != null) {
                tempList.clear();
                tempList = null;
            }

            tempList = new ArrayList();
            // Local copy, so release() nulling the field from the UI thread cannot break the calls
            // below halfway through.
            MarketAdapter adapter = mAdapter;
            if (adapter == null) {
                return null;
            }
            // Categories 1 and 6 pass the adapter's current row count, which grows with each
            // merged page; category 5 searches by keyWord; any other category leaves tempList
            // empty.
            switch (adapter.getCategory()) {
                case 1:
                    HttpTool.getGame(tempList, adapter.getCount(), gameType, iRankSex);
                    break;
                case 5:
                    HttpTool.searchGames(tempList, keyWord);
                    break;
                case 6:
                    HttpTool.getGame(tempList, adapter.getCount(), gameType, iRankSex);
                    break;
            }

            return null;
        }

        /**
         * Clears the task reference first so the next load can start, and hides the list while
         * rows are merged.
         */
        private void onComplete() {
            loadMoreDataAsynTask = null;

            if (mListView != null) {
                mListView.setVisibility(View.GONE);
            }

            if (mAdapter != null) {
                if (mListView != null) {
                    // Called with false when rows arrived; the empty-page branch below passes true
                    // instead.
                    mListView.onLoadMoreComplete(false);
                }

                if (tempList != null && tempList.size() > 0) {
                    for (int i = 0; i < tempList.size(); i++) {
                        Game mInfo = (Game) tempList.get(i);
                        // contains relies on Game.equals, so a row already shown is skipped rather
                        // than added twice.
                        if (!mDataList.contains(mInfo)) {
                            mDataList.add(mInfo);
                        } else {
                            // A short page with a repeat marks the end. For example, 12 rows with
                            // one already present sets hasMore false, while a full 20-row page
                            // with repeats keeps it true.
                            if (tempList.size() < 20) {
                                hasMore = false;
                            }
                        }
                    }
                    mAdapter.setDataList(mDataList);
                    mAdapter.notifyDataSetChanged();

                    // The floating title appears only once there is at least one row for it to
                    // name.
                    if (!mDataList.isEmpty()) {
                        ll_title.setVisibility(View.VISIBLE);
                    }

                } else {
                    mListView.onLoadMoreComplete(true);
                }

                if (!hasMore) {
                    mListView.removeFootView();
                }

            }

            if (mListView != null) {
                mListView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Every category runs onComplete. Search (5) also shows a hint when nothing matched
            // and always drops the footer, so search results are never paged further.
            switch (mAdapter.getCategory()) {
                case 1:
                    onComplete();
                    break;
                case 5:
                    onComplete();
                    if (tempList.size() == 0) {
                        Util.markText(context, "换个关键词试试");
                    }
                    mListView.removeFootView();
                    break;
                default:
                    onComplete();
                    break;
            }

        }
    }

    /**
     * Triggers the first load only for an empty list, so a list that already holds rows is shown
     * without refetching.
     */
    private void initGame() {
        if (mDataList.size() <= 0) {
            mListView.clickMoreBtn();
        }
    }

    public void initListView(final Context context, View view, int listViewId, final ArrayList dataArray,
                             int engine, int category, int titleId, int textViewId) {
        this.context = context;
        this.gameType = engine;
        this.mDataList = dataArray;
        if (gameType == TYPE) {
            FLAG_BANNER = true;
        }
        // The adapter is built once; a repeat call keeps the existing adapter with its original
        // data list and category.
        if (mAdapter == null) {
            // These two engine values construct the adapter with the extra true argument.
            if (engine == 60003 || engine == 60101) {
                mAdapter = new MarketAdapter(context, new Handler(), true);
            } else {
                mAdapter = new MarketAdapter(context, new Handler());
            }
            mAdapter.setDataList(mDataList);
            mAdapter.setCategory(category);
        }
        tv_title = (TextView) view.findViewById(textViewId);
        ll_title = (LinearLayout) view.findViewById(titleId);
        mListView = (CustomListView) view.findViewById(listViewId);
        // This object receives row presses and load-more requests from the list.
        mListView.setMyItemListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreListener(this);
        // 重算可加载图片标识数组
        mAdapter.reSetLoadArray();
        // 重置已加载图片标识数组
        mAdapter.resetLoadedImg();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int m_nLastItem = 0;

            int m_totalItemCount = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One past the last visible position. For example, first 10 with 8 visible gives
                // 18, compared against the total in onScrollStateChanged.
                m_nLastItem = firstVisibleItem + visibleItemCount;

                m_totalItemCount = totalItemCount;

                int firstVisibleItem1 = firstVisibleItem;
                // Positions above 0 are shifted down by one to index mDataList; position 3 reads
                // data index 2, and position 0 stays 0.
                if (firstVisibleItem > 0) {
                    firstVisibleItem1 = firstVisibleItem1 - 1;
                }
                // The top row can only be compared with the next one when a next item exists.
                if (!mDataList.isEmpty() && firstVisibleItem1 + 1 < mDataList.size()) {
                    // 顶部对应的数据项
                    Game mData = (Game) mDataList.get(firstVisibleItem1);
                    // 其下一项
                    Game mData1 = (Game) mDataList.get(firstVisibleItem1 + 1);
                    if (!mData.getSubTitle().equals(mData1.getSubTitle())) {
                        // 分组变化时，悬浮标题随首个子项一起上移
                        View child = view.getChildAt(0);
                        if (child != null) {
                            // When the first child's bottom y is above the title height h, the
                            // title is pushed up by h minus y. For example, y 30 and h 48 give top
                            // -18.
                            int y = child.getBottom();
                            int h = ll_title.getMeasuredHeight();
                            int top = 0;
                            if (y < h) {
                                top = y - h;
                            }
                            tv_title.setText(((Game) mDataList.get(firstVisibleItem1)).getSubTitle());
                            ll_title.layout(0, top, ll_title.getMeasuredWidth(), top+ll_title.getMeasuredHeight());
                            return;
                        }
                    } else {
                        tv_title.setText(((Game) mDataList.get(firstVisibleItem1)).getSubTitle());
                        // Within one group the title stays pinned at the top.
                        ll_title.layout(0, 0, ll_title.getMeasuredWidth(), ll_title.getMeasuredHeight());
                        return;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requesting more only at the exact end and when idle avoids repeated loads
                // mid-fling; a zero total never triggers one.
                if (m_totalItemCount > 0 && m_nLastItem == m_totalItemCount) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        mListView.clickMoreBtn();
                    }
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // ---------------------重置可加载图片数组标识----------------------

                    int start = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
                    // Header rows are subtracted so indices match adapter rows. For example, first
                    // 0, last 6 and one header give -1 to 5, kept as 0 to 5.
                    int end = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
                    ArrayList temp = new ArrayList();
                    for (int i = start; i <= end; i++) {
                        if (i >= 0) {
                            temp.add(i);
                        }
                    }

                    // With headers or footers, the list wraps the adapter in
                    // HeaderViewListAdapter, so it must be unwrapped to reach
                    // BaseAdapterInterface.
                    if (mListView.getAdapter() instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter warpAdapter = (HeaderViewListAdapter) mListView.getAdapter();
                        if (warpAdapter.getWrappedAdapter() instanceof BaseAdapterInterface) {
                            ((BaseAdapterInterface) warpAdapter.getWrappedAdapter()).setCanLoadImgArray(temp);
                            ((BaseAdapterInterface) warpAdapter.getWrappedAdapter()).updateChange();
                        }
                    } else if (mListView.getAdapter() instanceof BaseAdapterInterface) {
                        // 设置新的可加载图片标识数组
                        ((BaseAdapterInterface) mListView.getAdapter()).setCanLoadImgArray(temp);
                        // 异步加载图片
                        ((BaseAdapterInterface) mListView.getAdapter()).updateChange();

                    }
                }
            }
        });

        initGame();
    }

    @Override
    public void onPress(int index) {
        try {
            int mIndex = index;
            // Any exception from the lookup or the jump is caught and printed, so a bad index just
            // ignores the press.
            if (FLAG_BANNER) {
                mIndex = index - 1;
            }
            Game mInfo = (Game) mAdapter.getItem(mIndex);

            PageUtil.jump2GameDetail(context, mInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnLoadMore() {
        excuteGetGame();
    }

    /**
     * Must run before release, which nulls mAdapter.
     */
    public void unregister() {
        mAdapter.unregister();
    }

    @Override
    public void OnRefresh() {

    }

    public void release() {
        if (loadMoreDataAsynTask != null) {
            // A cancelled AsyncTask runs onCancelled rather than onPostExecute, so no merge
            // happens after release.
            loadMoreDataAsynTask.cancel(true);
            loadMoreDataAsynTask = null;
        }
        mListView = null;
        mAdapter = null;
    }

    /**
     * Read by the next category-5 load, so it must be set before that load is triggered.
     */
    public void setKeyWord(String text) {
        this.keyWord = text;
    }
}
