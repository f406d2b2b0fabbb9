/* Stand-in for the WeChat OpenSDK's IWXAPI: the app's handle on WeChat, made by WXAPIFactory. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to WeChat, which answers by starting the app's wxapi entry screen. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer back from the entry screen's Intent and hands it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
