/*
 * Builds WeChat SDK handles, each created on the application context and registered with WeChat
 * before it is returned. getWxApi creates one handle for APP_ID on first use and reuses it after
 * that, while getWxApiForAppId makes a new, uncached handle for any id on every call.
 */
package com.pridatra.catchtoy.helper;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat SDK handle, registered with the app's id (sign-in, share, pay) or with the id a
 * payment names.
 */
public class WxApiHolder {
    /**
     * The app's id registered with WeChat; the first commit does not carry it.
     */
    public static final String APP_ID = "WX_APP_ID";

    /**
     * Null until the first getWxApi call, which then keeps the handle for every later call.
     */
    private static IWXAPI wxApi;

    public static IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            wxApi = getWxApiForAppId(context, APP_ID);
        }
        return wxApi;
    }

    public static IWXAPI getWxApiForAppId(Context context, String appId) {
        // The application context keeps the handle from holding on to an activity; true asks the
        // SDK to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }
}
