/*
 * Holds the process's Application object behind a static getter and, once
 * registerLifecycleListener has run, counts started activities: the 0-to-1 step asks WSManager to
 * reconnect and the 1-to-0 step only logs.
 */
package com.pridatra.catchtoy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.umeng.UmengUtil;
import com.pridatra.catchtoy.util.Logger;

/**
 * The application: created first, it holds the process-wide context.
 */
public class AppContext extends Application {
    private static final String TAG = "AppContext";
    private static AppContext instance;

    private boolean lifecycleRegistered;
    /**
     * Started activities: 0 while the app is in the background.
     */
    private int startedActivities;

    /**
     * Returns null until onCreate has run.
     */
    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before UmengUtil.init, so getInstance already answers inside anything that call
        // reaches.
        instance = this;
        UmengUtil.init(this);
    }

    /**
     * Follows the app between foreground and background. Registers once, however often it is
     * called.
     */
    public void registerLifecycleListener() {
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old count, so 0 means no activity was visible
                // and this start brings the app forward.
                if (startedActivities++ == 0) {
                    onAppForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Moving from one activity to another starts the new one before the old one stops,
                // so the count goes 1, 2, 1 and does not reach 0.
                if (--startedActivities == 0) {
                    onAppBackground();
                }
            }

            // Only starts and stops move the count; the interface requires these other callbacks,
            // and they do nothing.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Back in the foreground: the websocket comes back if it dropped meanwhile. */
    private void onAppForeground() {
        Logger.info(TAG, "App in the foreground");
        // Runs on every return to the foreground, including the first activity start after
        // registration.
        WSManager.getInstance().reconnect();
    }

    private void onAppBackground() {
        Logger.info(TAG, "App in the background");
    }
}
