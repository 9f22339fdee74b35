package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.b.request.LoadRequest;
import com.a.a.util.ImageSizeCalculator;
import com.image.loader.core.ImageOptions;
import com.image.loader.core.model.ImageSize;
import com.image.loader.core.model.ScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image library's sample size and its load request. */
@RunWith(RobolectricTestRunner.class)
public class ImageLibraryTest {

	@Test
	public void sampleSizeFitsOrCoversTheTarget() {
		ImageSize src = new ImageSize(1000, 600), dest = new ImageSize(300, 300);
		assertEquals(3, ImageSizeCalculator.calculateInSampleSize(src, dest, ScaleType.FIT_INSIDE, false));
		assertEquals(2, ImageSizeCalculator.calculateInSampleSize(src, dest, ScaleType.CROP, false));
		assertEquals(2, ImageSizeCalculator.calculateInSampleSize(src, dest, ScaleType.FIT_INSIDE, true));
		assertEquals(1, ImageSizeCalculator.calculateInSampleSize(src, new ImageSize(300, 700), ScaleType.CROP, true));
		assertEquals(1, ImageSizeCalculator.calculateInSampleSize(new ImageSize(100, 100), dest, ScaleType.FIT_INSIDE, false));
	}

	@Test
	public void viewSizeFallsBackToImageThenScreen() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new ViewGroup.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageSize size = ImageSizeCalculator.getImageViewSize(view, 0, 80);
		assertEquals(120, size.getWidth());
		assertEquals(80, size.getHeight());
	}

	@Test
	public void requestKeepsItsOwnDecodeOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		LoadRequest request = new LoadRequest("http://img/x.png", "key", new ImageSize(10, 10), 3, null,
				new ImageOptions(7, "extra", options));
		options.inSampleSize = 8;
		assertNotSame(options, request.getDecodeOptions());
		assertEquals(4, request.getDecodeOptions().inSampleSize);
		assertEquals(Bitmap.Config.RGB_565, request.getDecodeOptions().inPreferredConfig);
	}
}
