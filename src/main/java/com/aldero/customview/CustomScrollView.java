/*
 * ScrollView that gives a gesture up to its children once the finger has moved further sideways
 * than vertically, so horizontal scrollers inside it keep their swipes.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private float xDistance, yDistance, xLast, yLast;

	public CustomScrollView(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:

			xDistance = yDistance = 0f;

			xLast = ev.getX();

			yLast = ev.getY();

			break;

		case MotionEvent.ACTION_MOVE:

			final float curX = ev.getX();

			final float curY = ev.getY();

			// The totals add up absolute steps: moves of (+5,+2) then (+4,-1) give x 9 and y 3, so
			// false is returned and the child keeps the event.
			xDistance += Math.abs(curX - xLast);

			yDistance += Math.abs(curY - yLast);

			xLast = curX;

			yLast = curY;

			if (xDistance > yDistance) {
				return false;
			}

		}
		return super.onInterceptTouchEvent(ev);
	}
}
