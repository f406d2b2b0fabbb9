package com.pridatra.catchtoy;

import android.app.Application;

/**
 * The application: created first, it holds the process-wide context.
 */
public class AppContext extends Application {
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
