package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Adds nothing to ListView; the constructors allow creation from code or layout XML.
 */
public class AutoScrollListView extends ListView {

	public AutoScrollListView(Context context) {
		super(context);
	}

	public AutoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
