/*
 * Works out how much a bitmap should be subsampled when decoded, and what target size an ImageView
 * implies. calculateInSampleSize compares the source and requested sizes under a scale type.
 * getImageViewSize walks a fallback chain for each side: the laid-out size, the layout params, the
 * view's private max size read by reflection, the image's own size, and finally the screen size.
 */
package com.a.a.util;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.loader.core.model.ImageSize;
import com.image.loader.core.model.ScaleType;

import java.lang.reflect.Field;

/**
 * 图片大小计算
 */
public final class ImageSizeCalculator {
    /**
     * Example with source 1000x800 and target 200x300: without power-of-2 scaling the width ratio
     * is 5 and the height ratio is 2, so FIT_INSIDE takes 5 and CROP takes 2. With power-of-2
     * scaling, FIT_INSIDE keeps halving while either side still has room: 500x400, then 250x200,
     * giving 4. CROP stops once either side would fall below its target, giving 2.
     */
    public static int calculateInSampleSize(ImageSize srcSize, ImageSize destSize, int scaleType, boolean powerOf2Scale) {
        int sampleSize;
        int width = srcSize.getWidth();
        int height = srcSize.getHeight();
        int reqWidth = destSize.getWidth();
        int reqHeight = destSize.getHeight();
 	    int widthScale = width / reqWidth;
        int heightScale = height / reqHeight;
        int maxW;
        switch (scaleType) {
            case ScaleType.FIT_INSIDE:
                if (!powerOf2Scale) {
                    sampleSize = Math.max(widthScale, heightScale);
                    break;
                }
                maxW = 1;
                while (width / 2 >= reqWidth || height / 2 >= reqHeight) {
                    width /= 2;
                    height /= 2;
                    maxW *= 2;
                }
                sampleSize = maxW;
                break;
            case ScaleType.CROP:
                if (!powerOf2Scale) {
                    sampleSize = Math.min(widthScale, heightScale);
                    break;
                }
                maxW = 1;
                while (width / 2 >= reqWidth && height / 2 >= reqHeight) {
                    width /= 2;
                    height /= 2;
                    maxW *= 2;
                }
                sampleSize = maxW;
                break;
            // Any other scale type decodes at full size.
            default:
                sampleSize = 1;
                break;
        }
        // Integer division yields 0 when the source is smaller than the target, so the result is
        // clamped to 1.
        return sampleSize > 0 ? sampleSize : 1;
    }

    /**
     * 计算 ImageView 的目标尺寸
     */
	public static ImageSize getImageViewSize(ImageView imageView, int imageWidth, int imageHeight) {
		int width, height;
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// With WRAP_CONTENT the current width is ignored. lp.width is negative for MATCH_PARENT
		// and WRAP_CONTENT, so those also fall through to the later sources. lp must be non-null.
		int w = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth();
		if (w <= 0) {
			w = lp.width;
		}
		if (w <= 0) {
			w = readReflectedInt(imageView, "mMaxWidth");
		}
		if (w <= 0) {
			w = imageWidth;
		}
		if (w <= 0) {
			w = displayMetrics.widthPixels;
		}
		width = w;

		int h = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight();
		if (h <= 0) {
			h = lp.height;
		}
		if (h <= 0) {
			h = readReflectedInt(imageView, "mMaxHeight");
		}
		if (h <= 0) {
			h = imageHeight;
		}
		if (h <= 0) {
			h = displayMetrics.heightPixels;
		}
		height = h;
		return new ImageSize(width, height);
	}

    /**
     * 通过反射读取 ImageView 的整型字段，值无效时返回 0
     */
	private static int readReflectedInt(Object object, String fieldName) {
        int value = 0;
	    try {
	        // Reads a private ImageView field. Any failure is logged and yields 0, and
	        // Integer.MAX_VALUE is also treated as unset.
	        Field field = ImageView.class.getDeclaredField(fieldName);
	        field.setAccessible(true);
	        int fieldValue = (Integer) field.get(object);
	        if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
	        }
	    } catch (Exception e) {
	    	AppLog.logError(e);
	    }
	    return value;
	}
}
