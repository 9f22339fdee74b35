/*
 * Holds widget references in two parallel sets: unsuffixed fields for the first entry and fields
 * ending in 2 for the second. Each set has an icon, name, rating bar, storage text, button, two
 * further images and a layout, and all start null.
 */
package com.aldero.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HomeViewHolder {

	public ImageView iv_icon;
	public ImageView iv_icon2;

	public TextView tv_name;
	public TextView tv_name2;

	public RatingBar rb_01;
	public RatingBar rb_02;

	public TextView tv_storage;
	public TextView tv_storage2;

	public Button btn_down;
	public Button btn_down2;

	public ImageView iv_quality;
	public ImageView iv_quality2;

	public ImageView iv_value;
	public ImageView iv_value2;

	public RelativeLayout rl_01;
	public RelativeLayout rl_02;
}
