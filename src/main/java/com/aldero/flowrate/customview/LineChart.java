/*
 * Draws one point of a line or area chart onto a supplied Canvas. It flips y so that a value v
 * lands at yHeight - v, which puts value 0 on the baseline at yHeight. Callers set xStart and
 * barHeight for the point, then call drawSelf for its dot, drawSelfLine for the segment to it, or
 * drawSelfShape to fill the area under a segment.
 */
package com.aldero.flowrate.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class LineChart {
	private int barWidth = 10; 
	private int yHeight = 300;
	private float xStart;
	private int radius = 6;
	private float barHeight;

	/**
	 * Fills from the lower of the two values down to the baseline; with yHeight 300, yStart 50 and
	 * yStop 120, the rect spans y 250 to 300.
	 */
	private void drawRect(float xStart, float yStart, float xStop, float yStop, Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.FILL); 
        if (yStart > yStop) {
        	canvas.drawRect(xStart, yHeight-yStop, xStop, yHeight, paint);
		} else {
			canvas.drawRect(xStart, yHeight-yStart, xStop, yHeight, paint);
		}
	}

	/**
	 * Fills the right triangle between the segment and a horizontal line at the lower value, so
	 * together with drawRect it covers the whole area under the segment.
	 */
	private void drawTriangle(float xStart, float yStart, float xStop, float yStop, Canvas canvas, Paint paint) {
		if (yStart < yStop) {
			Path path = new Path();
			path.moveTo(xStart, yHeight-yStart);
			path.lineTo(xStop, yHeight-yStop);
			path.lineTo(xStop, yHeight-yStart);
			path.close();
			paint.setStyle(Paint.Style.FILL); 
			canvas.drawPath(path, paint);
		} else {
			Path path = new Path();
			path.moveTo(xStart, yHeight-yStart);
			path.lineTo(xStop, yHeight-yStop);
			path.lineTo(xStart, yHeight-yStop);
			path.close();
			paint.setStyle(Paint.Style.FILL); 
			canvas.drawPath(path, paint);
		}
	}
	
	public void drawSelf(Canvas canvas, Paint paint) {
		canvas.drawCircle(xStart, yHeight-barHeight, radius, paint);
	}
 
	/**
	 * The end point is drawn at (xStop, yHeight - barHeight), so its height comes from barHeight.
	 */
	public void drawSelfLine(float xStart, float yStart, float xStop, float yStop, Canvas canvas, Paint paint) {
		canvas.drawLine(xStart, yHeight-yStart, xStop, yHeight-barHeight, paint);
	}
	
	public void drawSelfShape(float xStart, float yStart, float xStop, float yStop, Canvas canvas, Paint paint) {
		drawTriangle(xStart, yStart, xStop, yStop, canvas, paint);
		drawRect(xStart, yStart, xStop, yStop, canvas, paint);
	}

	public float getBarHeight() {
		return barHeight;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public int getRadius() {
		return radius;
	}

	public float getXStart() {
		return xStart;
	}

	public int getYHeight() {
		return yHeight;
	}

	public void setBarHeight(float Height) {
		barHeight = Height;
	}

	public void setBarWidth(int width) {
		barWidth = width;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setXStart(float start) {
		xStart = start;
	}

	public void setYHeight(int height) {
		yHeight = height;
	}
}
