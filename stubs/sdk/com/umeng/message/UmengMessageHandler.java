/* Stand-in for the Umeng push SDK's UmengMessageHandler: the app subclasses it to show pushed messages. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /**
     * Empty here; the SDK's handler builds and shows the notification.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
