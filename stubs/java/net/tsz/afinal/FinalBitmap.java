// Stand-in for the FinalBitmap image loader, handing on to universal-image-loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.aldero.net.ServerAddress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {
	private static FinalBitmap instance;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public static synchronized FinalBitmap create(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	// The loader is ready once created.
	public FinalBitmap init() {
		return this;
	}

	// Lets paused loads go on.
	public void onResume() {
		ImageLoader.getInstance().resume();
	}

	// Memory and disc.
	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	public void display(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(ServerAddress.rewrite(url), imageView, options);
	}
}
