/*
 * Loads, sizes and encodes bitmaps for the UI. loadImage turns a Uri into a file path: the temp
 * camera photo, the media store DATA column, or the raw Uri path. It then reads only the image
 * bounds and decodes with a sample size that computeSampleSize derives from the global image
 * level. setImageV takes a bitmap from an AsyncImageLoader, either at once or through its
 * callback, and setImageW fits it into a fixed box and resizes the views. bitmap2Bytes encodes to
 * PNG or JPEG. On OutOfMemoryError both decoding and encoding ask CacheHandler to release memory.
 */
package com.aldero.image;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldero.cache.CacheHandler;
import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.util.Logger;
import com.aldero.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();

    private static final int PHOTO_SIZE_BIG = 0;
    private static final int PHOTO_SIZE_MIDDLE = 1;
    private static final int PHOTO_SIZE_SMALL = 2;
    /**
     * Side length in pixels for each size index. computeSampleSize squares it to get the pixel
     * budget of a decoded image.
     */
    private static final int[] PHOTO_SIZE_ARRAY = {1280, 896, 512};

    public static final String EXTRA_TEMP_PHOTO_NAME = "aldero_camera.jpg";

    /**
     * Returns null for a null or recycled bitmap and for any failed encode.
     */
    public static byte[] bitmap2Bytes(Bitmap pBitmap, final int quality) {
        byte[] abReturn = null;

        if ((pBitmap != null) && !pBitmap.isRecycled()) {
            try {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Bitmaps with alpha go to PNG to keep transparency, and PNG ignores the quality
                // value. All others go to JPEG at the given quality.
                if (pBitmap.hasAlpha()) {
                    pBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
                } else {
                    pBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }

                abReturn = baos.toByteArray();
            } catch (Exception e) {
                Logger.getInstance().e(TAG, e);
            } catch (OutOfMemoryError e) {
                Logger.getInstance().e(TAG, new Exception(e));
                CacheHandler.getInstance().releaseMemory();
            }
        }

        return abReturn;
    }

    /**
     * Passing -1 means "no limit" for either bound. Example: a 4000x3000 image with a budget of
     * 896*896 = 802816 pixels gives sqrt(12000000/802816) ≈ 3.87, which rounds up to 4.
     */
    private static int computeInitialSampleSize(double w,
                                                double h,
                                                int minSideLength,
                                                int maxNumOfPixels) {
        int initialSize = maxNumOfPixels == -1 ? 1
                          : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // When minSideLength is -1 the lower bound is 128. That is at least the initial size in
        // ordinary cases, but the value is then replaced only when minSideLength is set.
        int lowerBound = (minSideLength == -1) ? 128
                         : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // The initial size is only ever raised to lowerBound when a minimum side length is given.
        // If both limits are -1 the result is 1.
        if (lowerBound >= initialSize) {
            if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
                initialSize = 1;
            } else {
                if (minSideLength != -1) {
                    initialSize = lowerBound;
                }
            }
        }

        return initialSize;
    }

    private static int computeSampleSize(BitmapFactory.Options options) {
        final int index;
        // Image level 1 selects 512, level 2 selects 896 and level 3 selects 1280. Any other level
        // falls back to 896.
        switch (GlobalSetting.getInstance().getImageLevel()) {
            case 1 :
                index = 2;
                break;
            case 2 :
                index = 1;
                break;
            case 3:
                index = 0;
                break;
            default:
                index = 1;
                break;
        }

        final int maxSize = BitmapUtil.PHOTO_SIZE_ARRAY[index];
        int initialSize = computeInitialSampleSize(options.outWidth, options.outHeight, -1, maxSize
                                                   * maxSize);

        int roundSize;
        // Up to 8, the size is rounded up to a power of two, so 3 becomes 4 and 5 becomes 8. Above
        // 8, it is rounded up to a multiple of 8, so 14 becomes (14+7)/8*8 = 16.
        if (initialSize <= 8) {
            roundSize = 1;
            while (roundSize < initialSize) {
                roundSize <<= 1;
            }
        } else {
            roundSize = (initialSize + 7) / 8 * 8;
        }

        Logger.getInstance().d(TAG, "=============> max width : " + maxSize +"  SampleSize" + roundSize);

        return roundSize;
    }

    /**
     * Returns null when the query finds no row or throws. On success the cursor stays open, as
     * managedQuery ties it to the activity.
     */
    public static File convertImageUriToFile (Uri imageUri, Activity activity)  {
        Cursor cursor = null;
        File file = null;

        try {
            String [] proj={MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            cursor = activity.managedQuery( imageUri,
                proj,     // Which columns to return
                null,     // WHERE clause; which rows to return (all rows)
                null,     // WHERE clause selection arguments (none)
                null);    // Order-by clause (default order)
            int file_ColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                file = new File(cursor.getString(file_ColumnIndex));
            } else {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }

            cursor = null;
            Logger.getInstance().e(TAG, e);
        }

        return file;
    }

    public static String getTempPhotoPath() {
        // The folder sits under external storage and is created when it is missing.
        File f = new File(Environment.getExternalStorageDirectory(),
                          File.separator + "aldero_market/Log_" + File.separator + "photo");

        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }

        return f.getAbsolutePath();
    }

    public static Bitmap loadImage(Context context, Uri originalUri) {
        String path = null;
        String tempPath = BitmapUtil.getTempPhotoPath();

        // Any Uri under the temp folder loads the fixed camera file name, whichever file the Uri
        // names.
        if( originalUri.getPath().startsWith(tempPath) ) {
            path = tempPath + File.separator + BitmapUtil.EXTRA_TEMP_PHOTO_NAME;
        } else {
            // The context must be an Activity, because this cast is not guarded.
            File originalFile = BitmapUtil.convertImageUriToFile(originalUri, (Activity) context);
            if( originalFile != null )
                path = originalFile.getAbsolutePath();
            else
                path = originalUri.getPath();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // This first pass fills in only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // A missing or undecodable file leaves the sizes non-positive, and the method then
            // returns null.
            if ((options.outWidth > 0) && (options.outHeight > 0)) {
                BitmapFactory.Options newOptions = new BitmapFactory.Options();
                newOptions.inSampleSize = BitmapUtil.computeSampleSize(options);
                newOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                return BitmapFactory.decodeFile(path, newOptions);
            }
        } catch (OutOfMemoryError oe) {
            Logger.getInstance().e(TAG, new Exception(oe));
            CacheHandler.getInstance().releaseMemory();
        }

        return null;
    }

    /**
     * If the loader returns a bitmap, it is shown now. Otherwise a placeholder is shown, and
     * imageLoaded applies the sizing when the image arrives. A failed load leaves the placeholder
     * in place.
     */
    public static void setImageV(String url, final ImageView v, final FrameLayout layout, final AsyncImageLoader imageLoader) {
        Bitmap bitmap = imageLoader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoadFailed(Bitmap arg0, String arg1) {
            }

            @Override
            public void imageLoaded(Bitmap bitmap, String arg1) {
                BitmapUtil.setImageW(bitmap, v, layout);
            }
        });

        if (bitmap != null) {
            BitmapUtil.setImageW(bitmap, v, layout);
            v.setImageBitmap(bitmap);
        } else {
            // placeholder drawable until the image arrives
            v.setImageResource(2130837717);
        }
    }

    /**
     * Fits the bitmap inside a 320x450 pixel box and keeps its aspect ratio. A wide 640x480 bitmap
     * becomes 320x240, and a tall 600x900 one becomes 300x450. Bitmaps already inside the box keep
     * their size.
     */
    public static void setImageW(Bitmap bitmap, ImageView v, FrameLayout layout) {
        int mWidth = 320;
        int mHeight = 450;

        try {
            FrameLayout.LayoutParams params;
            LinearLayout.LayoutParams params2;
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();

            if (bWidth >= bHeight) {
                if (bWidth <= mWidth) {
                    params = new FrameLayout.LayoutParams(bWidth, bHeight);
                    params2 = new LinearLayout.LayoutParams(bWidth, bHeight);
                } else {
                    params = new FrameLayout.LayoutParams(mWidth, (mWidth * bHeight) / bWidth);
                    params2 = new LinearLayout.LayoutParams(mWidth,  (mWidth * bHeight) / bWidth);
                }
            } else {
                if (bHeight <= mHeight) {
                    params = new FrameLayout.LayoutParams(bWidth, bHeight);
                    params2 = new LinearLayout.LayoutParams(bWidth, bHeight);
                } else {
                    params = new FrameLayout.LayoutParams((mHeight * bWidth) / bHeight,  mHeight);
                    params2 = new LinearLayout.LayoutParams((mHeight * bWidth) / bHeight, mHeight);
                }
            }

            // The horizontal margins go through px2dip, while the vertical margins stay at 5 raw
            // pixels.
            params.setMargins(Util.px2dip(AlderoApplication.getContext(), 5), 5,
                              Util.px2dip(AlderoApplication.getContext(), 5), 5);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.setLayoutParams(params);
            v.setImageBitmap(bitmap);

            // The enclosing layout is optional and gets the same size as the image.
            if (layout != null) {
                layout.setLayoutParams(params2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
