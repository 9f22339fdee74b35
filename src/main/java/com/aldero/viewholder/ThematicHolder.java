/*
 * Holds an icon, a title text and an edit-time text view for one entry.
 */
package com.aldero.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class ThematicHolder {

	public ImageView iv_icon;

	public TextView tv_title;

	public TextView tv_editTime;

}
