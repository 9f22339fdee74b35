/*
 * Interface for a touch-gesture parser that takes raw MotionEvents, reports pinch state and
 * forwards results to one OnGestureListener.
 */
package com.aldero.photo.gestures;

import android.view.MotionEvent;

// 手势解析接口。
public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
