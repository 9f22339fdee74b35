/*
 * Plain holder of one shop row's widgets: container layout, icon, name, subtitle, storage text,
 * rating bar, and separate download and play buttons; all start null.
 */
package com.aldero.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemShopVieHodler {
	public RelativeLayout rl_main;
	public ImageView iv_icon;
	public TextView tv_name;
	public TextView tv_subTitle;
	public TextView tv_storage;
	public RatingBar rb_rate;
	public Button btn_down;		
	public Button btn_play;
}
