/*
 * Single callback handing an Intent to implementers through onRecevieNesTips.
 */
package com.aldero.listener;

import android.content.Intent;

public interface IOnReceiveNewTips {
    public void onRecevieNesTips(Intent intent);
}
