/*
 * Holds one row's container, icon, name, version and new-version texts, storage text and download
 * button; all start null.
 */
package com.aldero.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShopUpdateViewHolder {

	public RelativeLayout rl_main;

	public ImageView iv_icon;

	public TextView tv_name;

	public TextView tv_version;

	public TextView tv_newversion;

	public TextView tv_storage;

	public Button btn_down;
}
