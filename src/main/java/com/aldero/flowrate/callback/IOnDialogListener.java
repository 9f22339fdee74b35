package com.aldero.flowrate.callback;

/**
 * 对话框按钮监听.
 */
public interface IOnDialogListener {
	/**
	 * Use the page overload when the dialog needs to report the page it is on.
	 */
	public void onDialogClick(int commandId, int whichButton, Object obj);
	public void onDialogClick(int commandId, int whichButton, Object obj, int page);
}
