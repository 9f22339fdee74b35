/*
 * Holds the name view of a collapsed province row, kept in its tag.
 */
package com.aldero.flowrate.adapter;

import android.widget.TextView;

class ProvinceAdapterViewHolder {
	TextView tvName = null;
}
