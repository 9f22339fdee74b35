/*
 * Shows three kinds of AlertDialog: a confirm/cancel prompt that reports the choice to a listener,
 * a titleless dialog with a custom view, and an info dialog with a close button. Only the
 * titleless dialog is kept in a static field, which is how dismissDialog can close it later. The
 * other two dismiss themselves from their buttons.
 */
package com.aldero.flowrate.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.aldero.flowrate.callback.IOnDialogListener;

public class DialogUtil {

	/**
	 * Holds only the dialog from showReconnectWifiDialog. Showing another replaces the reference,
	 * and the earlier one can no longer be reached by dismissDialog.
	 */
	private static Dialog dialog = null;

	/**
	 * 隐藏断网重连提示框
	 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;// 关闭后清空dialog，防止被重复使用
		}
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param listener
	 */
	public static void showDialog(final Context context, String title,
			String message, final IOnDialogListener listener) {
		// 创建对话框
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(message);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reports 1 for confirm and 2 for cancel. The listener must be non-null or the
				// click throws.
				listener.onDialogClick(1, 0, null);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int id) {
				listener.onDialogClick(2, 0, null);
				// cancel() also fires any OnCancelListener before the dismiss.
				arg0.cancel();
				arg0.dismiss();
			}
		}).show();
	}

	/**
	 * 显示断网重连提示框
	 * 
	 * @param contentView
	 *            提示内容
	 */
	public static void showReconnectWifiDialog(Context context, View contentView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null).setView(contentView);

		// builder.show() creates and shows the dialog, and returns it so it can be kept for
		// dismissDialog.
		dialog = builder.show();
	}

	/**
	 * 显示检测信息框
	 * 
	 * @param title
	 * @param contentView
	 */
	public static void showShareConveyHelperDialog(Context context,
			String title, View contentView) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(
				title).setView(contentView);
		dialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
