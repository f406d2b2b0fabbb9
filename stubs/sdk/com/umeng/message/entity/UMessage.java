/* Stand-in for the Umeng push SDK's UMessage: one push message as the app's handler receives it. */
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    /** Image URL shown with the notification, or empty. */
    public String img;
    /** The app's own payload. */
    public String custom;
}
