/*
 * Callbacks reporting APK install, move and uninstall results to implementers.
 */
package com.aldero.listener;

public interface OnApkInstallListener {
    public void onApkInstallSuccess(String pkgName, String path, int installFlag, int pos);
    public void onApkMoveSuccess(String path, int repeatFlag);
    public void onApkUninstallSuccess(String pakgename, int position);
}
