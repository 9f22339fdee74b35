/*
 * RelativeLayout that reports each size change as a growing or shrinking height. It sends the
 * result as a message to an optional Handler and as a call to an optional listener; either, both
 * or neither may be set.
 */
package com.aldero.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {
	private static final int BIGGER = 2;
	private static final int SMALLER = 3;
	
	private Handler handler;
	private OnResizeListener mListener;
	
	public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ResizeRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int orientation = 0;
		// Only the height decides: 1200 to 700 gives SMALLER (3), while equal heights or a first
		// layout from 0 give BIGGER (2).
		if (h < oldh) {
			orientation = SMALLER;
		} else {
			orientation = BIGGER;
		}
		
		if (handler != null) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = orientation;
			handler.sendMessage(msg);
		}
		
		if (mListener != null) {
			// The new height is not passed; the flag takes its place.
			mListener.OnResize(w, orientation, oldw, oldh);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}
	
	public interface OnResizeListener {
		/** on resize listener
		 * @param w new width
		 * @param flag bigger(2) or smaller(3)
		 * @param oldw old width
		 * @param oldh old height
		 */
		public void OnResize(int w, int flag, int oldw, int oldh);
	}
}
