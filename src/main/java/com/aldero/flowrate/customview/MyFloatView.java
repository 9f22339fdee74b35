/*
 * Floating overlay, kept as one shared instance, that shows an icon and a speed text in a window
 * placed through the given WindowManager and layout params. Touch moves drag the window by
 * changing wmParams.x and y and calling updateViewLayout. When the finger lifts, the final
 * position is also written to the ConfigController, which decides on each touch whether dragging
 * is allowed. A long press opens the PageMonitor activity, and the setters only restyle or relabel
 * the inflated child views.
 */
package com.aldero.flowrate.customview;

import com.dradelin.shichang.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowrate.bean.ConfigController;

import java.io.Serializable;

public class MyFloatView extends LinearLayout implements View.OnLongClickListener, Serializable{

	private static final long serialVersionUID = 1L;
	private View view = null;
	private LayoutInflater layoutInflater;
	private static MyFloatView myFloatView = null;
	private LinearLayout llFloatView = null;
	private TextView tvSpeed = null;
	private ImageView ivIcon = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams wmParams = null;
	private float mTouchStartX;
	private float mTouchStartY;
	private ConfigController cc = null;
	private boolean unmoveable = false;
	
	/**
	 * Only the first call's arguments are used; later calls return the same view and ignore
	 * theirs.
	 */
	public static synchronized MyFloatView getInstance(Context context, WindowManager windowManager, WindowManager.LayoutParams wmParams, ConfigController cc) {
		if(myFloatView != null) {
			return myFloatView;
		} else {
			myFloatView = new MyFloatView(context, windowManager, wmParams, cc);
			return myFloatView;
		}
	}

	private MyFloatView(Context context, WindowManager windowManager, WindowManager.LayoutParams wmParams, ConfigController cc) {
		super(context);
		this.windowManager = windowManager;
		this.wmParams = wmParams;
		this.cc = cc;
		layoutInflater = LayoutInflater.from(context);
		// Inflating with this as root and attach true puts the layout inside this LinearLayout, so
		// the lookups below find its views here.
		view = layoutInflater.inflate(R.layout.float_view_small, this, true);
		llFloatView = (LinearLayout) view.findViewById(R.id.ll_float_view);
		ivIcon = (ImageView) view.findViewById(R.id.iv_float_view);
		tvSpeed = (TextView) view.findViewById(R.id.tv_float_view);
		tvSpeed.setTextColor(getResources().getColor(R.color.white));
		setOnLongClickListener(this);
	}
	
	/**保存漂浮图位置*/
	private void saveViewPosition(float x, float y) {
		try{
			// The compound assignment narrows the float sum to int, so a delta of 2.7 moves the
			// window 2 pixels.
			wmParams.x += x;
			wmParams.y += y;
			windowManager.updateViewLayout(this, wmParams);
			cc.setX(wmParams.x);
			cc.setY(wmParams.y);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**更新漂浮图位置*/
	private void updateViewPosition(float x, float y) {
		try{
			wmParams.x += x;
			wmParams.y += y;
			windowManager.updateViewLayout(this, wmParams);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**长按事件监听*/
	@Override
	public boolean onLongClick(View v) {
		Intent intent = new Intent(v.getContext(), PageMonitor.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		return true;
	}

	/**触屏事件监听*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is read on every event, so a change to the setting takes effect on the next touch.
		unmoveable = cc.isUnmoveableFloatView();
		if(unmoveable) {
			return super.onTouchEvent(event);
		} else {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Raw screen coordinates are used because the view itself moves; view-relative
					// coordinates would shift with each update.
					mTouchStartX = event.getRawX();        
					mTouchStartY = event.getRawY();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					// Each move applies only the change since the last event and then resets the
					// start: for example, a down at rawX 100 followed by a move to 110 shifts the
					// window by 10 and makes 110 the new start.
					updateViewPosition( event.getRawX() - mTouchStartX, event.getRawY() - mTouchStartY);
					mTouchStartX = event.getRawX();
					mTouchStartY = event.getRawY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					saveViewPosition( event.getRawX() - mTouchStartX, event.getRawY() - mTouchStartY);
					mTouchStartX = 0;
					mTouchStartY = 0;
					break;
				}
			}
			// Passing every event on to the superclass keeps long-click detection working while
			// dragging is handled here.
			return super.onTouchEvent(event);
		}
	}

	public void setFloatImageViewLayoutParams(int size, int leftMargin) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
		layoutParams.leftMargin = leftMargin;
		ivIcon.setLayoutParams(layoutParams);
	}
	
	public void setFloatViewIcon(int resourceId) {
		ivIcon.setImageResource(resourceId);
	}
	
	public void setFloatViewLayoutParams(int width, int height) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		llFloatView.setLayoutParams(layoutParams);
	}
	
	public void setFloatViewSpeed(String text) {
		tvSpeed.setText(text);
	}

	public void setFloatViewTextSize(float textSize) {
		tvSpeed.setTextSize(textSize);
	}
}
