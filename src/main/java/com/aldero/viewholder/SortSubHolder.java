/*
 * Holds one entry's title, tag, icon and six numbered text views.
 */
package com.aldero.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SortSubHolder {

	public RelativeLayout ll_icon;

	public TextView tv_title;

	public TextView tv_tag;

	public TextView tv_I;

	public TextView tv_II;

	public TextView tv_III;

	public TextView tv_IV;

	public TextView tv_V;
	
	public TextView tv_VI;

	public ImageView iv_icon;
	
	/**
	 * Raw ArrayList with no declared element type; it starts null, so a caller must create it
	 * before adding to it.
	 */
	public ArrayList tvList;
}
