/*
 * Settings screen made of on/off toggles drawn as image backgrounds, plus wifi actions and cache
 * clearing. initSwitch loads each flag from preferences, and init paints every toggle from the
 * flags. onClick flips the tapped flag, saves it, then calls init to repaint them all. Most flags
 * live in the application preferences. The wifi-download notice lives in the "settinginfo" file,
 * and the cache flag is written to both.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.listener.IOnDialogListener;
import com.aldero.util.DataCleanManager;
import com.aldero.util.FileUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.aldero.util.WifiUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;

import java.io.File;

public class PageSetting extends Activity implements View.OnClickListener,
		IOnDialogListener {

	private Button btn_back;
	/**
	 * 刷新剩余流量
	 */
	public static final int REFURBISH_LEFT_DATA = 0;
	/**
	 * 关闭悬浮窗
	 */
	public static final int CLOSE_FLOAT_WINDOW = 1;
	public static final int SHOW_FLOAT_WINDOW = 2;
	/**
	 * 清除流量记录
	 */
	public static final int CLEAR_FLOWRATE_DATA = 4;
	/**
	 * 流量不足
	 */
	public static final int SET_FLOWRATE_DATA_LEFT = 5;
	/**
	 * 注销
	 */
	public static final int LOGOUT = 1;
	/**
	 * 未登录
	 */
	public static final int NOLOGIN = 2;
	/**
	 * 注销失败
	 */
	public static int LOGOUT_FAILUE = 3;

	private Button btn_deleteCache = null;
	/**
	 * These defaults are overwritten by initSwitch before the toggles are first drawn.
	 */
	private boolean isWifiDownNotify = false;
	private boolean isDeletCache = false;
	private boolean isUpdate = false;
	private boolean isDisconnet = true;
	private boolean isWifiAutoDown = true;
	private boolean isForget = true;
	private boolean isRootOpen = true;
	private ImageView iv_wifi, iv_delete, iv_update, iv_wifiAutoDown,
			iv_disconnetWifi, iv_forgetWifi, iv_rootInstall;
	private Button btn_close_wifi, btn_forget_wifi;
	private LinearLayout ll_wifi;

	private void init() {
		setToggle(this.iv_wifi, this.isWifiDownNotify);
		setToggle(this.iv_delete, this.isDeletCache);
		setToggle(this.iv_update, this.isUpdate);
		setToggle(this.iv_disconnetWifi, this.isDisconnet);
		setToggle(this.iv_forgetWifi, this.isForget);
		setToggle(this.iv_wifiAutoDown, this.isWifiAutoDown);

		setToggle(this.iv_rootInstall, this.isRootOpen);
	}

	/**
	 * Defaults when a key is absent: notice on, auto-delete off, update on, disconnect on, forget
	 * off, auto-download on, root install on. Without root access the root toggle is forced off,
	 * whatever was saved.
	 */
	private void initSwitch() {
		isWifiDownNotify = getSharedPreferences("settinginfo", 0).getBoolean(
				"toggleWifi", true);
		isDeletCache = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getBoolean("auto_delete_install_file",
						false);
		isUpdate = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getBoolean("update_sorftware", true);
		isDisconnet = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getBoolean("disconnet_wifi", true);
		isForget = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getBoolean("forget_wifi", false);
		isWifiAutoDown = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getBoolean("wifi_auto_down", true);
		isRootOpen = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getBoolean("root_auto_install", true);
		if (!GlobalSetting.getInstance().hasRoot())
			isRootOpen = false;

	}

	private void initView() {
		this.iv_wifi = ((ImageView) findViewById(R.id.iv_wifi));
		this.iv_delete = ((ImageView) findViewById(R.id.iv_delete));
		this.iv_update = ((ImageView) findViewById(R.id.iv_update));
		this.iv_wifiAutoDown = ((ImageView) findViewById(R.id.iv_wifi_auto_down));
		this.iv_disconnetWifi = ((ImageView) findViewById(R.id.iv_disconnet_wifi));
		this.iv_forgetWifi = ((ImageView) findViewById(R.id.iv_forget_wifi));
		this.iv_rootInstall = ((ImageView) findViewById(R.id.iv_root_install));
		this.btn_forget_wifi = ((Button) findViewById(R.id.btn_forget_wifi));
		this.btn_close_wifi = ((Button) findViewById(R.id.btn_close_wifi));
		this.ll_wifi = ((LinearLayout) findViewById(R.id.ll_wifi));

		// The wifi section is hidden when the SIM is ready and shown otherwise.
		if (Tool.simIsReady()) {
			this.ll_wifi.setVisibility(View.GONE);
		} else {
			this.ll_wifi.setVisibility(View.VISIBLE);
		}
		this.btn_close_wifi.setOnClickListener(this);
		this.iv_disconnetWifi.setOnClickListener(this);
		this.iv_forgetWifi.setOnClickListener(this);
		this.iv_update.setOnClickListener(this);
		this.iv_wifi.setOnClickListener(this);
		this.iv_delete.setOnClickListener(this);
		this.iv_rootInstall.setOnClickListener(this);
		this.btn_forget_wifi.setOnClickListener(this);
		this.iv_wifiAutoDown.setOnClickListener(this);
		this.btn_deleteCache = ((Button) findViewById(R.id.btn_delete));
		this.btn_deleteCache.setOnClickListener(this);
		this.btn_back = ((Button) findViewById(R.id.btn_back));

		this.btn_back.setText("设置");
		this.btn_back.setOnClickListener(this);
	}

	/**
	 * Sends the code to the float window receiver through the "com.aldero.show.window" action.
	 */
	private void sendBroadcast(int paramInt) {
		Intent localIntent = new Intent("com.aldero.show.window");
		localIntent.putExtra("code", paramInt);
		sendBroadcast(localIntent);
	}

	private void setToggle(ImageView paramTextView, boolean paramBoolean) {
		if (paramBoolean)
			paramTextView.setBackgroundResource(R.drawable.toggle_on);
		else
			paramTextView.setBackgroundResource(R.drawable.toggle_off);
	}

	public void onClick(View paramView) {

		// The editor is opened on every click and committed at the end, even for cases that write
		// nothing to it.
		SharedPreferences.Editor editor = getSharedPreferences("settinginfo",
				0).edit();
		switch (paramView.getId()) {
		case R.id.btn_back:
		case R.id.textView1:
			finish();
			break;
		case R.id.iv_wifi: {
			this.isWifiDownNotify = (!this.isWifiDownNotify);
			editor.putBoolean("toggleWifi", isWifiDownNotify);
		}
			break;
		case R.id.iv_delete: {
			this.isDeletCache = (!this.isDeletCache);
			// Only the application preference key is read back in initSwitch.
			editor.putBoolean("deleteHuanCun", isDeletCache);
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences()
					.edit()
					.putBoolean("auto_delete_install_file", this.isDeletCache)
					.commit();
		}
			break;
		case R.id.iv_update: {
			this.isUpdate = (!this.isUpdate);
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putBoolean("update_sorftware", this.isUpdate).commit();
		}
			break;
		case R.id.iv_wifi_auto_down: {
			this.isWifiAutoDown = (!this.isWifiAutoDown);
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putBoolean("wifi_auto_down", this.isWifiAutoDown).commit();
		}
			break;
		case R.id.btn_close_wifi: {
			WifiUtil.disconnectWifi();
			Toast.makeText(this, "操作已成功", Toast.LENGTH_SHORT).show();
		}
			break;
		case R.id.btn_forget_wifi: {
			WifiUtil.forgetWifiPassword();
			Toast.makeText(this, "操作已成功", Toast.LENGTH_SHORT).show();
		}
			break;
		case R.id.iv_disconnet_wifi: {
			this.isDisconnet = (!this.isDisconnet);
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putBoolean("disconnet_wifi", this.isDisconnet).commit();
		}
			break;
		case R.id.iv_forget_wifi: {
			this.isForget = (!this.isForget);
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putBoolean("forget_wifi", this.isForget).commit();
		}
			break;
		case R.id.iv_root_install: {
			// Without root the flag is left unchanged and only a message is shown.
			if (GlobalSetting.getInstance().hasRoot()) {
				this.isRootOpen = (!this.isRootOpen);
				((AlderoApplication) AlderoApplication.getContext())
						.getAppPreferences().edit()
						.putBoolean("root_auto_install", this.isRootOpen)
						.commit();
			} else {
				Util.markText(this, "未获得ROOT权限");
			}
		}
			break;
		case R.id.btn_delete: {
			// Deletes the SystemCache folder under the tool root folder, the FinalBitmap cache,
			// and the data handled by DataCleanManager. This runs on a new thread, so the click
			// returns at once.
			new Thread() {
				public void run() {
					Util.markText(PageSetting.this, "清除中");

					FileUtil.delete(new File(Tool.getRootFloder(
							PageSetting.this), "SystemCache"));
					FinalBitmap.create(PageSetting.this).clearCache();
					DataCleanManager.clean(PageSetting.this);
					Util.markText(PageSetting.this, "删除成功");
				}
			}.start();
		}
			break;
		}
		editor.commit();
		// Repaints every toggle from its flag, so the tapped one shows its new state.
		init();
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_setting);
		// Views must be found before init paints them, and initSwitch must load the flags before
		// init reads them.
		initView();
		initSwitch();
		init();
	}

	public void onDialogClick(int paramInt1, int paramInt2,
			Object paramObject) {
		// Dialog id 1 broadcasts CLEAR_FLOWRATE_DATA (4) through the private sendBroadcast; every
		// other id is ignored.
		switch (paramInt1) {
		case 1:
			sendBroadcast(CLEAR_FLOWRATE_DATA);
			break;
		default:
			break;
		}
	}

	public void onDialogClick(int paramInt1, int paramInt2,
			Object paramObject1, int paramInt3) {
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageSetting");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageSetting");
		MobclickAgent.onResume(this);
	}
}
