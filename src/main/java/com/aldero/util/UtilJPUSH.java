/*
 * Sets up JPush push messaging with debug mode on, an alias and tag set, and a custom notification
 * layout. The tag set always holds push_plug. When a shop_login_id is stored in the app
 * preferences, that id is added as a second tag.
 */
package com.aldero.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.aldero.constants.AlderoApplication;
import com.dradelin.shichang.R;

import java.util.HashSet;
import java.util.Set;

public class UtilJPUSH {
	

	public static void initJPush(Context context) {
		
		JPushInterface.setDebugMode(true);
		
		JPushInterface.init(context);
		
		
		
		String shopLoginId = ((AlderoApplication) (AlderoApplication.getContext()))
				.getAppPreferences().getString("shop_login_id", "");
		
		// An empty stored id counts as not logged in, so only the default tag is sent.
		if(TextUtils.isEmpty(shopLoginId)){
		
			setTagJpush(context.getApplicationContext(),false,shopLoginId);
		}else{
			setTagJpush(context.getApplicationContext(),true,shopLoginId);
		}
		setCustomNotificationStyle(context);
	}
	
	public static void setCustomNotificationStyle(Context context) {
		
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context,
				R.layout.default_notification_layout, R.id.notification_icon,
				R.id.notification_title, R.id.notification_text);
		
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		
		// The custom layout is registered under builder id 2, using the launcher icon for both the
		// status bar and the layout.
		JPushInterface.setPushNotificationBuilder(2, builder);
	}
	
	public static void setTagJpush(Context context,boolean isLogin,String key){
		
		Set<String> tags = new HashSet<String>();
		
		tags.add("push_plug");
		
		if(isLogin){
			tags.add(key);
		}
		
		
		
		// The alias is always push_plug, the same string as the default tag, whatever the login
		// state.
		JPushInterface.setAliasAndTags(context, "push_plug", tags);
	}
	
}
