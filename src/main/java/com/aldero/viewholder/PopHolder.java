/*
 * Holds a single text view reference, explicitly initialised to null.
 */
package com.aldero.viewholder;

import android.widget.TextView;

public class PopHolder {
	
	public TextView itemnameTextView = null;
	
}
