// Stand-in for the obfuscated image loader's display options builder: universal-image-loader's DisplayImageOptions.Builder.
package com.a.a.b;

import android.graphics.Bitmap;

import com.a.a.b.a.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class e_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	public e_2 a() {
		builder.cacheInMemory(true);
		return this;
	}

	public e_2 b() {
		builder.cacheOnDisk(true);
		return this;
	}

	public e_2 a(Bitmap.Config config) {
		builder.bitmapConfig(config);
		return this;
	}

	public e_2 a(e scaleType) {
		builder.imageScaleType(scaleType.type);
		return this;
	}

	public d_2 c() {
		return new d_2(builder.build());
	}
}
