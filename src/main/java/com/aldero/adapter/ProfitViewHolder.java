/*
 * Holds the views of one profit row, so ProfitAdapter looks them up only once per inflated view.
 */
package com.aldero.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ProfitViewHolder {
	final ProfitAdapter adapter;

	ImageView iv_icon;
	TextView tv_name;
	TextView tv_version;
	Button btn_down;
	ProfitViewHolder(ProfitAdapter adapter) {
		this.adapter = adapter;
	}
}
