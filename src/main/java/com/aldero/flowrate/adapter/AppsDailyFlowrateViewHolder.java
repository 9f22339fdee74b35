/*
 * Caches an app row's views; clear blanks the icon before a recycled row is rebound.
 */
package com.aldero.flowrate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AppsDailyFlowrateViewHolder {
	ImageView image_appicon;
	TextView tvName;
	TextView tvDownload;
	TextView tvUpload;
	TextView tvTotal;

	public void clear() {
		image_appicon.setImageDrawable(null);
	}
}
