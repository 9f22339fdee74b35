/*
 * Holds an icon and a name view, both explicitly initialised to null.
 */
package com.aldero.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class SortViewHolder {

	public ImageView iv_icon = null;

	public TextView tv_name = null;

}
