// Stand-in for the obfuscated image loader's QueueProcessingType enum (universal-image-loader's, in its order).
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum i {
	b(QueueProcessingType.LIFO);

	public final QueueProcessingType type;

	i(QueueProcessingType type) {
		this.type = type;
	}
}
