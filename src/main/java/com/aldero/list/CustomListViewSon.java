package com.aldero.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomListViewSon extends CustomListView{
	
	public CustomListViewSon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// Measure with a huge AT_MOST height so every row is laid out (for nesting in a scroll view)
	@Override  
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)   
	{  
	    // A quarter of Integer.MAX_VALUE fits in MeasureSpec's size bits, while the full value
	    // would overflow into the mode bits.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	    super.onMeasure(widthMeasureSpec, expandSpec);  
	}
}
