// Stand-in for the obfuscated image loader's loading listener: universal-image-loader's SimpleImageLoadingListener.
package com.a.a.b.a;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class j extends SimpleImageLoadingListener {

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		onLoadingFailed(imageUri, view, new a_2(failReason));
	}

	public void onLoadingFailed(String imageUri, View view, a_2 failReason) {
	}
}
