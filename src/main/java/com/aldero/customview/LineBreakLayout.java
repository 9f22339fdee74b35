/*
 * Flow layout that places its children left to right and starts a new row when the next child
 * would pass the right edge. onMeasure measures each child at its natural size, and onLayout
 * positions the children with a fixed gap and records the last row index in row.
 */
package com.aldero.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class LineBreakLayout extends ViewGroup {

	private static final int VIEW_MARGIN = 10;

	public LineBreakLayout(Context context) {
		super(context);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// calculate the number of lines
	public int row = 0;

	public int getRow() {
		return row;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childCount = getChildCount();
		row = 0;
		int left = 0, layout_x, layout_y;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// layout_x and layout_y are the child's right and bottom edges, and the row top uses
			// this child's own height. Example: width 100 and children 40 by 20 put the first
			// child at x 10..50 and the second at 60..100; the third gives 150, wraps to row 1 and
			// sits at x 10..50, y 40..60.
			layout_x = left + width + VIEW_MARGIN;
			layout_y = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height;
			// Compared against this view's width, since child.layout takes coordinates
			// local to this view.
			if (layout_x > r - l) {
				// change line
				row += 1;
				left = 0;
				layout_x = left + width + VIEW_MARGIN;
				layout_y = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height;

			}
			left = layout_x;
			child.layout(layout_x - width, layout_y - height, layout_x, layout_y);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Specs of 0 mean UNSPECIFIED, so each child takes the size it wants, whatever the
			// layout width.
			child.measure(0, 0);

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
