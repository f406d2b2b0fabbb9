/*
 * Installs on the push agent a message handler that passes each notification message to
 * NotificationHelper as TYPE_PUSH, together with the message itself.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * The start's set-up of Umeng push, run by StartActivity: the push handler shows each pushed
 * message as a notification. Running it again sets the same handler up.
 */
public class StartupTask {

    public static void run() {
        // Each call gives the agent a new anonymous handler in place of the old one.
        PushAgent.getInstance(AppContext.getInstance()).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Uses the context the callback supplies, not the application instance captured at
                // run time.
                NotificationHelper.getInstance(context).showNotification(NotificationHelper.TYPE_PUSH, msg);
            }
        });
    }
}
