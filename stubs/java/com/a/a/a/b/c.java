// Stand-in for the obfuscated image loader's memory cache type: universal-image-loader's MemoryCache.
package com.a.a.a.b;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

public interface c extends MemoryCache {
}
