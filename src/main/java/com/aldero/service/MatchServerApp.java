/*
 * Collects the device's installed app list with Tool.getDeviceApp on the IntentService worker
 * thread and hands it to HttpTool.getServerAppList for matching on the server; the intent's
 * contents are not read.
 */
package com.aldero.service;

import android.app.IntentService;
import android.content.Intent;

import com.aldero.util.HttpTool;
import com.aldero.util.Tool;

import java.util.ArrayList;

/**
 * 匹配服务，将本机应用列表提交服务器匹配。
 */
public class MatchServerApp extends IntentService {

    public MatchServerApp() {
        super("MatchServerApp");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList deviceApplist = (ArrayList) Tool.getDeviceApp(getApplicationContext(), true);
        HttpTool.getServerAppList(deviceApplist);
    }
}
