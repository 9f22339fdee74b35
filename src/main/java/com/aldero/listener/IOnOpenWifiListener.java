/*
 * No-argument callback interface whose single method is openWifi.
 */
package com.aldero.listener;

public interface IOnOpenWifiListener {
    public void openWifi();
}
