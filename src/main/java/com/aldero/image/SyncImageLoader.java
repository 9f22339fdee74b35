/*
 * Loads network images for list rows on background looper threads and hands them to an
 * OnImageLoadListener on the thread that built the loader. The public loadImage posts each request
 * to RunInOtherThread. There the worker waits on lock while loading is locked, then loads the row
 * if firstLoad is set or the position is within the start/stop limits. The private loadImage
 * reuses a soft-referenced Drawable from imageCache or fetches one through loadImageFromUrl, which
 * keeps the downloaded bytes on external storage under an MD5 file name. lock, unlock, restore and
 * setLoadLimit flip mAllowLoad and firstLoad and set the range that gates requests.
 */
package com.aldero.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.aldero.cache.CacheHandler;
import com.aldero.net.ServerAddress;
import com.aldero.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 同步图片，先加锁，然后在加载，最后再解锁. 首次启动，先加载
 * 
 * 
 */
public class SyncImageLoader {
	/**
	 * Workers wait on this monitor while mAllowLoad is false; unlock() wakes them.
	 */
	Object lock = new Object();
	boolean mAllowLoad = true;
	boolean firstLoad = true;
	/**
	 * Together with mStopLoadLimit this sets the positions loaded once firstLoad is cleared: with
	 * limits 10 and 20, positions 10 through 21 pass, because the stop bound gets one row of
	 * slack.
	 */
	int mStartLoadLimit = 0;
	int mStopLoadLimit = 0;
	final Handler handler = new Handler();
	private HashMap imageCache = new HashMap();
	RunInOtherThread runInOutherThread;

	public SyncImageLoader() {
		CacheHandler.getInstance().createCachePath();
		runInOutherThread = new RunInOtherThread();
		runInOutherThread.start();
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap, using ARGB_8888 unless the
	 * drawable reports OPAQUE, in which case RGB_565. Any exception gives null, for example a
	 * drawable with no intrinsic size (-1), which makes createBitmap throw.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int quailty) {
		Bitmap bitmap = null;
		try {
			 bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);

			// 压缩

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			baos.reset();

			bitmap.compress(Bitmap.CompressFormat.JPEG, quailty, baos);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;

	}

	private void loadImage(final String url, final Integer position, final OnImageLoadListener listener,
			final View view) {
		SoftReference softReference;
		// The three worker threads share imageCache, so every read and write goes through its
		// monitor.
		synchronized (imageCache) {
			softReference = (SoftReference) imageCache.get(url);
		}
		if (softReference != null) {
			final Drawable d = (Drawable) softReference.get();
			if (d != null) {
				handler.post(new Runnable() {
					public void run() {
						if (mAllowLoad) {
							// Views tagged "small" get a bitmap converted at quality 10, and a
							// failed conversion is dropped; every other view gets the Drawable
							// itself.
							if (null != view && null != view.getTag() && view.getTag().equals("small")) {
								final Bitmap b = drawableToBitmap(d, 10);
								if (null != b) {
									listener.onImageLoad(position, b, view);
								}
							} else
								listener.onImageLoad(position, d, view);
						}
					}

				});
				return;
			}
		}
		try {
			final Drawable drawable = loadImageFromUrl(url);
			if (null != drawable) {
				synchronized (imageCache) {
					imageCache.put(url, new SoftReference(drawable));
				}
			}
			handler.post(new Runnable() {

				public void run() {
					if (mAllowLoad) {
						if (null != view && null != view.getTag() && view.getTag().equals("small")) {
							// In this branch a null bitmap or a null drawable is still passed to
							// the listener.
							final Bitmap b = drawableToBitmap(drawable, 10);

							listener.onImageLoad(position, b, view);
						} else
							listener.onImageLoad(position, drawable, view);
					}
				}

			});
		} catch (IOException e) {
			// Only an IOException is reported, through onError on the UI thread, and without the
			// mAllowLoad check.
			handler.post(new Runnable() {
				public void run() {
					listener.onError(position);
				}

			});
			e.printStackTrace();
		}
	}

	/**
	 * While storage is mounted the loop makes at most two passes: the first downloads into the
	 * cache file and continues, the second finds the file and decodes it. A failed download
	 * deletes the partial file and rethrows. Without mounted storage, the image is decoded
	 * straight from the network and nothing is cached.
	 */
	public static Drawable loadImageFromUrl(String url) throws IOException {
		Drawable drawable = null;
		while (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/ideal/cache/" + MD5.getMD5(url));
			if (!file.exists()) {
				// download into the cache file, then read it on the next pass
				InputStream is = (InputStream) new URL(ServerAddress.rewrite(url)).getContent();
				DataInputStream dis = new DataInputStream(is);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int length = -1;
				try {
					while ((length = dis.read(buffer)) != -1) {
						fos.write(buffer, 0, length);
					}
				} catch (IOException e) {
					fos.close();
					file.delete();
					throw e;
				}
				dis.close();
				is.close();
				fos.close();
				// Re-checks that storage is mounted, then reads the file just written.
				continue;
			} else {
				FileInputStream fis = new FileInputStream(file);
				drawable = Drawable.createFromStream(fis, "src");
				fis.close();
			}
			return drawable;
		}
		InputStream is = (InputStream) new URL(ServerAddress.rewrite(url)).getContent();
		drawable = Drawable.createFromStream(is, "src");
		is.close();
		return drawable;
	}

	public void loadImage(final Integer position, final String url, final OnImageLoadListener listener,
			final View view) {
		runInOutherThread.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread, and every task queued behind it on that thread, until
				// unlock() calls notifyAll.
				if (!mAllowLoad)
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				// While firstLoad is set, every request loads whatever its position.
				if (mAllowLoad && firstLoad) {
					loadImage(url, position, listener, view);

				}
				if (mAllowLoad && position <= mStopLoadLimit + 1 && position >= mStartLoadLimit)
					loadImage(url, position, listener, view);
			}
		});
	}

	/**
	 * Clearing firstLoad means that after unlock() only positions in the load range are admitted;
	 * restore() goes back to loading every position.
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// A reversed range is ignored and the previous limits stay.
		if (startLoadLimit > stopLoadLimit)
			return;
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 图片下载完成之后回调
	 * 
	 * 
	 */
	public static interface OnImageLoadListener {
		void onError(Integer position);

		void onImageLoad(Integer position, Bitmap bitmap, View view);

		void onImageLoad(Integer position, Drawable drawable, View view);
	}
}
