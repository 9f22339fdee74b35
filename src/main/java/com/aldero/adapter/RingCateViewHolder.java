/*
 * Holds one ring category row's child views so getView can skip repeated lookups.
 */
package com.aldero.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RingCateViewHolder {
	final RingCateAdapter adapter;
	ImageView iv_icon;//图标
	TextView tv_cateName;//名称
	TextView tv_des;//描述
	
	RingCateViewHolder(RingCateAdapter adapter) {
		this.adapter = adapter;
	}
}
