/*
 * GridView that turns a tap into a download or install step: the click listener, set in every
 * constructor, casts the tapped adapter item to Game and calls InstallManager.goDown(false) for
 * it. After setMore(true), the last cell counts as a "more" entry and instead sends message -953
 * to the Handler given through setHandler. The column width and spacing setters also store their
 * values, so the matching getters return the last value passed to those setters.
 */
package com.aldero.flowrate.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldero.down.InstallManager;
import com.aldero.model.Game;

public class HorizontalGridView extends GridView {

	private int columnWidth;
	private int horizontalSpacing;
	Context mContext = null;
	Handler mHandler;
	/**true时最后一项为"更多"，点击通知mHandler*/
	boolean isMore = false;
	
	public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOnItemClickListener(shotClickLis);
	}
	
	public HorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOnItemClickListener(shotClickLis);
	}

	public HorizontalGridView(Context context) {
		super(context);
		mContext = context;
		setOnItemClickListener(shotClickLis);
	}
	
	public int getColumnWidth() {
		return columnWidth;
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}
	
	private OnItemClickListener shotClickLis = new OnItemClickListener(){  
		@Override  
		public void onItemClick(AdapterView parent, View view, int position,  
				long id) {
			
			if(isMore){
				// Positions below count minus one are real games; only the final position reaches
				// the handler branch.
				if(position<getAdapter().getCount()-1){
					Game g = (Game) getAdapter().getItem(position);
					InstallManager mg = new InstallManager(mContext, g, position);
					mg.goDown(false);
				}else{
					if(mHandler != null){
						// With no handler set, tapping the last cell does nothing.
						mHandler.sendEmptyMessage(-953);
					}
				}
			}else{
				Game g = (Game) getAdapter().getItem(position);
				InstallManager mg = new InstallManager(mContext, g, position);
				mg.goDown(false);
			}
		}  
	};

	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		this.columnWidth = columnWidth;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}

	public void setMore(boolean b) {
		this.isMore = b;
	}
}
