package com.aldero.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 全屏页面隐藏/显示系统界面（状态栏、导航栏）
 */
public class SystemUiHider {

	/**
	 * 隐藏时同时隐藏导航栏
	 */
	public static final int FLAG_HIDE_NAVIGATION = 0x2;

	/**
	 * 隐藏时全屏（隐藏状态栏）
	 */
	public static final int FLAG_FULLSCREEN = 0x4;

	private Activity mActivity;
	private View mAnchorView;
	private int mFlags;
	private boolean mVisible = true;
	private OnVisibilityChangeListener mOnVisibilityChangeListener;

	public interface OnVisibilityChangeListener {
		public void onVisibilityChange(boolean visible);
	}

	public static SystemUiHider getInstance(Activity activity, View anchorView,
			int flags) {
		return new SystemUiHider(activity, anchorView, flags);
	}

	private SystemUiHider(Activity activity, View anchorView, int flags) {
		mActivity = activity;
		mAnchorView = anchorView;
		mFlags = flags;
	}

	/**
	 * 系统重新显示界面时（如用户触摸屏幕）同步状态
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setup() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int vis) {
					if (!mVisible && (vis & hideFlags()) == 0) {
						setVisible(true);
					}
				}
			});
		}
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		mOnVisibilityChangeListener = listener;
	}

	public void hide() {
		setVisible(false);
	}

	public void toggle() {
		setVisible(!mVisible);
	}

	private int hideFlags() {
		int vis = 0;
		if ((mFlags & FLAG_HIDE_NAVIGATION) != 0)
			vis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if ((mFlags & FLAG_FULLSCREEN) != 0)
			vis |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		return vis;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setVisible(boolean visible) {
		mVisible = visible;
		if ((mFlags & FLAG_FULLSCREEN) != 0) {
			if (visible) {
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mAnchorView.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE : hideFlags());
		}
		if (mOnVisibilityChangeListener != null) {
			mOnVisibilityChangeListener.onVisibilityChange(visible);
		}
	}
}
