/*
 * Holds the views of one personal row, so PersonalAdapter looks them up only once per inflated
 * view.
 */
package com.aldero.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PersonalViewHolder {
	final PersonalAdapter adapter;

	ImageView iv_icon;
	TextView tv_I;
	TextView tv_II;
	TextView tv_III;
	TextView tv_name;
	PersonalViewHolder(PersonalAdapter adapter) {
		this.adapter = adapter;
	}
}
