/*
 * Stand-in for the Umeng push SDK's PushAgent. There is no push channel: deliver(UMessage) is
 * where a message arrives (a test calls it), and it goes to the registered handler.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler handler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.handler = handler;
    }

    /** A pushed message arrives: the handler gets it, as a notification message. */
    public void deliver(UMessage msg) {
        if (handler != null) {
            handler.dealWithNotificationMessage(context, msg);
        }
    }
}
