/*
 * Holds the name view of a selected-card row, cached as its tag.
 */
package com.aldero.flowrate.adapter;

import android.widget.TextView;

class CardAdapterViewHolder {
	TextView tvName = null;
}
