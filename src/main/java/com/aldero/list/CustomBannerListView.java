/*
 * A concrete banner list that reports item taps to the listener with the position reduced by one,
 * which skips the single banner header its parent adds at position 0.
 */
package com.aldero.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.aldero.listener.IOnMyItemListener;
import com.aldero.model.User;

public class CustomBannerListView extends BannerBasicListView{

	public CustomBannerListView(Context context) {
		super(context);
	}

	public CustomBannerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomBannerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * A tap on the row at position 3 reports index 2, and a tap on the header itself reports -1.
	 */
	@Override
	void dealPress(IOnMyItemListener listener, View v, int pos, long id) {
		if (listener != null) {
			listener.onPress(pos-1);
		}
	}

	public void setHomeUser(User user) {
	}

}
