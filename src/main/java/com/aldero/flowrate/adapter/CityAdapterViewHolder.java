/*
 * Holds the name view of a collapsed city row, kept in its tag.
 */
package com.aldero.flowrate.adapter;

import android.widget.TextView;

class CityAdapterViewHolder {
	TextView tvName = null;
}
