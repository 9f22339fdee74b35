// Stand-in for the obfuscated image loader's LRU memory cache: universal-image-loader's LruMemoryCache.
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class c extends LruMemoryCache implements com.a.a.a.b.c {

	public c(int maxSize) {
		super(maxSize);
	}
}
