/*
 * Image-load callback for a push plug page: once the picture has loaded, it starts PageP in a new
 * task with the broadcast's URL and picture URL as extras, and does not pass on the loaded bitmap.
 */
package com.aldero.broadcast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.aldero.coolhu.PageP;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class NotificationImageListener extends SimpleImageLoadingListener {
	private final Context context;
	final NotificationBroadCast broadcast;
	
	NotificationImageListener(NotificationBroadCast broadcast, Context context) {
		super();
		this.broadcast = broadcast;
		this.context = context;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Both values are read from the broadcast when loading completes, not when the load began.
		intent.putExtra("push_game_download_url", broadcast.mUrl);
		intent.putExtra("push_game_pic_url", broadcast.mPicUrl);
		intent.setClass(context, PageP.class);
		context.startActivity(intent);
	}
}
