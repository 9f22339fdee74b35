/*
 * Adds pinch-zoom detection on top of EclairGestureDetector. Each touch event goes first to a
 * platform ScaleGestureDetector, whose ScaleListener forwards scale steps to the listener, and
 * then to the superclass for its own handling. isScaling reports whether a pinch is under way.
 */
package com.aldero.photo.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/*
 * 滑动手势解析类。
 */

@TargetApi(Build.VERSION_CODES.FROYO)
public class FroyoGestureDetector extends EclairGestureDetector {

    protected final ScaleGestureDetector mDetector; // 缩放手势解析器。

    public FroyoGestureDetector(Context context) {
        super(context);

        // ScaleListener keeps a back reference to this detector so it can reach mListener when the
        // callback fires.
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleListener(this);

        mDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    @Override
    public boolean isScaling() {
        return mDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first and its result is ignored; the returned value
        // comes from the superclass alone.
        mDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
