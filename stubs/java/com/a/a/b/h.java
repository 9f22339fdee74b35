// Stand-in for the obfuscated image loader's configuration builder: universal-image-loader's ImageLoaderConfiguration.Builder.
package com.a.a.b;

import android.content.Context;

import com.a.a.a.b.c;
import com.a.a.b.a.i;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {
	private final ImageLoaderConfiguration.Builder builder;

	public h(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	public h a(c memoryCache) {
		builder.memoryCache(memoryCache);
		return this;
	}

	public h a(FileNameGenerator generator) {
		builder.diskCacheFileNameGenerator(generator);
		return this;
	}

	public h a(i order) {
		builder.tasksProcessingOrder(order.type);
		return this;
	}

	// a() and c() are steps that universal-image-loader has no counterpart for.
	public h a() {
		return this;
	}

	public h b() {
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	public h c() {
		return this;
	}

	public h d() {
		builder.writeDebugLogs();
		return this;
	}

	public g e() {
		return new g(builder.build());
	}
}
