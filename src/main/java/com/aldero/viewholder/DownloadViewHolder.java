/*
 * Plain holder of references to one row's widgets: an icon, name, version and catalog texts, a
 * download button, and a loading group with progress text, progress bar and tips. Nothing here
 * fills them, so each field stays null until a caller assigns it.
 */
package com.aldero.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadViewHolder {

	public ImageView iv_icon;

	public TextView tv_name;

	public TextView tv_version;

	public TextView tv_catalog;

	public Button btn_down;

	public LinearLayout ll_loading;

	public TextView tv_progress;

	public ProgressBar pb_loading;

	public TextView tv_tips;
}
