/*
 * Pager that takes every touch away from its children and turns each release into a tap or swipe
 * report for a listener instead of paging on it. onInterceptTouchEvent claims all events.
 * onTouchEvent records the down point and stops the parent from intercepting, then on release
 * measures the horizontal travel against shiftMoveX and passes a code to OnSingleTouchListener.
 */
package com.aldero.customview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager{
	PointF downP = new PointF();
	PointF curP = new PointF();
	private float leftMoveX = 0.0f;
	private float rightMoveX = 0.0f;
	private final int shiftMoveX = 3;
	OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context) {
		super(context);
	}
	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends every gesture to onTouchEvent below, even one that starts on a
		// child, so children never receive these touches.
		return true;
	}
	
	public void onSingleTouch(int action) {
		if(onSingleTouchListener != null){
			onSingleTouchListener.onSingleTouch(action);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = true;
		curP.x = ev.getX();
		curP.y = ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = ev.getX();
			downP.y = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			onSingleTouch(MotionEvent.ACTION_DOWN);
		} 
		else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP){
			// Example: down at x=100 and up at x=96 give leftMoveX 4, which is above 3, so the
			// listener gets 2; an up at x=102 falls in the tap range and gets ACTION_UP.
			leftMoveX = downP.x - curP.x;
			rightMoveX = curP.x  - downP.x;
			// a horizontal shift of at most shiftMoveX counts as a single tap
			if((downP.x - curP.x <= shiftMoveX && downP.x - curP.x >= 0) || (curP.x - downP.x <= shiftMoveX && curP.x  - downP.x >= 0)){
				onSingleTouch(MotionEvent.ACTION_UP);
				return flag;
			}
			// Every release returns from one of these three checks, so ViewPager's own
			// onTouchEvent gets only the down and move events.
			if(leftMoveX > shiftMoveX){
				onSingleTouch(2);
				return flag;
			}
			if(rightMoveX > shiftMoveX){
				onSingleTouch(3);
				return flag;
			}
		}
		flag = super.onTouchEvent(ev);
		return flag;
	}
	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		
		public void onSingleTouch(int flag);	
	}
}
