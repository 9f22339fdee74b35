/*
 * Caches a daily row's date and traffic views as the row's tag.
 */
package com.aldero.flowrate.adapter;

import android.widget.TextView;

class DailyFlowrateViewHolder {
	TextView tvDate;
	TextView tvFlowrate;
}
