/*
 * Searches two sources for a keyword and shows one of their result lists at a time. The local
 * source is paged JSON over HTTP: search parses a page into Game entries in the background, and
 * LoadMoreDataAsynTask merges that page into mDataList. The market source is filled by
 * SearchGameTask through HttpTool into mMarketDataList. Both paths end by posting message 1 to
 * mHandler, which shows the local or the market list according to isShowKuaihu. Scrolling to the
 * end of the local list loads the next page and moves a floating section header. onCreateView must
 * run first, since it creates the handler, lists and adapters.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.adapter.ShopAdapter;
import com.aldero.down.utils.StorageUtils;
import com.aldero.http.SyncHttp;
import com.aldero.model.Game;
import com.aldero.thread.ThreadPool;
import com.aldero.util.DialogUtil;
import com.aldero.util.HttpTool;
import com.aldero.util.WifiUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FragmentShopSubTitle extends Fragment {
    private View view;

    /**
     * Raw lists of Game. The adapters hold these same list objects, and they are changed only on
     * the UI thread.
     */
    ArrayList mDataList;
    ArrayList mMarketDataList;
    ShopAdapter mAdapter = null;
    ShopAdapter mMarketAdapter = null;

    ListView mListView, mMarketListView;
    RelativeLayout rl_err;
    LinearLayout ll_title;
    TextView tv_title;
    LoadMoreDataAsynTask mTask;
    /**
     * Filled by search on a background thread and emptied into mDataList in onPostExecute, so the
     * adapter's list is never touched off the UI thread.
     */
    ArrayList mPageList = new ArrayList();
    /**
     * Count of non-empty pages fetched for the current keyword; reset to 0 when a new keyword
     * search starts.
     */
    int mPageIndex = 0;
    SearchGameTask mMarketTask;
    Handler mHandler;
    String keyWord;
    ProgressDialog mProgress = null;
    private final static String KEY = "kuaihu_keyword";
    /**
     * Static finals, so these URLs are computed once, when the class is initialised, and do not
     * follow later changes in WifiUtil.
     */
    private final static String HEAD_URL = WifiUtil.getAccessUrl();
    private final static String SEARCH_URL = WifiUtil.getLocalHeadUrl()
            + "10718/aldero_api.lua?msg_fmt=json&type=get_wifi_search_list&";
    /**
     * cate_id values from the response that choose how an entry is mapped in search.
     */
    private final static String TYPE_APP = "1";
    private final static String TYPE_GAME = "7";
    private final static String TYPE_MUSIC = "3";
    private final static String TYPE_VIDEO = "4";
    public final static String ICON_HEAD_URL = HEAD_URL + "/icons/";
    public final static String APP_HEAD_URL = HEAD_URL + "/apps/";
    public final static String MUSIC_HEAD_URL = HEAD_URL + "/music/";
    public final static String EBOOK_HEAD_URL = HEAD_URL + "/ebook/";
    public final static String VIDEO_HEAD_URL = HEAD_URL + "/movie/";

    /**
     * true shows the local result list, false the market list; setShow changes it.
     */
    boolean isShowKuaihu = true;

    /**
     * 
     * 仅支持utf8
     */
    public static String InputStreamTOString(InputStream in) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] tempbytes = new byte[1024];
        int readed = 0;
        while ((readed = in.read(tempbytes, 0, 1024)) != -1) {
            outputStream.write(tempbytes, 0, readed);
        }
        return new String(outputStream.toByteArray(), "UTF-8");
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. Example: root
     * "/sd/music/" with name "../x.mp3" resolves to "/sd/x.mp3", so the result is false. The
     * separator appended to base stops "/sd/music2/x" from matching root "/sd/music". name is
     * joined to root by plain concatenation, so any separator between them must come from one of
     * the two. An IOException gives false, and the entry is then skipped.
     */
    private static boolean isInsideRoot(String root, String name) {
        try {
            String base = new File(root).getCanonicalPath();
            String target = new File(root + name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void initHandler() {
        // Created in onCreateView on the UI thread, so handleMessage runs there. The same handler
        // is passed to both adapters.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Shows either the local result list or the market result list, depending on
                // isShowKuaihu.
                case 1:
                    // Message 1 comes from both tasks and from setShow, so this closes any
                    // progress dialog left by excuteMarket.
                    DialogUtil.closeProgress(mProgress);
                    if (isShowKuaihu) {
                        mListView.setVisibility(View.VISIBLE);
                        mMarketListView.setVisibility(View.GONE);
                        mAdapter.setDataList(mDataList);
                        mAdapter.notifyDataSetChanged();
                        // An empty list shows the error layout and hides the section header.
                        if (mDataList.size() > 0) {
                            ll_title.setVisibility(View.VISIBLE);
                            rl_err.setVisibility(View.GONE);
                        } else {
                            rl_err.setVisibility(View.VISIBLE);
                            ll_title.setVisibility(View.GONE);
                        }
                    } else {
                        mListView.setVisibility(View.GONE);
                        mMarketListView.setVisibility(View.VISIBLE);
                        mMarketAdapter.setDataList(mMarketDataList);
                        mMarketAdapter.notifyDataSetChanged();
                        if (mMarketDataList.size() > 0) {
                            ll_title.setVisibility(View.VISIBLE);
                            tv_title.setText("应用");
                            rl_err.setVisibility(View.GONE);
                        } else {
                            ll_title.setVisibility(View.GONE);
                            rl_err.setVisibility(View.VISIBLE);

                        }
                    }

                    break;

                }
            }
        };
    }

    /**
     * The keyword goes into the arguments, where onCreate reads it; onCreateView then starts the
     * first search with it.
     */
    public static FragmentShopSubTitle newInstance(String keyword) {
        FragmentShopSubTitle fragmentMain = new FragmentShopSubTitle();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, keyword);
        fragmentMain.setArguments(bundle);
        return fragmentMain;
    }

    /**
     * Orders entries by type rank: apk 1, game 2, audio 3, video 4, and any other or null type 1.
     * Example: audio against apk gives 3 - 1 = 2, so audio sorts after apk. Ranks are 1 to 4, so
     * the subtraction cannot overflow. Collections.sort is stable, so entries of one rank keep
     * their fetch order, and each subtitle stays grouped for the header.
     */
    static class SortByType implements Comparator {
        public int compare(Object o1, Object o2) {
            return typeRank((Game) o1) - typeRank((Game) o2);

        }

        private static int typeRank(Game g) {
            String type = g.getGameType();
            return "apk".equals(type) ? 1 : "game".equals(type) ? 2 : "audio/*".equals(type) ? 3
                    : "video/*".equals(type) ? 4 : 1;
        }
    }

    /**
     * Sorts on the calling thread and then posts message 1 from a separate thread, so the UI is
     * updated back on the handler's thread.
     */
    final void refresh() {
        Collections.sort(mDataList, new SortByType());
        final Thread TaskThread = new Thread(new Runnable() {
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        });
        TaskThread.start();
    }

    /**
     * Fetches the next page of 20 into mPageList, which is appended to mDataList on the UI thread.
     * The page index counts the non-empty pages fetched: after two it is page_index=3. Any
     * exception ends the page early, and entries added before it are kept.
     */
    final void search() {
        try {
            // Requests the page after the last non-empty one, with the keyword URL-encoded as
            // UTF-8. A null keyword makes URLEncoder.encode throw, and nothing is added.
            String str = InputStreamTOString(SyncHttp.httpGet(SEARCH_URL + "page_size=20&page_index="
                    + (mPageIndex + 1) + "&keyword=" + URLEncoder.encode(keyWord, "UTF-8"), null).getContent());
            JSONObject jObj;
            jObj = new JSONObject(str);
            JSONArray jArr = jObj.getJSONArray("result");
            // Only a non-empty page advances the index. An empty response at the end of the
            // results therefore leaves it as it is, and the next scroll requests the same page
            // again.
            if (jArr.length() > 0) {
                mPageIndex++;
            }
            for (int i = 0; i < jArr.length(); i++) {
                jObj = (JSONObject) jArr.opt(i);
                Game g = new Game();
                g.setGameId(jObj.optString("app_id"));
                g.setIconUrl(ICON_HEAD_URL + jObj.optString("app_id") + ".png");
                g.setGameName(jObj.optString("app_name"));
                // Strips ".0" and parses the rest as a long; for example "2048.0" becomes 2048.
                g.setGamesizelong(Long.valueOf(String.valueOf(jObj.optString("app_size").replace(".0", ""))));
                String cate = jObj.optString("cate_id");
                // Categories 1 and 7 are both mapped as apk entries under the same subtitle. Any
                // other cate_id keeps only the common fields set above, with no type or subtitle.
                if (TYPE_APP.equals(cate) || TYPE_GAME.equals(cate)) {
                    g.setVersionName(jObj.optString("app_ver"));
                    g.setApkName(jObj.optString("app_id") + ".apk");
                    g.setSuffix(".apk");
                    g.setDownloadUrl(APP_HEAD_URL + jObj.optString("app_id") + ".apk");
                    g.setGameType("apk");
                    g.setSubTitle("应用");
                } else if (TYPE_MUSIC.equals(cate)) {
                    // Music entries whose file name would resolve outside MUSIC_ROOT are dropped
                    // from the page.
                    if (!isInsideRoot(StorageUtils.MUSIC_ROOT, jObj.optString("app_fname"))) {
                        continue;
                    }
                    // For music, app_ver holds the file suffix, and it is removed from the display
                    // name; for example "song.mp3" with ".mp3" gives "song".
                    g.setGameName(jObj.optString("app_name").replace(jObj.optString("app_ver"), ""));
                    g.setSuffix(jObj.optString("app_ver"));
                    g.setDownloadUrl(MUSIC_HEAD_URL + jObj.optString("app_fname"));
                    g.setGameType("audio/*");
                    g.setApkName(jObj.optString("app_fname"));
                    g.setfPath(StorageUtils.MUSIC_ROOT + jObj.optString("app_fname"));
                    g.setSubTitle("音乐");

                } else if (TYPE_VIDEO.equals(cate)) {
                    // The video file name is app_id followed by app_ver, checked against
                    // VIDEO_ROOT before it is used in the URL and path.
                    if (!isInsideRoot(StorageUtils.VIDEO_ROOT, jObj.optString("app_id") + jObj.optString("app_ver"))) {
                        continue;
                    }
                    g.setSuffix(jObj.optString("app_ver"));
                    g.setDownloadUrl(VIDEO_HEAD_URL + jObj.optString("app_id") + jObj.optString("app_ver"));
                    g.setGameType("video/*");
                    g.setApkName(jObj.optString("app_id") + jObj.optString("app_ver"));
                    g.setfPath(StorageUtils.VIDEO_ROOT + jObj.optString("app_id") + jObj.optString("app_ver"));
                    g.setSubTitle("电影");
                }
                g.setDownState(0);
                // Entries already in the list or this page, as judged by Game.equals, are not added again.
                if (!mDataList.contains(g) && !mPageList.contains(g)) {
                    mPageList.add(g);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * search runs off the UI thread. The merge, the clearing of mTask so excute can start another
     * page, and refresh all run on the UI thread.
     */
    class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            search();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mDataList.addAll(mPageList);
            // Cleared after the merge, so the next page starts empty and its duplicate check sees
            // only its own entries.
            mPageList.clear();
            mTask = null;
            refresh();
        }
    }

    /**
     * Loads the next page for the current keyword and does nothing while a page task is still
     * running. executeOnExecutor needs API 11 or later, and there it runs the task on the shared
     * pool next to the market task.
     */
    public void excute() {
        if (mTask == null) {
            mTask = new LoadMoreDataAsynTask();
            if (Build.VERSION.SDK_INT > 10) {
                mTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[] { null });
            } else {
                mTask.execute(new Void[] { null });
            }

        }
    }

    /**
     * The market search is started first, whenever one is not running. While a page task runs, the
     * local list is not cleared and no new local search starts, but keyWord is still updated by
     * excuteMarket.
     */
    public void excute(String keyword) {
        excuteMarket(keyword);
        if (mTask == null) {
            mDataList.clear();
            mPageIndex = 0;

            this.keyWord = keyword;
            mTask = new LoadMoreDataAsynTask();
            if (Build.VERSION.SDK_INT > 10) {
                mTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[] { null });
            } else {
                mTask.execute(new Void[0]);
            }

        }

    }

    /**
     * Any earlier dialog is closed before a new one is shown, so mProgress tracks only one. The
     * market list is emptied before the new results are added.
     */
    public void excuteMarket(String keyword) {
        if (mMarketTask == null) {
            DialogUtil.closeProgress(mProgress);
            mProgress = DialogUtil.showProgress(getActivity(), null, "正在努力加载...", false, true);
            mMarketDataList.clear();
            this.keyWord = keyword;
            mMarketTask = new SearchGameTask();
            if (Build.VERSION.SDK_INT > 10) {
                mMarketTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[] { null });
            } else {
                mMarketTask.execute(new Void[0]);
            }

        }

    }

    /**
     * Collects results in its own list in the background and also sends the keyword through
     * uploadSearchKuaihuKeyword. The results reach mMarketDataList only in onPostExecute, on the
     * UI thread.
     */
    class SearchGameTask extends AsyncTask<Void, Void, Void> {

        final ArrayList list = new ArrayList();

        @Override
        protected Void doInBackground(Void... params) {
            HttpTool.searchMarketGame(list, keyWord);
            HttpTool.uploadSearchKuaihuKeyword(keyWord);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mMarketDataList.addAll(list);
            mMarketTask = null;
            mHandler.sendEmptyMessage(1);

        }
    }

    public boolean getShow() {
        return isShowKuaihu;
    }

    /**
     * Posts message 1 so the visible list swaps as soon as the flag changes.
     */
    public void setShow(boolean isShow) {
        isShowKuaihu = isShow;
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments set by newInstance; without them getArguments() returns null.
        keyWord = bundle.getString(KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop_subtitle, container, false);
        mListView = (ListView) view.findViewById(R.id.shop_rs);
        mMarketListView = (ListView) view.findViewById(R.id.shop_rs_market);
        rl_err = (RelativeLayout) view.findViewById(R.id.rl_err);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // Must run before the adapters are built, since both receive mHandler.
        initHandler();
        // The lists are created here, so excute, the tasks and the handler all depend on
        // onCreateView having run.
        mDataList = new ArrayList();
        mMarketDataList = new ArrayList();
        mAdapter = new ShopAdapter(getActivity(), mHandler, true, false, false);
        mMarketAdapter = new ShopAdapter(getActivity(), mHandler, true, false, false);
        mAdapter.setDataList(mDataList);
        mMarketAdapter.setDataList(mMarketDataList);
        mListView.setAdapter(mAdapter);
        mMarketListView.setAdapter(mMarketAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int m_nLastItem = 0;
            int m_totalItemCount = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index just past the last visible row; compared with the total in
                // onScrollStateChanged to detect the end of the list.
                m_nLastItem = firstVisibleItem + visibleItemCount;
                m_totalItemCount = totalItemCount;

                int top = 0;
                // top is the row above the first visible one, or 0 when the first row is at the
                // top.
                if (firstVisibleItem > 0) {
                    top = firstVisibleItem - 1;
                }
                if (!mDataList.isEmpty()) {
                    if (mDataList.size() < 2) {
                        tv_title.setText(((Game) mDataList.get(top)).getSubTitle());
                    } else {
                        Game g1 = (Game) mDataList.get(top);
                        Game g2 = (Game) mDataList.get(top + 1);
                        // Within one section the header stays at y 0. At a boundary, the header is
                        // moved by how far the first child's bottom sits above the header's
                        // height.
                        if (g1.getSubTitle().equals(g2.getSubTitle())) {

                            tv_title.setText(((Game) mDataList.get(top)).getSubTitle());
                            ll_title.layout(0, 0 * top, ll_title.getMeasuredWidth(), ll_title.getMeasuredHeight() + 0
                                    * top);
                        } else {
                            View section = view.getChildAt(0);
                            int section_height = 0;
                            if (null != section) {
                                section_height = section.getBottom();

                                int tobarHeight = ll_title.getMeasuredHeight();
                                int titleY = 0;

                                // push the title bar up as the next section reaches it
                                if (section_height < tobarHeight) {
                                    // Example: a header 40 px tall with the first child's bottom
                                    // at 25 gives titleY -15, so the header is drawn 15 px above
                                    // the top.
                                    titleY = section_height - tobarHeight;
                                }

                                tv_title.setText(((Game) mDataList.get(top)).getSubTitle());
                                ll_title.layout(0, titleY, ll_title.getMeasuredWidth(), ll_title.getMeasuredHeight()
                                        + titleY);
                            }

                        }

                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (m_totalItemCount > 0) {
                    // Loads more only when scrolling stops with the last row visible. Example:
                    // first row 15, 5 visible and 20 in total gives 20 == 20, so excute runs.
                    if (m_nLastItem == m_totalItemCount
                            && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        excute();
                    }
                }
            }
        });
        // Starts both the local and the market search for the keyword from the arguments.
        excute(keyWord);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing from excuteMarket when the fragment is destroyed.
        DialogUtil.closeProgress(mProgress);
    }
}
