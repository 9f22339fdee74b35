/*
 * Grid of Category cells whose clicks go to an IOnSortGridClickListener and whose move events are
 * swallowed. Only the two-argument constructor installs the click listener, which looks up the
 * clicked Category and passes it on once setSortListener has supplied a callback.
 */
package com.aldero.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldero.listener.IOnSortGridClickListener;
import com.aldero.model.Category;

public class SortGridView extends GridView {
    
    IOnSortGridClickListener onClickListener = null;
    
    public SortGridView(Context context) {
        super(context);
    }

    public SortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(shotClickLis);
    }

    private OnItemClickListener shotClickLis  = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (null != onClickListener) {
                Category mInfo = (Category)getAdapter().getItem(position);
                onClickListener.onListClick(mInfo);
            }
        }
    };
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming move events stops the grid and its children from scrolling; down and up still
        // pass, so taps still produce clicks.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public void setSortListener(IOnSortGridClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
