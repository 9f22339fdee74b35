/*
 * Holds a catalog header, a layout and its text, above two parallel entries: unsuffixed fields for
 * the first and fields ending in 2 for the second. Each entry has a name, icon, storage text,
 * button, rating bar and layout.
 */
package com.aldero.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShopHomeViewHolder {

	public LinearLayout ll_catalog;

	public TextView tv_catalog;

	public TextView tv_name;

	public TextView tv_name2;

	public ImageView iv_icon;

	public ImageView iv_icon2;

	public TextView tv_storage;

	public TextView tv_storage2;

	public Button btn_down;

	public Button btn_down2;

	public RatingBar rb_01;

	public RatingBar rb_02;

	public RelativeLayout rl_01;

	public RelativeLayout rl_02;
}
