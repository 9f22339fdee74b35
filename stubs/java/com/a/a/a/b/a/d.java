// Stand-in for the obfuscated image loader's weak-reference memory cache: universal-image-loader's WeakMemoryCache.
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class d extends WeakMemoryCache implements com.a.a.a.b.c {
}
