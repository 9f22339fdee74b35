/*
 * Captures the settings of one image load: the source URI, memory cache key, target size, flags,
 * position, displayer and extra data. All fields are final and set in the constructor, and the
 * decoding options are copied into a new BitmapFactory.Options, so changes made afterwards to the
 * object returned by ImageOptions do not reach this request.
 */
package com.a.a.b.request;

import android.graphics.BitmapFactory;
import android.os.Build;

import com.image.loader.core.ImageOptions;
import com.image.loader.core.display.ImageDisplayer;
import com.image.loader.core.model.ImageSize;

public final class LoadRequest {
	private final String imageUri;
	private final String memoryCacheKey;
	private final ImageSize targetSize;
	private final int imageFlags;
	private final int position;
	private final ImageDisplayer displayer;
	private final Object extra;
	private final BitmapFactory.Options decodeOptions;

	/**
	 * imageOptions and the options object it returns must both be non-null, since each is
	 * dereferenced here.
	 */
	public LoadRequest(String uri, String key, ImageSize size, int pos, ImageDisplayer imageDisplayer, ImageOptions imageOptions) {
		imageUri = uri;
		memoryCacheKey = key;
		targetSize = size;
		imageFlags = imageOptions.getImageFlags();
		position = pos;
		displayer = imageDisplayer;
		extra = imageOptions.getExtra();
		BitmapFactory.Options options = imageOptions.getDecodingOptions();
		// Copies the options field by field into a fresh instance so the request keeps its own
		// decoding settings.
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inDensity = options.inDensity;
		decodeOptions.inDither = options.inDither;
		decodeOptions.inInputShareable = options.inInputShareable;
		decodeOptions.inJustDecodeBounds = options.inJustDecodeBounds;
		decodeOptions.inPreferredConfig = options.inPreferredConfig;
		decodeOptions.inPurgeable = options.inPurgeable;
		decodeOptions.inSampleSize = options.inSampleSize;
		decodeOptions.inScaled = options.inScaled;
		decodeOptions.inScreenDensity = options.inScreenDensity;
		decodeOptions.inTargetDensity = options.inTargetDensity;
		decodeOptions.inTempStorage = options.inTempStorage;
		// inPreferQualityOverSpeed exists only from API 10, and inBitmap and inMutable only from
		// API 11, so they are copied only on those versions to avoid touching missing fields.
		if (Build.VERSION.SDK_INT >= 10) {
			decodeOptions.inPreferQualityOverSpeed = options.inPreferQualityOverSpeed;
		}
		if (Build.VERSION.SDK_INT >= 11) {
			decodeOptions.inBitmap = options.inBitmap;
			decodeOptions.inMutable = options.inMutable;
		}
	}

	public final String getImageUri() {
		return imageUri;
	}

	public final String getMemoryCacheKey() {
		return memoryCacheKey;
	}

	public final ImageSize getTargetSize() {
		return targetSize;
	}

	public final int getImageFlags() {
		return imageFlags;
	}

	public final int getPosition() {
		return position;
	}

	public final ImageDisplayer getDisplayer() {
		return displayer;
	}

	public final Object getExtra() {
		return extra;
	}

	/**
	 * Returns the request's own copy, so a decoder that adjusts it leaves the ImageOptions
	 * untouched.
	 */
	public final BitmapFactory.Options getDecodeOptions() {
		return decodeOptions;
	}
}
