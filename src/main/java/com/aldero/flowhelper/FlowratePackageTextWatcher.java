/*
 * Watches the monthly amount field of PageFlowratePackageSetting. beforeTextChanged keeps the
 * sequence it is given. When that sequence is longer than 6 characters, afterTextChanged removes
 * the character just before the cursor, puts the text back and moves the cursor one place left.
 */
package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

class FlowratePackageTextWatcher implements TextWatcher {
	
	final PageFlowratePackageSetting activity;
	
	FlowratePackageTextWatcher(PageFlowratePackageSetting activity) {
		this.activity = activity;
	}
	
	private CharSequence temp;
	private int selectionStart;
	private int selectionEnd;

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.etFlowratePackage.getSelectionStart();
		selectionEnd = activity.etFlowratePackage.getSelectionEnd();

		if (temp.length() > 6) {
			// The range runs from the character left of the cursor to the end of the selection, so
			// any selected text goes with it.
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart - 1;
			activity.etFlowratePackage.setText(s);
			activity.etFlowratePackage.setSelection(tempSelection);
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
