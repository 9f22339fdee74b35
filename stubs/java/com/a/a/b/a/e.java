// Stand-in for the obfuscated image loader's ImageScaleType enum (universal-image-loader's, in its order).
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum e {
	a(ImageScaleType.NONE), d(ImageScaleType.IN_SAMPLE_INT);

	public final ImageScaleType type;

	e(ImageScaleType type) {
		this.type = type;
	}
}
