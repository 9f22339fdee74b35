package com.aldero.coolhu;

/**
 * The web page of a push message (type 6): NotificationBroadCast sends its URL as webview_url.
 */
public class PageJPushWebView extends PageWebView {
}
