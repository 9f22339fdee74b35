// Stand-in for the image-loader core's ImageOptions: the flags, extra and decode options that LoadRequest reads.
package com.image.loader.core;

import android.graphics.BitmapFactory;

public class ImageOptions {
	private final int imageFlags;
	private final Object extra;
	private final BitmapFactory.Options decodingOptions;

	public ImageOptions(int imageFlags, Object extra, BitmapFactory.Options decodingOptions) {
		this.imageFlags = imageFlags;
		this.extra = extra;
		this.decodingOptions = decodingOptions;
	}

	public int getImageFlags() {
		return imageFlags;
	}

	public Object getExtra() {
		return extra;
	}

	public BitmapFactory.Options getDecodingOptions() {
		return decodingOptions;
	}
}
