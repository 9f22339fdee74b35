/*
 * Loads the store home catalogue in the background. It fetches a JSON list of apps, builds one
 * Game per entry into the page's mLocalList, and then has the page fetch its groups against that
 * list on the same worker thread. On the UI thread it clears the page's task reference and posts
 * message 1 so the page shows the result.
 */
package com.aldero.coolhu;

import android.os.AsyncTask;

import com.aldero.down.utils.StorageUtils;
import com.aldero.http.SyncHttp;
import com.aldero.model.Game;
import com.aldero.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupDataTask extends AsyncTask<Void, Void, Void> {	
	final PageShopHome home;
	
	GroupDataTask(PageShopHome shophome){
		home=shophome;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// A new empty list replaces any earlier one on every run, so the size check below is
			// true and the fetch runs each time.
			home.mLocalList = new ArrayList();
			if (home.mLocalList.size() == 0) {
			String strR=home.HOME_DATA_URL;
					String httpE = Tool
							.InputStreamTOString(SyncHttp.httpGet(
						strR, null).getContent());
					JSONObject json = new JSONObject(httpE);
					JSONArray jsonArr = json.getJSONArray("result");
					Game game;
					for (int i=0; i<jsonArr.length();i++) {
						JSONObject inJson = (JSONObject) jsonArr.opt(i);
						game = new Game();
						game.setGameId(inJson
								.optString("app_id"));
						game.setIconUrl(home.ICON_HEAD_URL+inJson.optString("app_id")+".png");// 图标地址
						game.setNewVersionName(inJson
								.optString("app_ver"));
						game.setGameName(inJson
								.optString("app_name"));
						game.setGameSize(inJson
								.optDouble("app_size"));
						game.setApkName(inJson.optString("app_id")+".apk");
						game.setSuffix(".apk");
						game.setDownloadUrl(home.APP_HEAD_URL
								+ inJson.optString("app_id")
								+ ".apk");
						game.setGameType("apk");
						game.setfPath(StorageUtils.APK_ROOT
						        + inJson.optString("app_name")
						        + ".apk");
						game.setDownState(0);
						game.setPackageName(inJson.optString("app_pkg_name"));
						try {
							// The size string drops ".0" before parsing to a long, so "2048.0"
							// becomes 2048; a value that still fails to parse is logged and this
							// setter is skipped for that app.
							game.setGamesizelong(Long.valueOf(String.valueOf(inJson.optString("app_size").replace(".0", ""))));
						} catch (Exception e) {
							e.printStackTrace();
						}
						game.setVersionName(inJson.optString("app_ver"));
						
						// Duplicates, as judged by Game's equals, are kept out of the list.
						if(!home.mLocalList.contains(game))
						home.mLocalList.add(game);						
					}


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Groups are fetched only when at least one app was parsed, because getGroupList looks up
		// every group entry in mLocalList; running it here keeps its network call off the UI
		// thread.
		if(home.mLocalList.size()!=0){
			home.getGroupList(home.mGroupList);
		}
				

		return null;
	}

	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Clearing the reference lets PageShopHome.excute start a new load later; message 1 makes
		// the page hide its loader and bind the adapter.
		home.mGroupTask=null;
		home.mHandler.sendEmptyMessage(1);
	}


}
