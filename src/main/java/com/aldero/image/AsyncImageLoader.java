/*
 * Loads bitmaps by URL, answering from the shared cache at once when it can, and otherwise
 * downloading on a thread pool and reporting through a callback. loadBitmap rejects empty URLs.
 * loadBitmapFromCache checks the cache and queues at most one download per URL. loadImageFromUrl
 * runs on the pool to fetch, decode and store the image. A Handler brings results back to the
 * requesting thread and clears the URL from the in-flight map before it invokes the callback.
 */
package com.aldero.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.aldero.cache.CacheHandler;
import com.aldero.model.CacheObject;
import com.aldero.net.ServerHandler;
import com.aldero.thread.ThreadPoolManager;
import com.aldero.util.Logger;
import com.aldero.util.Util;

import java.util.HashMap;

@SuppressLint("HandlerLeak") public class AsyncImageLoader {
    private static final String TAG = AsyncImageLoader.class.getSimpleName();
    private ThreadPoolManager mThreadPool;

    /**
     * Holds the URLs whose downloads are queued or running, with the URL as both key and value; an
     * entry is removed only when the handler receives the result.
     */
    HashMap mThreadMap;
    private boolean mIsAntiAlias;

    public interface ImageCallback {
        void imageLoaded(Bitmap imageDrawable, String imageUrl);
        void imageLoadFailed(Bitmap imageDrawable, String imageUrl);
    }

    public AsyncImageLoader() {
        mThreadMap = new HashMap();
        mThreadPool = new ThreadPoolManager();
    }

    /**
     * Returns the cached bitmap at once on a hit; on a miss it returns null, and the bitmap
     * arrives later through the callback.
     */
    private Bitmap loadBitmapFromCache(final String strUrl, final ImageCallback imageCallback) {
        CacheObject cache = CacheHandler.getInstance().getCache(strUrl);

        if (cache != null) {
            return mIsAntiAlias ? Util.drawTransparentRectToBitmap(cache.getBitmap(), 3)
                   : cache.getBitmap();
        }

        // The no-argument Handler binds to the Looper of the calling thread, so callers need a
        // thread with a Looper, and the callback runs on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (mThreadMap.containsKey(strUrl)) {
                    mThreadMap.remove(strUrl);
                }

                if (message.what == 0) {
                    final Bitmap bitmap = (Bitmap) message.obj;

                    if (imageCallback != null) {
                        if (bitmap != null) {
                            imageCallback.imageLoaded(bitmap, strUrl);
                        } else {
                            imageCallback.imageLoadFailed(bitmap, strUrl);
                        }
                    }
                }
            }
        };

        // A URL already in flight is not queued again, and this call's callback is then never
        // invoked; only the first caller is notified.
        if (strUrl != null && !mThreadMap.containsKey(strUrl)) {
            mThreadMap.put(strUrl, strUrl);
            mThreadPool.addTask(new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = loadImageFromUrl(strUrl);
                    Message msg = handler.obtainMessage(0, bitmap);
                    handler.sendMessage(msg);
                }
            });
        }

        return null;
    }

    final Bitmap loadImageFromUrl(String strUrl) {
        byte[] abData = null;
        Bitmap bitmap = null;
        // Checked again on the worker because another task may have stored the image after this
        // miss was queued.
        CacheObject cache = CacheHandler.getInstance().getCache(strUrl);

        if (cache != null) {
            bitmap = cache.getBitmap();
        } else {
            try {
                abData = ServerHandler.requestBitmap(strUrl);
            } catch (Exception e) {
                Logger.getInstance().e(TAG, e);
            }

            if (abData != null) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(abData, 0, abData.length);
                } catch (OutOfMemoryError e) {
                    Logger.getInstance().e(TAG, new Exception(e));
                    CacheHandler.getInstance().releaseMemory();
                }

                // Only bytes that decoded successfully are stored, so a download that fails to
                // decode is not cached and is fetched again on the next request.
                if (bitmap != null) {
                    CacheHandler.getInstance().setLocalResource(strUrl, abData);
                }
            }
        }

        if (mIsAntiAlias) {
            return Util.drawTransparentRectToBitmap(bitmap, 2);
        } else {
            return bitmap;
        }
    }

    public void clearQuery() {
        mThreadPool.shutdown();
    }

    /**
     * An empty or null URL fails at once through imageLoadFailed on the calling thread and never
     * reaches the cache.
     */
    public Bitmap loadBitmap(final String strUrl, final ImageCallback imageCallback) {
        if (TextUtils.isEmpty(strUrl)) {
            if (imageCallback != null) {
                imageCallback.imageLoadFailed(null, strUrl);
            }

            return null;
        } else {
            return loadBitmapFromCache(strUrl, imageCallback);
        }
    }

    public void pause() {
        mThreadPool.pause();
    }

    public void restart() {
        mThreadPool.restart();
    }

    public void setAntiAlias(boolean isAntiAlias) {
        mIsAntiAlias = isAntiAlias;
    }
}
