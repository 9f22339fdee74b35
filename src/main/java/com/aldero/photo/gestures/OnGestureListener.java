/*
 * Callbacks a gesture detector uses to report drags by offset, flings with start point and
 * velocity, and pinch scale steps around a focus point.
 */
package com.aldero.photo.gestures;

// 手势监听接口。
public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);

}
