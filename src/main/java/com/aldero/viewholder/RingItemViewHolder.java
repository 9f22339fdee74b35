/*
 * Holds a row's name and sort text views plus play and download buttons.
 */
package com.aldero.viewholder;

import android.widget.Button;
import android.widget.TextView;

public class RingItemViewHolder {
	
	public TextView tv_name;
	
	public Button btn_play;
	
	public Button btn_download;
	
	public TextView tv_sort;
}
