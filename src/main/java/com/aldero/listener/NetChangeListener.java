/*
 * Callback passing an int network state through onNetChange.
 */
package com.aldero.listener;

public interface NetChangeListener {
    public void onNetChange(int state);
}
