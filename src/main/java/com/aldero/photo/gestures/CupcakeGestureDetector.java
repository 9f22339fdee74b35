package com.aldero.photo.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/*
 * 单指拖动与甩动手势解析类。
 */
public class CupcakeGestureDetector implements GestureDetector {

	OnGestureListener mListener;
	float mLastTouchX;
	float mLastTouchY;
	final float mTouchSlop;
	final float mMinimumVelocity;
	private VelocityTracker mVelocityTracker;
	private boolean mIsDragging;

	public CupcakeGestureDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}

	float getActiveX(MotionEvent ev) {
		return ev.getX();
	}

	float getActiveY(MotionEvent ev) {
		return ev.getY();
	}

	@Override
	public boolean isScaling() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.addMovement(ev);
			mLastTouchX = getActiveX(ev);
			mLastTouchY = getActiveY(ev);
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = getActiveX(ev);
			final float y = getActiveY(ev);
			final float dx = x - mLastTouchX, dy = y - mLastTouchY;
			// A drag starts only once the finger has moved past the touch slop.
			if (!mIsDragging) {
				mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
			}
			if (mIsDragging) {
				mListener.onDrag(dx, dy);
				mLastTouchX = x;
				mLastTouchY = y;
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			recycle();
			break;
		case MotionEvent.ACTION_UP:
			if (mIsDragging && mVelocityTracker != null) {
				mLastTouchX = getActiveX(ev);
				mLastTouchY = getActiveY(ev);
				mVelocityTracker.addMovement(ev);
				mVelocityTracker.computeCurrentVelocity(1000);
				final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
				if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
					mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
				}
			}
			recycle();
			break;
		}
		return true;
	}

	private void recycle() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
