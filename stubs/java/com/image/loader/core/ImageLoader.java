// Stand-in for the image-loader core's ImageLoader: only the log tag that AppLog names.
package com.image.loader.core;

public final class ImageLoader {
	public static final String TAG = "ImageLoader";
}
