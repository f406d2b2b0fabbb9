/*
 * Object exposed to page JavaScript; its annotated methods run on a WebView thread, not the main
 * thread. Each method only packs its command into an Intent and broadcasts it locally, and the
 * receiver does the actual work on the main thread.
 */
package com.pridatra.catchtoy.helper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.activity.WebActivity;

/**
 * What the web pages may ask of the app, as window.android. Each method hands its command to
 * WebActivity as the local broadcast com.pridatra.catchtoy.from.web with the extras type (the
 * command, WebActivity.MSG_*) and message (its argument).
 */
public class JsBridge {
    /**
     * Receivers must register for exactly this action through LocalBroadcastManager; a receiver
     * registered with the system never sees these broadcasts.
     */
    public static final String ACTION_FROM_WEB = "com.pridatra.catchtoy.from.web";

    /** Opens WeChat with the text (e.g. an account to follow) on the clipboard. */
    @JavascriptInterface
    public void openWeChat(String text) {
        send(WebActivity.MSG_OPEN_WECHAT, text);
    }

    /** Joins the QQ group of this key. */
    @JavascriptInterface
    public void joinQQGroup(String key) {
        send(WebActivity.MSG_OPEN_QQ_QR, key);
    }

    @JavascriptInterface
    public void sendEmail(String address) {
        send(WebActivity.MSG_SEND_EMAIL, address);
    }

    /** Opens a QQ chat with this number. */
    @JavascriptInterface
    public void openQQChat(String number) {
        send(WebActivity.MSG_OPEN_QQ_CHAT, number);
    }

    /** Opens an app screen: "toCode;toData", as an ActivityInfo. */
    @JavascriptInterface
    public void showActivity(String codeAndData) {
        send(WebActivity.MSG_SHOW_ACTIVITY, codeAndData);
    }

    /** Pays with WeChat: the server's charge reply {code, info, data: WeChatPayInfo}. */
    @JavascriptInterface
    public void weChatPay(String reply) {
        send(WebActivity.MSG_WECHAT_PAY, reply);
    }

    /** Pays with Alipay: the server's charge reply {code, info, data: {orderString}}. */
    @JavascriptInterface
    public void aliPay(String reply) {
        send(WebActivity.MSG_ALI_PAY, reply);
    }

    @JavascriptInterface
    public void openUrl(String url) {
        send(WebActivity.MSG_OPEN_URL, url);
    }

    /** Opens this app's page in the app market. */
    @JavascriptInterface
    public void openMarket() {
        // The command takes no argument, so an empty message is sent to keep the extras uniform.
        send(WebActivity.MSG_OPEN_MARKET, "");
    }

    /** Shares: ShareInfo JSON {image, platform, type}. */
    @JavascriptInterface
    public void share(String shareInfo) {
        send(WebActivity.MSG_SHARE, shareInfo);
    }

    /** Copies the text to the clipboard. */
    @JavascriptInterface
    public void copyText(String text) {
        send(WebActivity.MSG_COPY_TEXT, text);
    }

    /**
     * The broadcast stays inside this process, and if no receiver is registered at that moment the
     * command is dropped.
     */
    private void send(int type, String message) {
        Intent intent = new Intent(ACTION_FROM_WEB);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        // The application context is used, so the bridge holds no reference to an Activity.
        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);
    }
}
