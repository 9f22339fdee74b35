package com.aldero.flowrate.callback;

public interface IOnDateChangeListener {
	/**
	 * Called on each system date-change broadcast.
	 */
	public void onDateChange();
}
