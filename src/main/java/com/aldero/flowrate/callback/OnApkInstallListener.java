package com.aldero.flowrate.callback;

/**
 * 应用安装.
 */
public interface OnApkInstallListener {
	/**
	 * installFlag and uninstallFlag pass the caller's flag back unchanged.
	 */
	public void onApkInstallSuccess(String packStr, String apkFilePath,int commandId, int installFlag);
	public void onApkUninstallSuccess(String packStr, int uninstallFlag);
}
