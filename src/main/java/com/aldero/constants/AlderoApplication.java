/*
 * Application subclass that owns process-wide services. In onCreate it stores itself as a static
 * instance so the static helpers can reach a Context, copies the market channel from a string
 * resource into GlobalSetting, configures the shared Universal Image Loader and installs a default
 * uncaught-exception handler. It also builds a byte-sized bitmap LruCache lazily on first request,
 * exposes a Handler, deletes the app's external cache directory on demand, and sorts the active
 * network into an APN name plus an optional HTTP proxy host. getContext returns null until
 * onCreate has assigned the instance.
 */
package com.aldero.constants;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.LruCache;

import com.aldero.exception.AlderoUncatchExceptionHadler;
import com.aldero.model.AlderoHttpHost;
import com.aldero.util.FileUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

import org.apache.http.HttpHost;

@SuppressLint("NewApi")
public class AlderoApplication extends AbstractBaseApplication {

	/**
	 * Assigned in onCreate and never cleared; getContext, and through it cleanCach and
	 * getHttpProxy, depend on it having been set.
	 */
	private static AlderoApplication mInstance = null;
	private AlderoUncatchExceptionHadler alderoUncatchExceptionHadler = null;
	/**
	 * Created while the application object is constructed, so it posts to that thread's looper.
	 */
	private Handler mHandler = new Handler();
	private android.util.LruCache<String, Bitmap> appBitmapCache = null;

	/**
	 * Sizes the cache at one fifth of the per-app memory class, converted from megabytes to bytes,
	 * but never below 8 MiB: a class of 32 gives 6,710,886 bytes, which is raised to 8,388,608,
	 * while 64 gives 13,421,772.
	 */
	private void buildCache() {
		int MemClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		MemClass = (MemClass * 1024 * 1024) / 5;
		MemClass = Math.max(8388608, MemClass);
		appBitmapCache = new android.util.LruCache<String, Bitmap>(MemClass) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/** 清空sd卡上根目录缓存文件夹 **/
	public static void cleanCach() {
		// Builds the path Android/data/<package name>/cache on external storage; the package name
		// comes from getContext, so this needs onCreate to have run.
		final File paths = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		final File cach = new File(new File(paths, AlderoApplication.getContext().getPackageName()), "cache");
		// ---------- 清空根目录中的缓存文件夹 ----------
		if (cach.exists()) {
			// Deletion errors are only printed, and the method returns normally either way.
			try {
				FileUtil.delete(cach);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static Context getContext() {

		return mInstance != null ? mInstance.getApplicationContext() : null;
	}

	/**
	 * 获取不进行压缩的options
	 * */
	public static DisplayImageOptions getOptionsNOScale() {
		// Memory caching with scaling turned off, so images are decoded at their full size.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
				.build();
		return options;
	}

	/**
	 * 获取不加载默认背景图的options
	 * */
	public static DisplayImageOptions getOptionsNoLoadBg() {
		// RGB_565 uses two bytes per pixel and drops alpha, and IN_SAMPLE_INT downsamples by a
		// whole-number factor; results are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).build();
		return options;
	}

	public static void initImageLoader(Context context) {
		// One eighth of the VM heap limit: a 64 MB maximum gives 8,388,608 bytes.
		int imageCacheHeapSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		MemoryCache memoryCache;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			memoryCache = new LruMemoryCache(imageCacheHeapSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(imageCacheHeapSize);
		}
		// The configuration must be passed to ImageLoader.init before any image load uses the
		// shared loader. The second memoryCache call replaces the first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).denyCacheImageMultipleSizesInMemory()
				.memoryCache(memoryCache).memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * synchronized so that concurrent first calls build only one cache; every later call returns
	 * that same instance.
	 */
	public synchronized android.util.LruCache<String, Bitmap> getBitmapCache() {
		if (appBitmapCache == null) {
			buildCache();
		}
		return appBitmapCache;
	}

	/**
	 * Reads the active network: mobile connections are classified by their APN extra info, and
	 * Wi-Fi by its type name. Other types leave the object exactly as it was constructed.
	 */
	public AlderoHttpHost getHttpProxy() {
		AlderoHttpHost alderoHttpHost = new AlderoHttpHost();
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			if ((info != null) && info.isAvailable()) {
				String type = info.getTypeName();
				String apnName = info.getExtraInfo();
				if (type.equalsIgnoreCase("MOBILE")) {

					HttpHost proxy = null;
					// A missing APN name becomes unknown, with no proxy.
					if (apnName == null) {
						apnName = "unknown";
					} else if (apnName.toLowerCase().startsWith("cmwap") || apnName.toLowerCase().startsWith("uniwap") || apnName.toLowerCase().startsWith("3gwap")) {
						// APN names with these WAP prefixes, matched case-insensitively, are
						// routed through a fixed gateway on port 80.
						proxy = new HttpHost("10.0.0.172", 80);

					} else if (apnName.startsWith("#777")) {
						// For #777 APNs, the user column of the preferred-APN row decides the
						// name, and the two WAP variants also get a gateway on port 80. An empty
						// or unmatched value leaves the name as #777… with no proxy.
						final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
						Cursor cursor = getContext().getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
						if (cursor.moveToFirst()) {
							String sProxy = cursor.getString(cursor.getColumnIndex("user"));
							if ((sProxy != null) && (!sProxy.equals(""))) {
								if (sProxy.startsWith("ctwap")) {
									proxy = new HttpHost("10.0.0.200", 80);
									apnName = "ctwap";
								} else if (sProxy.toLowerCase().startsWith("wap")) {
									proxy = new HttpHost("10.0.0.200", 80);
									apnName = "1x_wap";
								} else if (sProxy.startsWith("ctnet")) {
									apnName = "ctnet";
								} else if (sProxy.toLowerCase().startsWith("card")) {
									apnName = "1x_net";
								}
							}

						}
						cursor.close();
					}
					alderoHttpHost.setHttpHost(proxy);
					alderoHttpHost.setApnName(apnName);
				}
				// This is a separate if after the mobile branch, so a Wi-Fi type always ends with
				// a null proxy and the name wifi.
				if (type.equalsIgnoreCase("WIFI") || type.equalsIgnoreCase("WI FI")) {
					alderoHttpHost.setHttpHost(null);
					alderoHttpHost.setApnName("wifi");
				}
			}
		} catch (Exception localException) {
			// Any exception along the way, such as a failing content query, resets the result to
			// no proxy and unknown.
			alderoHttpHost.setHttpHost(null);
			alderoHttpHost.setApnName("unknown");
		}
		return alderoHttpHost;
	}

	public Handler getUIHandler() {
		return mHandler;
	}

	@Override
	public void onCreate() {

		// Set before everything else, so getContext and the GlobalSetting call later in this
		// method already see the instance.
		mInstance = this;
		super.onCreate();

		try {
			Class asyncTask = Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException ex) {
		}

		// The channel is read from a string resource, so it changes only with the packaged
		// resources.
		GlobalSetting.getInstance().setMarketChannel(getString(R.string.channel_id));

		super.onCreate();

		initImageLoader(this.getApplicationContext());

		// Installed last, so a crash earlier in onCreate goes to whichever default handler was in
		// place before.
		alderoUncatchExceptionHadler = AlderoUncatchExceptionHadler.getInstance();
		alderoUncatchExceptionHadler.init(this);
		Thread.setDefaultUncaughtExceptionHandler(alderoUncatchExceptionHadler);

	}
}
