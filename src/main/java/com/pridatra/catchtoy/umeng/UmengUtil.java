/*
 * Thin wrappers over MobclickAgent. The activity and page calls pass straight through, each
 * payment event sends a one-entry map under its own event id, and getChannel reads the channel
 * from the app's manifest meta-data. trackPayExtData and recordAlipayPayment report with the
 * context stored by init, so init must run before them.
 */
package com.pridatra.catchtoy.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pridatra.catchtoy.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng analytics: sessions, pages and the payment events, and the install channel.
 */
public class UmengUtil {
    /**
     * The channel is the manifest meta-data of this name.
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * The application context, so no activity is held; null until init runs.
     */
    private static Context context;

    /**
     * Keeps the application context the events without a context are reported with.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    /**
     * extData of a paid WeChat order ("appId;partnerId").
     */
    public static void trackPayExtData(String extData) {
        // Reports with the stored context, which is null if init has not run yet.
        MobclickAgent.onEvent(context, "wxPayExtData", event("extData", extData));
    }

    /**
     * A WeChat payment's outcome by name ("OK", "ERR_USER_CANCEL", ...).
     */
    public static void trackPayResult(Context ctx, String result) {
        // Unlike the other two payment events, this one reports with the caller's context.
        MobclickAgent.onEvent(ctx, "wxPayResult", event("result", result));
    }

    /**
     * The Alipay SDK's result text of a paid order.
     */
    public static void recordAlipayPayment(String result) {
        MobclickAgent.onEvent(context, "aliPayResult", event("result", result));
    }

    /**
     * The install channel; "" when the manifest names none.
     */
    public static String getChannel() {
        AppContext app = AppContext.getInstance();
        try {
            // metaData is null when the manifest declares no meta-data at all, which also gives
            // "".
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString(CHANNEL_KEY, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A fresh map per event with one key, e.g. event("result", "OK") gives {result=OK}.
     */
    private static Map<String, String> event(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
