/*
 * Creates the Tencent handle on first request and hands back the same one afterwards.
 */
package com.pridatra.catchtoy.helper;

import android.content.Context;

import com.tencent.tauth.Tencent;

/**
 * The QQ SDK handle, for QQ sign-in.
 */
public class ShareHelper {
    /**
     * The app's id registered with QQ Connect; the first commit does not carry it.
     */
    public static final String QQ_APP_ID = "QQ_APP_ID";

    private static Tencent tencent;

    public static Tencent getTencent(Context context) {
        if (tencent == null) {
            // The application context is kept instead of the caller's, so the shared handle holds
            // no Activity.
            tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
        }
        return tencent;
    }
}
