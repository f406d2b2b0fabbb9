/*
 * Starts the blocking Alipay payment on a new thread and reports through the caller's Handler. The
 * message's what is SDK_PAY_FLAG, so handleMessage can tell the payment result apart from its
 * other messages.
 */
package com.pridatra.catchtoy.pay.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays a server-signed Alipay order. The SDK call blocks, so it runs on a worker thread; its
 * result (a Map with resultStatus, result and memo) comes to the handler as Message.obj.
 */
public class AliPayHelper {
    public static final int SDK_PAY_FLAG = 1;

    public static void pay(final Activity activity, final String orderInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true lets the SDK show its loading indicator while the payment runs.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }
}
