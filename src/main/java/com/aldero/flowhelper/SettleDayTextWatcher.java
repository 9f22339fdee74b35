/*
 * Watches the settle day field of PageFlowratePackageSetting. beforeTextChanged keeps the sequence
 * it is given. When that sequence is longer than 2 characters, afterTextChanged removes the
 * character just before the cursor, puts the text back and moves the cursor one place left.
 */
package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

class SettleDayTextWatcher implements TextWatcher {
	
	final PageFlowratePackageSetting activity;
	
	SettleDayTextWatcher(PageFlowratePackageSetting activity) {
		this.activity = activity;
	}
	
	private CharSequence temp; 
	private int selectionStart; 
	private int selectionEnd;

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.etSettleDay.getSelectionStart(); 
		selectionEnd = activity.etSettleDay.getSelectionEnd(); 

		if (temp.length() > 2) { 
			// The range runs from the character left of the cursor to the end of the selection, so
			// any selected text goes with it.
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart - 1;
			activity.etSettleDay.setText(s); 
			activity.etSettleDay.setSelection(tempSelection); 
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
