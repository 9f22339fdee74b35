/*
 * Holds one grid-style item's icon, cover image, name text, progress bar and dot image.
 */
package com.aldero.viewholder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GrHolder {	
	public ImageView iconImageView;
	public ImageView iconImageCover;
	public TextView gamenameTextView;
	public ProgressBar progress;
	public ImageView updateDot;
	/**
	 * Starts at 0 and no code here changes it, so a caller must set it.
	 */
	public int index = 0;
}
