/*
 * Wraps a cached value in soft references so the garbage collector may reclaim it under memory
 * pressure. An instance starts as either an object or raw bytes. On first use, getBitmap and
 * getJSonString decode the bytes, store the result as the object and switch the type to
 * TYPE_OBJECT. Later calls then return the decoded value directly.
 */
package com.aldero.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aldero.cache.CacheHandler;

import java.lang.ref.SoftReference;

/**
 * 缓存Object类
 * 
 * 
 */
public class CacheObject {
	public static final int TYPE_OBJECT = 1;
	public static final int TYPE_BYTES = 2;

	private SoftReference mRawData;
	private SoftReference mObj;
	private int mType;

	public CacheObject(Object obj) {
		mType = TYPE_OBJECT;
		mObj = new SoftReference(obj);
	}

	public CacheObject(byte[] data) {
		mType = TYPE_BYTES;
		mRawData = new SoftReference(data);
	}

	/**
	 * Returns the object the SoftReference refers to, or null if none.
	 */
	public Object getCacheObject() {
		return mObj == null ? null : mObj.get();
	}

	/**
	 * 获取图片格式的Object
	 * @return
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		if (mType == TYPE_OBJECT) {
			if(mObj.get() instanceof Bitmap){
				bitmap = (Bitmap)mObj.get();
			}
		} else {
			try {
				mObj = new SoftReference(
						BitmapFactory.decodeByteArray((byte[]) mRawData.get(),
								0, ((byte[]) mRawData.get()).length));
			} catch (OutOfMemoryError e) {
				// On out-of-memory the shared CacheHandler is asked to release memory and null is
				// returned. The raw bytes stay in place for a later attempt.
				CacheHandler.getInstance().releaseMemory();
				return null;
			} catch (Exception e) {
				return bitmap;
			}
			mRawData.clear();
			mRawData = null;
			mType = TYPE_OBJECT;
			bitmap = (Bitmap) mObj.get();
		}
		return bitmap;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Returns true while either reference still holds its value, and false once the collector has
	 * cleared both.
	 */
	public boolean isValid() {
		return (mObj != null && mObj.get() != null)
				|| (mRawData != null && mRawData.get() != null);
	}

	/**
	 * 获取JSON格式的字符串
	 * @return
	 */
	public String getJSonString() {
		String string = null;
		if (mType == TYPE_OBJECT) {
			if ( mObj.get() instanceof String ) {
				string = (String) mObj.get();
			}
		} else {
			mObj = new SoftReference(new String((byte[]) mRawData.get()));
			mRawData = null;
			mType = 1;
			string = (String) mObj.get();
		}
		return string;
	}

	/**
	 * 获取文件格式字节数组
	 * @return
	 */
	public byte[] getRawData() {
		return (byte[]) mRawData.get();
	}

}
