/*
 * Callback passing a header string through onHeadChange.
 */
package com.aldero.listener;

public interface BannerHeadListener {
    void onHeadChange(String header);
}
