/*
 * Draws a thick arc ring under an ImageView's image, starting at the top of the circle and sized
 * from the measured view. setSweepAngle sets how much of the ring is left undrawn and requests a
 * redraw.
 */
package com.aldero.flowrate.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldero.flowrate.constants.AppData;

/**
 * 绘画进度条
 */
public class DrawRingFlowrateUseStatus extends ImageView{
	/**画笔宽度*/
	private int strokeWidth = 24;
	/**画笔可变圆弧长度，此值能改变*/
	private float sweepAngle = 0;
	/**画笔起始位置*/
	private float startAngle = -90;
	/**画笔透明度*/
	private int alpha = 255;
	/**画笔颜色*/
	private int red = 25;
	private int green = 27;
	private int blue = 31;
	/*视图左边位置*/
	private int left = 0;
	/*视图顶部位置*/
	private int top = 0;
	/**边框外距*/
	private int margin = 7;
	private RectF oval = null;
	private boolean isFirstIn = false;
	/*视图宽度*/
	private int width = 0;
	/*视图高度*/
	private int height = 0;
	private final Paint paint;
	
	public DrawRingFlowrateUseStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, the view may skip onDraw and the ring would not appear.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setARGB(alpha, red, green, blue);
		paint.setStrokeWidth(strokeWidth*AppData.density);
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setStyle(Paint.Style.STROKE);// 设置画笔样式：空心，圆环
	}
	
	private void init(){
		// Scaled once by AppData.density; the isFirstIn guard in onDraw keeps it from being scaled
		// again.
		margin = (int) (margin*AppData.density);
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
		left = 0;
		top = 0;
		
		paint.setStrokeWidth(strokeWidth*AppData.density);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isFirstIn) {
			init();
			isFirstIn = true;
		}

		paint.setStyle(Paint.Style.STROKE);// 设置画笔样式：空心
		paint.setARGB(alpha, red, green, blue);
		paint.setStrokeWidth(strokeWidth*AppData.density);
		// Each edge is inset by half the unscaled stroke width, plus the margin, plus 2, using the
		// size captured on the first draw.
		oval = new RectF(left+strokeWidth/2+margin+2, top+strokeWidth/2+margin+2, width-strokeWidth/2-margin-2, height-strokeWidth/2-margin-2);// 用于定义的圆弧的形状和大小的界限
		// The negative sweep runs counterclockwise from -90; a sweepAngle of 90 draws 270 degrees.
		canvas.drawArc(oval, startAngle, -(360-sweepAngle), false, paint);
		
		// The image is drawn after the ring, so it sits above it.
		super.onDraw(canvas);
	}
	
	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	    invalidate();
	}
}
