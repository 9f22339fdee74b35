/*
 * Carries the same fields as the download row (icon, name, version, catalog, button, loading
 * group, tips). It adds texts for update info, detail, ignore, open and new version, plus three
 * layouts for detail, catalog and update info. Every field starts null until a caller assigns it.
 */
package com.aldero.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UpdateViewHolder {

	public ImageView iv_icon;

	public TextView tv_name;

	public TextView tv_version;

	public TextView tv_catalog;

	public Button btn_down;

	public LinearLayout ll_loading;

	public TextView tv_progress;

	public ProgressBar pb_loading;

	public TextView tv_tips;
	public TextView tv_updateinfo;
	public TextView tv_detail;
	public TextView tv_ignore;
	public TextView tv_open;
	public TextView tv_newVersion;
	public LinearLayout ll_detail;
	public LinearLayout ll_catalog;
	public LinearLayout ll_updateinfo;
	
}
