/*
 * Reports analytics events and drives update checks and online settings through the UMeng
 * MobclickAgent and UmengUpdateAgent libraries. Every statistic overload ends in
 * MobclickAgent.onEvent, either with a bare event id or with an attribute map. Two launch flags
 * are read here: start_from_click_push comes from the intent, and start_from_click_update lives in
 * the app preferences. homeResume clears the update flag before logging it, so each time the flag
 * is set it is counted once.
 */
package com.aldero.util;

import android.content.Context;
import android.content.Intent;

import com.aldero.constants.AlderoApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

import java.util.HashMap;

public class UMengUtil {

	public static void gameInit(Context context , Intent intent){
		
		// Only a launch whose intent carries start_from_click_push as true logs event 1005; a
		// missing extra defaults to false.
		if(intent.getBooleanExtra("start_from_click_push", false)){
			statistic(context,"1005");
		}
		
	}
	
	public static void updateByUmeng(final Context context){

		
			// When Tool.testNet returns 1 the check runs silently. Any other result runs an
			// interactive check with auto popup turned off, so the listener shows the dialog
			// itself.
			if(Tool.testNet(context)==1){
				UmengUpdateAgent.silentUpdate(context);
				
			}else{
				UmengUpdateAgent.update(context);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse arg1) {
						
						switch (updateStatus) {
						// Status 0 shows the dialog with the returned response; every other status
						// is ignored.
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(context, arg1);

							break;
						default:
							break;
						}
					}
				});
			}
	
	}
	
	

	public static void homeResume(Context context){
			boolean isFromUpdate = ((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().getBoolean("start_from_click_update", false);
			if(isFromUpdate){
				// Clearing the flag before logging keeps a later resume from counting the same
				// event again.
				UtilPreferences.setPreferenceKey("start_from_click_update", false);
				UMengUtil.statistic(context, "1004");
			}
	}
	
	public static void statistic(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId); 
	}
	
	public static void statistic(Context context, String gameName, String eventId){
		HashMap map = new HashMap();
		map.put("name", gameName);
		statistic(context, eventId, map);
	}
	
		public static void statistic(Context context, String gameId, String gameName, int type, String actionCode){
			
			// Only type 3 or any type of 10 and above is logged. Action 60001 maps to event 1029
			// and 1031 keeps 1031; every other code, including null, falls to 1030.
			if(type == 3 || type >= 10){
				HashMap map = new HashMap();
				map.put("gameID", gameId);
				map.put("name", gameName);

				if("60001".equals(actionCode)){
					statistic(context, "1029", map);
				}else if("1031".equals(actionCode)){
					statistic(context, "1031", map);
				}else{
					statistic(context, "1030", map);
				}
			}
		}


	
	
	public static void statistic(Context context, String evendId, HashMap map) {
		// A null map sends nothing.
		if(map != null){
			MobclickAgent.onEvent(context, evendId, map); 
		}
	}
	
	public static void onlineConfig(Context context){
		MobclickAgent.updateOnlineConfig(context);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			
			@Override
			public void onDataReceived(JSONObject arg0) {
				if(arg0!=null){
					// optString yields an empty string when share_tips is absent, so config_tip is
					// then overwritten with empty text.
					String tips = arg0.optString("share_tips");
					((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit().putString("config_tip", tips).commit();
				}
			}
		});
	}
	
	
}
