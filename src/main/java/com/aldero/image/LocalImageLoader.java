/*
 * Shows icons for local files: loadImage hands each request to one of RunInOtherThread's looper
 * threads, which takes the APK-icon path when the path contains ".apk" and the video-thumbnail
 * path otherwise. Both paths build the image on that worker thread and post the ImageView update
 * through mHandler, which runs on the thread that built the loader. APK icons are kept in
 * mImageCache as soft references keyed by file path. mAllowLoad is checked before loading and
 * again just before the view is set.
 */
package com.aldero.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.View;
import android.widget.ImageView;

import com.aldero.cache.CacheHandler;
import com.aldero.constants.AlderoApplication;
import com.aldero.util.PackageUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 本地图片加载，如：安装列表的初始允图标加载.
 * 
 * 
 */
public class LocalImageLoader {
	/**
	 * Maps a file path to a SoftReference around its icon Drawable; only non-null icons are
	 * stored.
	 */
	private HashMap mImageCache = new HashMap();
	boolean mAllowLoad = true;
	private RunInOtherThread runInOutherThread;

	/**
	 * Made without a Looper argument, so it binds to the constructing thread, which must already
	 * have a Looper.
	 */
	final Handler mHandler = new Handler();

	public LocalImageLoader() {
		CacheHandler.getInstance().createCachePath();
		runInOutherThread = new RunInOtherThread();
		runInOutherThread.start();
	}

	final void getImage(final String localFile, final View view) {
		// If the collector cleared the cached Drawable, control falls through and the icon is read
		// again.
		if (mImageCache.containsKey(localFile)) {
			SoftReference softReference = (SoftReference) mImageCache.get(localFile);
			final Drawable d = (Drawable) softReference.get();
			if (d != null) {
				mHandler.post(new Runnable() {
					public void run() {
						if (mAllowLoad) {
							((ImageView) view).setImageDrawable(d);
						}
					}
				});
				return;
			}
		}
		try {
			final Drawable apkDrawableIcon = PackageUtil.getApkDrawableIcon(AlderoApplication.getContext(),
					localFile);
			// A null icon is still posted below and clears the view, but it is not cached, so the
			// next request retries.
			if (null != apkDrawableIcon) {
				mImageCache.put(localFile, new SoftReference(apkDrawableIcon));
			}
			mHandler.post(new Runnable() {
				public void run() {
					if (mAllowLoad) {
						((ImageView) view).setImageDrawable(apkDrawableIcon);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	final void getImageVideo(final String localFile, final View view) {
		try {
			final Bitmap b = ThumbnailUtils.createVideoThumbnail(localFile, Thumbnails.MICRO_KIND);

			// Scales to 60x60; the null check below covers a file that yields no thumbnail, which
			// gets a fixed resource instead.
			final Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(b, 60, 60);
			mHandler.post(new Runnable() {
				public void run() {
					if (mAllowLoad) {
						if (null != resizedBitmap) {
							((ImageView) view).setImageBitmap(resizedBitmap);
						} else {
							((ImageView) view).setImageResource(2130837739);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadImage(final String filePath, final View view) {
		runInOutherThread.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// This is a substring test, so "/sdcard/a.apk.mp4" takes the icon path; every path
				// without ".apk" is treated as a video.
				if (mAllowLoad && filePath.contains(".apk")) {
					getImage(filePath, view);
				} else if (mAllowLoad) {
					getImageVideo(filePath, view);
				}
			}
		});
	}
}
