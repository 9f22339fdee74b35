package com.aldero.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Scroller;

import com.aldero.photo.gestures.FroyoGestureDetector;
import com.aldero.photo.gestures.GestureDetector;
import com.aldero.photo.gestures.OnGestureListener;

/**
 * Adds pinch zoom, drag and photo taps to an ImageView. While zoomable the image is drawn through
 * a matrix: the base matrix fits the drawable by the scale type, the user matrix holds zoom and
 * pan on top of it. Otherwise the view keeps its own scale type and only taps are reported.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	static final float MIN_SCALE = 1.0f;
	static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private boolean mZoomEnabled = true;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	private OnPhotoTapListener mPhotoTapListener;
	private int mLastWidth, mLastHeight;
	private final Scroller mScroller;
	private int mFlingX, mFlingY;

	/**
	 * x and y are the tap's place on the photo as fractions of its shown width and height.
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		if (imageView.getScaleType() != ScaleType.MATRIX) {
			mScaleType = imageView.getScaleType();
		}
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mScaleDragDetector = new FroyoGestureDetector(imageView.getContext());
		mScaleDragDetector.setOnGestureListener(this);
		mScroller = new Scroller(imageView.getContext());
		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						onTap(e.getX() - mImageView.getPaddingLeft(), e.getY() - mImageView.getPaddingTop());
						return true;
					}
				});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setZoomable(boolean zoomable) {
		mZoomEnabled = zoomable;
		update();
	}

	public void setScaleType(ScaleType scaleType) {
		if (scaleType != ScaleType.MATRIX) {
			mScaleType = scaleType;
			update();
		}
	}

	/**
	 * Fits the current drawable again and drops any zoom and pan; called after the image changes.
	 */
	public void update() {
		mSuppMatrix.reset();
		if (!mZoomEnabled) {
			mImageView.setScaleType(mScaleType);
			return;
		}
		mImageView.setScaleType(ScaleType.MATRIX);
		Drawable d = mImageView.getDrawable();
		final float vw = getWidth(), vh = getHeight();
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		final float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		final float sw = vw / dw, sh = vh / dh;
		float s;
		switch (mScaleType) {
		case CENTER:
			s = 1f;
			break;
		case CENTER_CROP:
			s = Math.max(sw, sh);
			break;
		case CENTER_INSIDE:
			s = Math.min(1f, Math.min(sw, sh));
			break;
		default:
			s = Math.min(sw, sh);
			break;
		}
		mBaseMatrix.setScale(s, s);
		mBaseMatrix.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
		applyMatrix();
	}

	@Override
	public void onGlobalLayout() {
		if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight) {
			mLastWidth = mImageView.getWidth();
			mLastHeight = mImageView.getHeight();
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		mTapDetector.onTouchEvent(ev);
		if (mZoomEnabled && mImageView.getDrawable() != null) {
			ViewParent parent = v.getParent();
			// The pager may not take the gesture from the image until a drag reaches an edge.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mScroller.forceFinished(true);
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			mScaleDragDetector.onTouchEvent(ev);
		}
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
		RectF rect = getDisplayRect();
		ViewParent parent = mImageView.getParent();
		if (!mScaleDragDetector.isScaling() && parent != null && rect != null
				&& (rect.width() <= getWidth() || (dx >= 1f && rect.left >= 0)
						|| (dx <= -1f && rect.right <= getWidth()))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// The detector passes the velocity negated; the image follows the finger and applyMatrix
		// stops it at the edges.
		mFlingX = mFlingY = 0;
		mScroller.fling(0, 0, (int) -velocityX, (int) -velocityY, -100000, 100000, -100000, 100000);
		ViewCompat.postOnAnimation(mImageView, mFlingRunnable);
	}

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				mSuppMatrix.postTranslate(mScroller.getCurrX() - mFlingX, mScroller.getCurrY() - mFlingY);
				mFlingX = mScroller.getCurrX();
				mFlingY = mScroller.getCurrY();
				applyMatrix();
				ViewCompat.postOnAnimation(mImageView, this);
			}
		}
	};

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		final float scale = getScale() * scaleFactor;
		if (scale <= MAX_SCALE && scale >= MIN_SCALE) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			applyMatrix();
		}
	}

	final void onTap(float x, float y) {
		if (mPhotoTapListener == null) {
			return;
		}
		RectF rect = getDisplayRect();
		if (rect != null && rect.contains(x, y)) {
			mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(),
					(y - rect.top) / rect.height());
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private int getWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	/**
	 * The drawable's bounds as shown, in the view's content area, or null without a drawable.
	 */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(d.getBounds());
		mImageView.getImageMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/**
	 * Keeps the image on screen: centred along an axis where it is smaller than the view, else
	 * with no gap at either edge.
	 */
	private void applyMatrix() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		final float vw = getWidth(), vh = getHeight();
		float dx, dy;
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2 - rect.left;
		} else {
			dx = rect.left > 0 ? -rect.left : (rect.right < vw ? vw - rect.right : 0);
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2 - rect.top;
		} else {
			dy = rect.top > 0 ? -rect.top : (rect.bottom < vh ? vh - rect.bottom : 0);
		}
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mDrawMatrix);
	}
}
