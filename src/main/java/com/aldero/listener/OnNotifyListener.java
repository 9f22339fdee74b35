package com.aldero.listener;

/**
 * WiFi改变之后的通知 
 */
public interface OnNotifyListener {
    /**
     * wifi状态改变 
     */
    public abstract void onWifiChange();
}
