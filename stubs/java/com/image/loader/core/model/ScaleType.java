// Stand-in for the image-loader core's ScaleType: the two scale kinds ImageSizeCalculator knows.
package com.image.loader.core.model;

public final class ScaleType {
	public static final int FIT_INSIDE = 0;
	public static final int CROP = 1;
}
