/*
 * Shows one catalog tab as a list of apps, games, music or videos that the user can tick and then
 * download in one batch. initRes builds the views, picks the adapter and starts loading. For type
 * "1" it first runs a background task that fetches sign-in and one-click-install lists, and only
 * then loads the first page. Pages of 20 items come from the local server by category id and are
 * merged into mDataList, which the adapter shares. ShopHandler and ShopScrollListener hold a
 * reference to this activity and call back into it from the UI thread.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.adapter.ShopAdapter;
import com.aldero.adapter.ShopAppAdapter;
import com.aldero.constants.AlderoApplication;
import com.aldero.down.ShopInstallManager;
import com.aldero.down.utils.StorageUtils;
import com.aldero.http.SyncHttp;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.aldero.util.WifiUtil;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The four TYPE_ values are the category ids appended after cate_id= in LOCAL_GAME_URL, and they
 * also choose how each JSON row is mapped to a Game.
 */
@SuppressLint("HandlerLeak")
public class PageShopTab  extends Activity implements View.OnClickListener ,IOnLoadMoreListener, IOnRefreshListener   {

	CustomListView mListView = null;
	/**
	 * The HTTP tasks below concatenate these URL fields as they stand, so initRes rebuilds the
	 * local ones after construction.
	 */
	protected String rankSex = "HOT";
	private HashMap hashMapAdapter = null;
	
	private static final String HEAD_URL = WifiUtil.getAccessUrl();
	String LOCAL_GAME_URL =   WifiUtil.getLocalHeadUrl()+"10718/aldero_api.lua?msg_fmt=json&type=get_wd_app_list&cate_id=" ;
	private static final String TYPE_APP = "1";
	private static final String TYPE_GAME = "7";
	private static final String TYPE_MUSIC = "3";
	private static final String TYPE_VIDEO = "4";
	String type;
	private String RECOMMEND_URL = WifiUtil.getLocalHeadUrl()+"10718/aldero_api.lua?msg_fmt=json&type=get_pkg_app_list&pkg_id=888"  ;
	String ICON_HEAD_URL = HEAD_URL  + "/icons/";
	String APP_HEAD_URL =  HEAD_URL + "/apps/";
	String MUSIC_HEAD_URL =  HEAD_URL + "/music/";
	String VIDEO_HEAD_URL =  HEAD_URL + "/movie/";
	//用户名（一键安装带过来的）
	String USER_NAME_URL = HEAD_URL + "10718/aldero_api.lua?msg_fmt=json&type=get_prev_signin_info";


	ArrayList mDataList;
	String mKeyTab;

	ShopAppAdapter mRcmdAdapter;
	ShopAdapter mAdapter;

	//一键安装小刷子
	String AUTO_INSTALL_URL_SMALL = WifiUtil.getLocalHeadUrl()+"10718/aldero_api.lua?msg_fmt=json&type=get_pkg_app_list_by_model&model="+getBuildModel()+"&pkg_type=small";
	//一键安装大刷子
	private String AUTO_INSTALL_URL_BIG = WifiUtil.getLocalHeadUrl()+"10718/aldero_api.lua?msg_fmt=json&type=get_pkg_app_list_by_model&model="+getBuildModel()+"&pkg_type=big";
	/**
	 * Copies RECOMMEND_URL's initializer value, so the later reassignment in initRes does not
	 * change it; getAutoInstallList compares against this value to decide whether a fallback list
	 * was fetched.
	 */
	String AUTO_INSTALL_URL = RECOMMEND_URL;
	ArrayList mAutoInstallSmallList;
	private ArrayList mDownList;
	private ArrayList mAutoInstalBigList;

	/**
	 * Row count when the recommend task finished; initGame loads a page only while the list holds
	 * no more than this.
	 */
	int recommendNum = 0;
	/**
	 * Cleared when a page has no result array or adds no rows, and stops excute from starting the
	 * recommend task.
	 */
	boolean hasMore = true;
	/**
	 * Set by ShopHandler so the update page opens at most once for this activity.
	 */
	boolean showUpdate = false;
	private Button btn_down;
	private TextView tv_tips;
	private TextView tv_down;
	private Handler mHandler;
	/**
	 * Never reset to null, so excute can start the recommend task only once.
	 */
	private RecommendDataTask mTask;
	private View v_top;
	/**
	 * Must run before any task or click handler, since they all use the views, adapters, handler
	 * and list set up here.
	 */
	protected void initRes(int layoutId,int resListId,String keyTab,String mType){

		setContentView(layoutId);
		type=mType;
		mKeyTab = keyTab;

		btn_down = (Button) findViewById(R.id.btn_down);
		tv_tips = (TextView) findViewById(R.id.tv_tips );
		tv_down = (TextView) findViewById(R.id.tv_down);
		v_top = findViewById(R.id.v_top);

		//更新 INSTALL——URL地址
		LOCAL_GAME_URL = WifiUtil.getLocalHeadUrl() + "10718/aldero_api.lua?msg_fmt=json&type=get_wd_app_list&cate_id=" ;
		RECOMMEND_URL = WifiUtil.getLocalHeadUrl() + "10718/aldero_api.lua?msg_fmt=json&type=get_pkg_app_list&pkg_id=888"  ;
		ICON_HEAD_URL = HEAD_URL  + "/icons/";
		APP_HEAD_URL =  HEAD_URL + "/apps/";
		MUSIC_HEAD_URL =  HEAD_URL + "/music/";
		VIDEO_HEAD_URL =  HEAD_URL + "/movie/";
		USER_NAME_URL = WifiUtil.getLocalHeadUrl() + "10718/aldero_api.lua?msg_fmt=json&type=get_prev_signin_info";

		//初始化控件

		btn_down.setClickable(false);
		btn_down.setOnClickListener(this);
		// Created before the adapters because both adapter types receive it, and on this thread so
		// its messages are handled on the UI thread.
		mHandler = new ShopHandler(PageShopTab.this);

		//list
		mListView = (CustomListView) findViewById(resListId);

		// The same list object is handed to the adapter, so rows added later by onPostExecute show
		// up after a notify.
		mDataList = new ArrayList();

		// The "app" tab uses ShopAppAdapter without the top view; any other key uses ShopAdapter.
		if (keyTab == "app") {
			v_top.setVisibility(View.GONE);
			mRcmdAdapter = new ShopAppAdapter(PageShopTab.this,mHandler,mListView);
			mRcmdAdapter.setDataList(mDataList);
			mRcmdAdapter.reSetLoadArray();

			mListView.setAdapter(mRcmdAdapter);
		}else {
			mAdapter = new ShopAdapter(PageShopTab.this,mHandler,false,false,true);
			mAdapter.setDataList(mDataList);
			mAdapter.reSetLoadArray();

			mListView.setAdapter(mAdapter);
		}
		//前 12 项允许加载图片
		resetLoadedImg();

		mListView.setOnLoadMoreListener(this);
		//推荐列表单开
		if ("1".equals(type)) {
			excute();
		}else {
			initGame();
		}

		mListView.setOnScrollListener(new ShopScrollListener(PageShopTab.this));

	}



	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Lets other classes refresh the rows of whichever adapter this tab uses after a row's state
	 * changes.
	 */
	public void notifyDataChange(){

		if (mKeyTab == "app") {
			mRcmdAdapter.notifyDataSetChanged();
		}else {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void OnRefresh() {
	}

	@Override
	public void OnLoadMore() {
		// Above API 10 the task runs on the shared ThreadPool executor; older releases use
		// AsyncTask.execute.
		if (Build.VERSION.SDK_INT > 10) {
			//3.0以上的版本 3.0 一下的就用下面的else
			new LoadMoreDataAsynTask().executeOnExecutor(ThreadPool.getExecutor(),
					new Void[]{null});
		} else {
			new LoadMoreDataAsynTask().execute();
		}
	}

	/**
	 * Asks the list view to click its more button only while the list holds no more rows than
	 * recommendNum; right after the recommend task sets recommendNum, this is always the case.
	 */
	final void initGame(){
		if (mDataList.size() <= recommendNum) {
			mListView.clickMoreBtn();
		}
	}

	/**
	 * Allows image loading for positions 0 to 11, the rows likely visible before any scroll;
	 * ShopScrollListener replaces this set once the list stops scrolling.
	 */
	private void resetLoadedImg() {
		ArrayList<Integer> mLoadedImgArray = new ArrayList<Integer>();
		for (int i = 0; i < 12; i++) {
			mLoadedImgArray.add(i);
		}
		if (mKeyTab == "app") {
			mRcmdAdapter.setCanLoadImgArray(mLoadedImgArray);
		}else {
			mAdapter.setCanLoadImgArray(mLoadedImgArray);
		}
	}


	private void excute(){
		if (mTask == null && hasMore) {
			mTask  = new RecommendDataTask();
			if(android.os.Build.VERSION.SDK_INT > 10){
				mTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
			} else {
				mTask.execute();
			}
		}
	}


	/**
	 * Keeps only the last path segment, so "a/b.apk" gives root + "b.apk"; a name of "." or ".."
	 * gives the root path itself.
	 */
	private static String filePath(String root, String name) {
		String fileName = new File(name).getName();
		if (".".equals(fileName) || "..".equals(fileName)) {
			fileName = "";
		}
		return root + fileName;
	}

	/**
	 * Returns the model name URL-encoded as UTF-8, or an empty string if encoding throws.
	 */
	public static String getBuildModel() {
		String ret = "";
		try {
			ret = URLEncoder.encode(Build.MODEL, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Maps one server row to an apk Game with URLs built from app_id and a local path under
	 * APK_ROOT built from app_name.
	 */
	private void getGameFromJson(Game item,JSONObject json){
		item.setGameId( json.optString( "app_id" ));
		item.setIconUrl( ICON_HEAD_URL + json.optString( "app_id" ) +".png");
		item.setGameName( json.optString( "app_name" ) );
		try {
			// "1234.0" becomes "1234" and then 1234L; text that still fails to parse leaves the
			// long size unset and mapping continues.
			item.setGamesizelong( Long.valueOf(String.valueOf(json.optString( "app_size" ).replace(".0", "") ))  );
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setVersionName( json.optString( "app_ver" ));
		item.setApkName( json.optString( "app_id" ) + ".apk" );
		item.setSuffix(  ".apk" );
		item.setDownloadUrl( APP_HEAD_URL + json.optString( "app_id" ) + ".apk" );
		item.setGameType( "apk" );
		item.setfPath(filePath(StorageUtils.APK_ROOT, json.optString( "app_name" ) + ".apk"));
		item.setGameSize(json.optDouble( "app_size" ));
		item.setDownState(0);
		item.setPackageName(json.optString("app_pkg_name"));
		// Looks up any installed app with this package name, using the application context.
		item.setAppInfo(Tool.usePkgGetAppInfo(AlderoApplication.getContext(), item.getPackageName()));
	}

	//获取一键安装大刷子集合
	private void getAutoInstallBigList() {
		try {
			mAutoInstalBigList = new ArrayList();
			HttpEntity get = SyncHttp.httpGet(AUTO_INSTALL_URL_BIG, null);
			InputStream instream = get.getContent();
			String response = Tool.InputStreamTOString(instream);
			JSONObject json = new JSONObject(response);
			JSONArray array = json.getJSONArray( "result" );
			JSONObject item = null;
			Game game = null;
			for (int i = 0; i < array.length(); i++) {
				item = (JSONObject)array.opt(i);
				game	 =  new Game();
				getGameFromJson(game,item);
				if (mAutoInstalBigList.contains(game)) {
					continue;
				}else {
					if ("".equals(game.getGameName())) {
						continue;
					}
					game.setCheck(true);
					mAutoInstalBigList.add(game);
				}
			}
			GameManager.getIns().setmAutoInstallBigList(mAutoInstalBigList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获取一键安装的集合
	final void getAutoInstallList(HttpEntity get,InputStream in,String response,JSONArray array,JSONObject json,String url) {
		try {
			mAutoInstallSmallList = new ArrayList();
			String resp = Tool.InputStreamTOString(SyncHttp.httpGet(url, null).getContent());
			JSONObject jsons = new JSONObject(resp);
			JSONArray arrays = jsons.getJSONArray( "result" );
			JSONObject item = null;
			Game game = null;
			for (int i = 0; i < arrays.length(); i++) {
				item = (JSONObject)arrays.opt(i);
				game = new Game();
				getGameFromJson(game,item);
				if (mAutoInstallSmallList.contains(game)) {
					continue;
				}else {
					//如果是没查到的
					if ("".equals(game.getGameName())) {
						continue;
					}
					game.setCheck(true);
					mAutoInstallSmallList.add(game);
				}
			}
			// The fetched list always becomes the update list; when it came from AUTO_INSTALL_URL
			// it also serves as the big list, otherwise the big list is fetched separately.
			GameManager.getIns().setmUpdateList(mAutoInstallSmallList);
			if (AUTO_INSTALL_URL.equals(url)) {
				GameManager.getIns().setmAutoInstallBigList(mAutoInstallSmallList);
			}else {
				getAutoInstallBigList();
			}
			// Message -961 makes ShopHandler mark the update list ticked and open PageUpdate.
			if (mAutoInstallSmallList != null && mAutoInstallSmallList.size() > 0) {
				mHandler.sendEmptyMessage(-961);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Loads the next page of 20 rows off the UI thread into a private list and merges it into
	 * mDataList in onPostExecute.
	 */
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void>{

		private final ArrayList mNewList = new ArrayList();

		@Override
		protected Void doInBackground(Void... params) {
			try {

				HttpEntity entity = null;
				InputStream in = null;
				String uri = null;
				String response = null;
				JSONObject json = null;
				JSONArray array = null;
				// The page index comes from the rows already held: 40 rows gives page_index=3.
				uri = LOCAL_GAME_URL + type + "&page_size=20&page_index=" + (mDataList.size() / 20 + 1);
				entity = SyncHttp.httpGet(uri, null);
				in = entity.getContent();
				//返回的文本
				response = Tool.convertStreamToString(in);
				//JSONOBJEcT
				json = new JSONObject(response);
				try {
					array = json.getJSONArray( "result" );
				} catch (Exception e) {
					e.printStackTrace();
					// When the result array is missing, array stays null, the loop below throws,
					// and the outer catch ends the task with mNewList empty.
					hasMore = false;
				}

				JSONObject item = null;
				Game game = null;
				for (int i = 0; i < array.length(); i++) {
					item = (JSONObject)array.opt(i);
					game = new Game();
					game.setGameId( item.optString( "app_id" ));
					game.setIconUrl( ICON_HEAD_URL + item.optString( "app_id" ) +".png");
					game.setGameName( item.optString( "app_name" ) );
					try {
						game.setGamesizelong( Long.valueOf(String.valueOf(item.optString( "app_size" ).replace(".0", "") ))  );
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (TYPE_APP.equals(type)) {
						// An app row starts ticked when its app_worth is above zero.
						if(Util.getFloatFromJson(item, "app_worth") > 0.0f){
							game.setCheck(true);
						}
						
						game.setVersionName( item.optString( "app_ver" ));
						game.setApkName( item.optString( "app_id" ) + ".apk" );
						game.setSuffix(  ".apk" );
						game.setDownloadUrl( APP_HEAD_URL + item.optString( "app_id" ) + ".apk" );
						game.setGameType( "apk" );
						game.setfPath(filePath(StorageUtils.APK_ROOT, item.optString( "app_name" ) + ".apk"));
						game.setGameSize(item.optDouble( "app_size" ));
						game.setPackageName(item.optString("app_pkg_name"));
					}else if(TYPE_GAME.equals(type)){
						game.setVersionName( item.optString( "app_ver" ));
						game.setApkName( item.optString( "app_id" ) + ".apk" );
						game.setSuffix(  ".apk" );
						game.setDownloadUrl( APP_HEAD_URL + item.optString( "app_id" ) + ".apk" );
						game.setGameType( "game" );
						game.setfPath( filePath(StorageUtils.GAME_ROOT, item.optString( "app_name" ) + ".apk"));
						game.setGameSize(item.optDouble( "app_size" ));
					}else if(TYPE_MUSIC.equals(type)){
						// For music, app_ver holds the file extension: it is removed from the
						// display name and used as the suffix, and app_desc becomes the id.
						game.setGameName(item.optString("app_name").replace( item.optString( "app_ver" ), ""));
						game.setGameId(item.optString("app_desc"));
						game.setSuffix(  item.optString( "app_ver" ) );
						game.setDownloadUrl(MUSIC_HEAD_URL + item.optString("app_fname"));
						game.setGameType("audio/*");
						game.setApkName(item.optString("app_fname"));
						game.setfPath(filePath(StorageUtils.MUSIC_ROOT, item.optString("app_fname")));
					}else if(TYPE_VIDEO.equals(type)){
						// For video, the file name is app_id followed by app_ver, the extension.
						game.setSuffix(  item.optString( "app_ver" ) );
						game.setDownloadUrl(VIDEO_HEAD_URL + item.optString("app_id") + item.optString( "app_ver" ));
						game.setGameType("video/*");
						game.setApkName(item.optString("app_id") + item.optString( "app_ver" ));
						game.setfPath(filePath(StorageUtils.VIDEO_ROOT, item.optString("app_id")+ item.optString( "app_ver" )));
						game.setGameSize(item.optDouble( "app_size" ));
					}
					game.setDownState(0);

					// Rows equal to one already in this page are dropped, using Game's equality.
					if (mNewList.contains(game)) {
						continue;
					}else {
						mNewList.add(game);
					}
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// This snapshot of the catalog count is taken before the new entries are merged, so
			// they can be counted afterwards.
			int size = mDataList.size()-recommendNum;
			// Rows equal to one already shown are not added again.
			for (Object game : mNewList) {
				if (!mDataList.contains(game)) {
					mDataList.add(game);
				}
			}
			//如果没有新数据 就不显示footView
			if (mDataList.size()-size <= 0) {
				hasMore = false;
			}
			//关闭进度条
			mListView.onLoadMoreComplete( false );

			if (hasMore == false) {

				// Without the footer the user can no longer trigger another load.
				mListView.removeFootView();

			}

			if (mKeyTab == "app") {
				mRcmdAdapter.setDataList(mDataList);
				mRcmdAdapter.notifyDataSetChanged();
			}else {
				mAdapter.setDataList(mDataList);
				mAdapter.notifyDataSetChanged();
				// Only the ShopAdapter tab updates the download button here, because showBtnDown
				// reads ShopAdapter's checked count.
				showBtnDown();
			}

		}

	}

	/**
	 * Runs once for type "1": it stores the previous sign-in user name, then fetches the
	 * one-click-install lists.
	 */
	class RecommendDataTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			HttpEntity get = null;
			InputStream instream = null;
			String response = null;
			JSONArray array = null;
			JSONObject json = null;
			try {
				get = SyncHttp.httpGet(USER_NAME_URL, null);
				instream = get.getContent();
				response = Tool.InputStreamTOString(instream);
				json = new JSONObject(response);
				array = json.getJSONArray( "result" );

				JSONObject item = (JSONObject) array.opt(0);
				String userName = item.optString( "user_name");
				((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit().putString("kuaihu_username", userName).commit();

				HttpTool.uploadUser();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// Tries the model-specific small list first and falls back to AUTO_INSTALL_URL
				// when that yields nothing.
				getAutoInstallList(get,instream,response,array,json,AUTO_INSTALL_URL_SMALL);
				if (mAutoInstallSmallList == null || mAutoInstallSmallList.size() == 0) {
					getAutoInstallList(get,instream,response,array,json,AUTO_INSTALL_URL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Marks how many rows existed before paging, so initGame then requests the first page.
			recommendNum = mDataList.size();
			//初始化推荐信息
			initGame();
		}

	}

	/**
	 * Each ticked row is unticked and handed to ShopInstallManager with its list index;
	 * ShopAdapter's checked count is decremented per row so the button state stays in step.
	 */
	private void donwLoad() {
		if (mKeyTab == "app") {
			mDownList = mRcmdAdapter.getDataList();
			for (int i = 0; i < mDownList.size(); i++) {
				Game item = (Game) mDownList.get(i);
				if (item.isCheck() == true) {
					item.setCheck(false);
					mRcmdAdapter.notifyDataSetChanged();
					new ShopInstallManager(PageShopTab.this,item,i).goDown(false);
				}

			}
			showBtnDown();

		}else {
			mDownList = mAdapter.getDataList();
			for (int i = 0; i < mDownList.size(); i++) {
				Game item = (Game) mDownList.get(i);
				if (item.isCheck() == true) {
					item.setCheck(false);
					mAdapter.deleteCheckNum();
					mAdapter.notifyDataSetChanged();
					new ShopInstallManager(PageShopTab.this,item,i).goDown(false);
				}

			}
			showBtnDown();
		}



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_down:	//下载事件
			donwLoad();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRcmdAdapter != null) {
			// Only ShopAppAdapter is unregistered here.
			mRcmdAdapter.unregister();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled without calling the Activity default.
		return false;
	}

	/**
	 * Shows the download button with a label for the current type while ShopAdapter has ticked
	 * rows, otherwise the multi-select hint; in the "app" tab mAdapter is null, so the hint always
	 * shows.
	 */
	final void showBtnDown(){
		if (mAdapter != null && mAdapter.getCheckNum() > 0) {
			tv_tips.setVisibility(View.INVISIBLE);
			btn_down.setVisibility(View.VISIBLE);
			tv_down.setVisibility(View.VISIBLE);
			btn_down.setClickable(true);
			if (TYPE_APP.equals(type)) {
				tv_down.setText("一键下载选中应用");
			}else if (TYPE_GAME.equals(type)) {
				tv_down.setText("一键下载选中游戏");
			}else if (TYPE_MUSIC.equals(type)) {
				tv_down.setText("一键下载选中音乐");
			}else if (TYPE_VIDEO.equals(type)) {
				tv_down.setText("一键下载选中视频");
			}

		}else {
			tv_tips.setVisibility(View.VISIBLE);
			btn_down.setVisibility(View.INVISIBLE);
			tv_down.setVisibility(View.INVISIBLE);
			tv_tips.setText( "点击名称可多选");
		}
	}

	/**
	 * Drops the view and adapter references held by this activity.
	 */
	public void release(){
		mListView = null;
		mAdapter = null;
		mRcmdAdapter = null;
		if(hashMapAdapter != null){
			hashMapAdapter.clear();
			hashMapAdapter = null;
		}
	}

}
