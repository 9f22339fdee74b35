/*
 * Single callback delivering an Intent through onRouterObtainImei.
 */
package com.aldero.listener;

import android.content.Intent;

/**
 * 路由器imei获取监听 
 */

public interface IOnRouterObtainImeiListener {
    public void onRouterObtainImei(Intent intent);
}
