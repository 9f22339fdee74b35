/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view, with the corner
 * radius read from the radius attribute. init sets software rendering and reads the radius. onDraw
 * clips before ImageView draws and restores the canvas afterwards, so the clip does not carry over
 * to later drawing.
 */
package com.aldero.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradelin.shichang.R;
import com.aldero.util.Logger;

public class RoundCornerImageView extends ImageView {
	
	private static final String TAG = RoundCornerImageView.class.getSimpleName();
	
	private int mRadius = 0;
	
	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundCornerImageView(Context context) {
		super(context);
		init(context, null);
	}

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs) {
		if (Build.VERSION.SDK_INT >= 11) {
			// Path clipping is not supported on hardware-accelerated canvases in older Android
			// versions, so the view is drawn in software.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
			// The radius is in pixels and is 0 when unset, which leaves the corners square.
			mRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_radius, 0);
		}
	}
	
	@SuppressLint({ "DrawAllocation", "DrawAllocation" })
	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		int w = this.getWidth();
		int h = this.getHeight();
		
		RectF rect = new RectF(0, 0, w, h);
		path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
		canvas.save();
		try {
			canvas.clipPath(path);
		} catch (Exception e) {
			// If clipping fails, the error is logged and the image is drawn without the clip.
			Logger.getInstance().e(TAG, e);
		}
		super.onDraw(canvas);
		canvas.restore();
	}
}
