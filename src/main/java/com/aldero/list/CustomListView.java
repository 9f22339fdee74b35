/*
 * A concrete pull-to-refresh list whose item taps reach the listener as data indexes: the single
 * pull header sits at position 0, so each position is reduced by one.
 */
package com.aldero.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.aldero.listener.IOnMyItemListener;

public class CustomListView extends BasicListView{

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The row at position 4 is reported as 3; with no listener set, the tap is dropped.
	 */
	@Override
	void dealPress(IOnMyItemListener listener, View v, int pos, long id) {
		if (listener != null) {
			listener.onPress(pos-1);
		}
	}

}
