/*
 * Single callback receiving an Intent through onUpgradeState.
 */
package com.aldero.listener;

import android.content.Intent;

/**
 * 升级状态回调接口 
 */

public interface IOnUpgradeListener {
    public void onUpgradeState(Intent intent);
}
