// Stand-in for the obfuscated image loader's size-limited LRU memory cache: universal-image-loader's LRULimitedMemoryCache.
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;

public class b extends LRULimitedMemoryCache implements com.a.a.a.b.c {

	public b(int maxSize) {
		super(maxSize);
	}
}
