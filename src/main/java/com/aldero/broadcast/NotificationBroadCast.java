/*
 * Handles JPush broadcasts by first parsing the push's extra JSON into instance fields: a what
 * code plus a game id, URL or picture URL. A custom message with code 7 loads the picture and then
 * opens PageP. An opened notification starts a detail, web or logo page chosen by the same code.
 * The fields are read later by showPage and by the image listener.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageJPushWebView;
import com.aldero.coolhu.PageLogo;
import com.aldero.net.ServerAddress;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 极光推送设置Broadcast
 */
public class NotificationBroadCast extends BroadcastReceiver {
	private final int GAME = 3;
	private static final int OPEN_URL = 6;
	private static final int TYPE_PLUG_PAGE = 7;	
	
	/**
	 * Keeps its last value when a broadcast has no extras or holds unparsable JSON; optInt gives 0
	 * for a missing key, which leads to the logo page.
	 */
	private int what = -1;
	private String mGameID = "";// 游戏ID
	String mUrl = "";// 网页地址
	String mPicUrl="";	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		if (bundle != null) {
			String strBundle = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (strBundle != null) {
				try {
					JSONObject json = new JSONObject(strBundle);
					what = json.optInt("what");
					// Code 3 fills the game id, 6 the URL, and 7 both the URL and the picture URL;
					// any other code changes only what.
					switch (what) {
					case GAME:
						mGameID = json.optString("gameid");
						break;
					case OPEN_URL:
						mUrl = json.optString("url");
						break;
					case TYPE_PLUG_PAGE:
						mUrl = json.optString("url");
						mPicUrl = json.optString("picUrl");
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Only code 7 messages show the plug page; other custom messages are ignored.
			if(what==TYPE_PLUG_PAGE){
				showPlug(context);
			}
			
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			showPage( context);
		} else {
		}
	}

	private void showPage(Context context) {
		Intent com_intent = new Intent(Intent.ACTION_MAIN);
		com_intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is needed because a receiver's context is not an activity.
		com_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// For example, what 3 opens PageGameDetail with strGoodsID and a push-start flag, 6 opens
		// PageJPushWebView with the URL, and any other code, 7 included, opens PageLogo.
		switch (what) {
		case GAME: {

			com_intent.setClass(context, PageGameDetail.class);
			com_intent.putExtra("strGoodsID", mGameID);
			com_intent.putExtra("start_from_click_push", true);
			break;
		}
		case OPEN_URL: {
			com_intent.putExtra("webview_url", mUrl);
			com_intent.setClass(context, PageJPushWebView.class);
			break;
		}
		default: {

			com_intent.setClass(context, PageLogo.class);
			break;
		}
		}
		context.startActivity(com_intent);
	}
	
	private void showPlug(Context context) {
		// The picture URL goes through ServerAddress.rewrite before loading, and PageP opens only
		// once the load completes, through the listener.
		ImageLoader.getInstance().loadImage(
				ServerAddress.rewrite(mPicUrl),new NotificationImageListener(this, context));
	}

}
