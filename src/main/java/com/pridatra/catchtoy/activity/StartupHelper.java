/*
 * Guards a single receiver registration with a static flag, so later init calls return at once and
 * only one receiver ever answers the broadcast.
 */
package com.pridatra.catchtoy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.helper.NotificationHelper;

/**
 * Home's set-up, done once per process: the exit broadcast Home sends on leaving the app posts
 * the app's "come back" notification.
 */
public class StartupHelper {
    public static final String ACTION_COME_IN_NOTIFICATION = "com.pridatra.catchtoy.COME_NI_NOTIFICATION";

    /**
     * Static and never reset, so it lasts as long as the class is loaded; it is not volatile and
     * not locked.
     */
    private static boolean initialized;

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        final AppContext app = AppContext.getInstance();
        // Registered on the application context and never unregistered, so the receiver lasts for
        // the whole process and holds no activity.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // TYPE_APP is shown with a null message; only the push path passes one.
                NotificationHelper.getInstance(app).showNotification(NotificationHelper.TYPE_APP, null);
            }
        }, new IntentFilter(ACTION_COME_IN_NOTIFICATION));
    }
}
