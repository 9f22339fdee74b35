package com.aldero.constants;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.aldero.flowrate.bean.ConfigController;
import com.aldero.flowrate.util.DataController;

/**
 * The application's shared state: the app preferences (the file named by
 * {@link PreferenceKey#SP_NAME}), the data monitor's controllers and the float window's layout
 * parameters. Callers keep and change these objects, so each is created once and shared.
 */
public abstract class AbstractBaseApplication extends Application {

	private ConfigController mConfigController;
	private DataController mDataController;
	private WindowManager.LayoutParams mMywmParams;

	/**
	 * Looked up on every call; the platform returns the same instance for the same name.
	 */
	public SharedPreferences getAppPreferences() {
		return getSharedPreferences(PreferenceKey.SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Lazy and synchronized, so callers on any thread share a single instance of each.
	 */
	public synchronized ConfigController getConfigController() {
		if (mConfigController == null) {
			mConfigController = new ConfigController(this);
		}
		return mConfigController;
	}

	public synchronized DataController getDataController() {
		if (mDataController == null) {
			mDataController = new DataController(this);
		}
		return mDataController;
	}

	/**
	 * One shared LayoutParams: a change made by one caller is seen by every other.
	 */
	public synchronized WindowManager.LayoutParams getMywmParams() {
		if (mMywmParams == null) {
			mMywmParams = new WindowManager.LayoutParams();
		}
		return mMywmParams;
	}
}
