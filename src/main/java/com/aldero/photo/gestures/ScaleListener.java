/*
 * Bridges platform scale callbacks to the owning FroyoGestureDetector's listener, passing each
 * step's scale factor and focus point. Steps with a NaN or infinite factor are dropped, and begin
 * and end need no work.
 */
package com.aldero.photo.gestures;

import android.view.ScaleGestureDetector;

/**
 * 手势转换监听类。
 * 
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

	final FroyoGestureDetector gestureDetector;

	ScaleListener(FroyoGestureDetector froyoGestureDetector) {
		gestureDetector = froyoGestureDetector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();

		// Returning false leaves the step unconsumed, so the platform detector keeps measuring the
		// next factor from the last accepted span.
		if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
			return false;
		}

		gestureDetector.mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the detector go on to report onScale for this gesture.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// NO-OP
	}
}
