package com.aldero.flowrate.callback;

public interface IOnNetChangeListener {
	/**
	 * netStatus is the value returned by Tool.testNet.
	 */
	public void onNetChange(int netStatus);
}
