// Stand-in for the obfuscated FinalBitmap image loader, handing on to universal-image-loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.aldero.net.ServerAddress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class b_2 {
	private static b_2 instance;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public static synchronized b_2 a(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		if (instance == null) {
			instance = new b_2();
		}
		return instance;
	}

	// init: the loader is ready once created.
	public b_2 a() {
		return this;
	}

	// onResume: lets paused loads go on.
	public void b() {
		ImageLoader.getInstance().resume();
	}

	// clearCache: memory and disc.
	public void c() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	public void a(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(ServerAddress.rewrite(url), imageView, options);
	}
}
