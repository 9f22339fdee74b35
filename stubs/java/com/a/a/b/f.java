// Stand-in for the obfuscated image loader: universal-image-loader's ImageLoader.
package com.a.a.b;

import android.widget.ImageView;

import com.a.a.b.a.j;
import com.aldero.net.ServerAddress;
import com.nostra13.universalimageloader.core.ImageLoader;

public class f {
	private static final f instance = new f();

	public static f a() {
		return instance;
	}

	public void a(g config) {
		ImageLoader.getInstance().init(config.configuration);
	}

	public void a(String uri, ImageView imageView, d_2 options, j listener) {
		// Passes uri through ServerAddress.rewrite, unlike the real loader.
		ImageLoader.getInstance().displayImage(ServerAddress.rewrite(uri), imageView, options.options, listener);
	}

	public void a(String uri, j listener) {
		ImageLoader.getInstance().loadImage(ServerAddress.rewrite(uri), listener);
	}
}
