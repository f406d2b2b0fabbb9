/*
 * Static wrappers over android.util.Log at four levels, plus a check for a debuggable build. Every
 * message goes through String.valueOf, so a null message is logged as the text "null" and the call
 * does not fail.
 */
package com.pridatra.catchtoy.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.pridatra.catchtoy.AppContext;

/**
 * Log wrapper. Messages may be null (callers pass e.getMessage()).
 */
public class Logger {

    public static boolean isDebug() {
        AppContext app = AppContext.getInstance();
        // This is false while AppContext has no instance yet.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
