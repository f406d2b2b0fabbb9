/*
 * Builds and posts system notifications from a process-wide singleton, and separately shows a
 * short in-activity banner of text and image messages. showNotification dispatches by type: push
 * messages go through showPushNotification, which either builds at once or waits for an image
 * download, while app notifications are built by createAppNotification and posted under id 1.
 * Every notification uses the notification_come_in custom layout with a title, text, large icon
 * and HH:mm stamp, and on Android O or later it first creates its channel. showMessages fills a
 * LinearLayout with one view per message, slides it in and hides it again after three seconds.
 */
package com.pridatra.catchtoy.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.MainActivity2;
import com.pridatra.catchtoy.activity.StartActivity;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.Logger;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    private static NotificationHelper instance;
    /**
     * Only the context from the first getInstance call is stored; contexts passed on later calls
     * are ignored.
     */
    private Context context;

    /**
     * These are the type codes for showNotification. TYPE_APP also serves as the notification id
     * in postNotification, while push notifications always post with id 0.
     */
    public static final int TYPE_PUSH = 0;
    public static final int TYPE_APP = 1;

    /**
     * On Android O and later these ids also serve as the channel names shown to the user.
     */
    public static final String APP_CHANNEL_ID = "PANDAAPPCHANNEL";
    public static final String PUSH_CHANNEL_ID = "PANDAPUSHCHANNEL";

    private NotificationHelper(Context ctx) {
        context = ctx;
    }

    public static NotificationHelper getInstance(Context ctx) {
        // Locking on the class ensures that only one instance is created, even when several
        // threads make the first call at the same time.
        synchronized (NotificationHelper.class) {
            if (instance == null) {
                instance = new NotificationHelper(ctx);
            }
            return instance;
        }
    }

    /**
     * uMessage is read only on the TYPE_PUSH path, and the TYPE_APP path never touches it.
     */
    public void showNotification(int type, UMessage uMessage) {
        // The default label sits between the cases, but every case ends with break, so the order
        // makes no difference. For example, type 5 logs an error and posts nothing.
        switch (type) {
            case TYPE_PUSH:
                showPushNotification(uMessage);
                break;
            default:
                Logger.error(TAG, "Unknown type of notification!");
                break;
            case TYPE_APP:
                // Posting under id 1 replaces any app notification already showing rather than
                // adding a second one.
                postNotification(TYPE_APP, createAppNotification());
                break;
        }
    }

    private void postNotification(int id, Notification notification) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notify with an id that is already showing updates that notification in place.
        notificationManager.notify(id, notification);
    }

    /**
     * With a null or empty image URL the notification is built at once with the launcher icon and
     * opens StartActivity. Otherwise nothing is posted until the image is ready or has failed, and a
     * tap opens MainActivity2. Both paths post with id 0.
     */
    public void showPushNotification(UMessage msg) {
        if (TextUtils.isEmpty(msg.img)) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            // Calling createNotificationChannel again with an existing id does not create a
            // duplicate, so this can safely run on every push.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(PUSH_CHANNEL_ID,
                        PUSH_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID);
            } else {
                // Below Android O the builder is created without a channel id.
                builder = new NotificationCompat.Builder(context);
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_come_in);
            remoteViews.setTextViewText(R.id.notification_title, msg.title);
            remoteViews.setTextViewText(R.id.notification_text, msg.text);
            remoteViews.setImageViewBitmap(R.id.notification_large_icon,
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            // The stamp records when the notification was built, in the device locale's 24-hour
            // form, for example 14:05.
            remoteViews.setTextViewText(R.id.time_stamp,
                    new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));

            builder.setContent(remoteViews);

            builder.setAutoCancel(true);
            builder.setTicker(msg.ticker);
            // DEFAULT_ALL asks for the system's default sound, vibration and lights.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            // From Lollipop on, small icons are drawn as white silhouettes, so older versions get
            // a separate colored asset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.mipmap.ic_small_icon);
            } else {
                builder.setSmallIcon(R.mipmap.ic_small_icon_color);
            }
            builder.setTicker(msg.ticker);

            Notification notification = builder.build();
            notification.contentView = remoteViews;
            // Assigning flags replaces everything the builder set, leaving FLAG_AUTO_CANCEL as the
            // only flag.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            //创建一个Intent跳转到StartActivity
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, StartActivity.class);
            //给intent添加一些数据
            Bundle bundle = new Bundle();
            // msg.custom travels under the key push_data for the opened activity to read.
            bundle.putString("push_data", msg.custom);
            notificationIntent.putExtras(bundle);

            //FLAG_ACTIVITY_NEW_TASK：在新栈中开启
            //FLAG_ACTIVITY_CLEAR_TOP：如果要开启的Activity在栈中已经有存在的实例，则销毁该Activity之上的所有Activity
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //产生随机的requestCode
            Random random = new Random();
            // A random request code gives each push its own PendingIntent, so FLAG_UPDATE_CURRENT
            // does not overwrite the extras of an earlier push's intent. Two pushes that draw the
            // same value would still share one intent.
            int requestCode = random.nextInt();

            notification.contentIntent = PendingIntent.getActivity(context, requestCode,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Because the id is fixed at 0, each new push replaces the one already on screen.
            notificationManager.notify(0, notification);
        } else {
            // Loaded as a bitmap, which an animated image gives too (its first frame).
            Glide.with(context).asBitmap().load(msg.img).into(new SimpleTarget<Bitmap>() {

                // Glide delivers this callback on the main thread once the bitmap is decoded.
                @Override
                public void onResourceReady(Bitmap resource,
                                            com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    // In this branch the push is posted only from these callbacks.
                    showPushNotificationWithIcon(resource, transition);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // An image that fails to load leaves the launcher icon in its place.
                    showPushNotificationWithIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher), null);
                }

                // Builds the same notification as the image-less branch, with two differences: the
                // large icon is the given bitmap, and a tap opens MainActivity2.
                public void showPushNotificationWithIcon(Bitmap resource,
                                                         com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(PUSH_CHANNEL_ID,
                                PUSH_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                        notificationChannel.setLightColor(Color.GREEN);
                        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        notificationManager.createNotificationChannel(notificationChannel);
                        builder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID);
                    } else {
                        builder = new NotificationCompat.Builder(context);
                    }
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_come_in);
                    remoteViews.setTextViewText(R.id.notification_title, msg.title);
                    remoteViews.setTextViewText(R.id.notification_text, msg.text);
                    // This is either the downloaded bitmap or, after a failed load, the decoded
                    // launcher icon.
                    remoteViews.setImageViewBitmap(R.id.notification_large_icon, resource);
                    remoteViews.setTextViewText(R.id.time_stamp,
                            new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
                    builder.setContent(remoteViews);

                    builder.setAutoCancel(true);
                    builder.setTicker(msg.ticker);
                    builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.setSmallIcon(R.mipmap.ic_small_icon);
                    } else {
                        builder.setSmallIcon(R.mipmap.ic_small_icon_color);
                    }
                    builder.setTicker(msg.ticker);

                    Notification notification = builder.build();
                    notification.contentView = remoteViews;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    //创建一个Intent跳转到MainActivity2
                    Intent notificationIntent = new Intent();
                    notificationIntent.setClass(context, MainActivity2.class);
                    //给intent添加一些数据
                    Bundle bundle = new Bundle();
                    // The payload uses the same key as the image-less branch, so both target
                    // activities read it the same way.
                    bundle.putString("push_data", msg.custom);
                    notificationIntent.putExtras(bundle);

                    //FLAG_ACTIVITY_NEW_TASK：在新栈中开启
                    //FLAG_ACTIVITY_CLEAR_TOP：如果要开启的Activity在栈中已经有存在的实例，则销毁该Activity之上的所有Activity
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    //产生随机的requestCode
                    Random random = new Random();
                    // The random request code keeps this push's extras apart from earlier ones, as
                    // in the image-less branch.
                    int requestCode = random.nextInt();

                    notification.contentIntent = PendingIntent.getActivity(context, requestCode,
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // This runs only after the download finishes. A slow image can therefore
                    // arrive after a later image-less push and replace it under the shared id 0.
                    notificationManager.notify(0, notification);
                }
            });
        }
    }

    /**
     * Builds the notification without posting it; showNotification hands the result to
     * postNotification.
     */
    private Notification createAppNotification() {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(APP_CHANNEL_ID,
                    APP_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, APP_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_come_in);
        remoteViews.setImageViewBitmap(R.id.notification_large_icon,
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        remoteViews.setTextViewText(R.id.time_stamp,
                new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        // Title and text come from string resources, not from any push payload.
        remoteViews.setTextViewText(R.id.notification_title, context.getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.notification_text, context.getString(R.string.notification_come_in_content));

        builder.setContent(remoteViews);

        builder.setAutoCancel(true);
        // The builder sets this ticker directly from a literal rather than from a resource.
        builder.setTicker("宝宝心里苦...");
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_small_icon);
        } else {
            builder.setSmallIcon(R.mipmap.ic_small_icon_color);
        }
        Intent activityIntent = new Intent(context, MainActivity2.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 is fixed, so every call reuses the same PendingIntent and
        // FLAG_UPDATE_CURRENT refreshes it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // flags is not overwritten here, so the builder's setAutoCancel(true) stays in effect.
        notification.contentView = remoteViews;
        return notification;
    }

    /**
     * Creates views and starts animations, so it has to run on the UI thread. It returns without
     * touching the container if the activity is finishing or already destroyed.
     */
    public void showMessages(BaseActivity activity, NotificationData data, LinearLayout container) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // The container is cleared and hidden first so that it shows only this batch. A hide
        // scheduled by an earlier call still runs on its own timer.
        container.removeAllViews();
        container.setVisibility(View.GONE);
        List<NotificationData.MessageBean> messages = data.getMessage();
        for (int i = 0; i < messages.size(); i++) {
            NotificationData.MessageBean bean = data.getMessage().get(i);
            int startMargin = 0;
            int endMargin = 0;
            // Margins give 8dp at the outer ends and 2dp between items. For three messages the
            // start margins are 8, 2 and 2 dp, and only the last item gets an 8dp end margin. A
            // single message takes the i == 0 branch, so it gets no end margin.
            if (i == 0) {
                startMargin = CommonUtils.dpToPx(activity, 8.0F);
            } else if (i == messages.size()-1) {
                startMargin = CommonUtils.dpToPx(activity, 2.0F);
                endMargin = CommonUtils.dpToPx(activity, 8.0F);
            } else {
                startMargin = CommonUtils.dpToPx(activity, 2.0F);
            }
            // Types other than 0, 1 and 2 add no view, but the banner is still shown.
            switch (bean.getType()) {
                case 0:
                    // text
                    TextView textView = new TextView(activity);
                    textView.setText(bean.getContent());
                    textView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                    // setTextSize with one argument uses sp units.
                    textView.setTextSize(14);
                    textView.setSingleLine(true);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    textParams.gravity = Gravity.CENTER_VERTICAL;
                    textParams.setMargins(startMargin, 0, endMargin, 0);
                    container.addView(textView, textParams);
                    break;
                // For type 1 the content is an image URL. It is preloaded through the application
                // context, then shown in a fixed 25dp square by CommonUtils.loadImageFit.
                case 1:
                    // image
                    Glide.with(activity.getApplicationContext())
                            .load(bean.getContent()).preload();
                    ImageView imageView = new ImageView(activity);
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    imageParams.height = CommonUtils.dpToPx(activity, 25.0F);
                    imageParams.width = CommonUtils.dpToPx(activity, 25.0F);
                    imageParams.setMargins(startMargin, 0, endMargin, 0);
                    imageParams.gravity = Gravity.CENTER_VERTICAL;
                    container.addView(imageView, imageParams);
                    CommonUtils.loadImageFit(activity, bean.getContent(), imageView);
                    break;
                // Type 2 is laid out like type 1, but the URL is loaded straight into the view by
                // Glide, tied to the application rather than the activity.
                case 2:
                    Glide.with(activity.getApplication())
                            .load(bean.getContent()).preload();
                    ImageView svgaView = new ImageView(activity);
                    LinearLayout.LayoutParams svgaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    svgaParams.setMargins(startMargin, 0, endMargin, 0);
                    svgaParams.height = CommonUtils.dpToPx(activity, 25.0F);
                    svgaParams.width = CommonUtils.dpToPx(activity, 25.0F);
                    svgaParams.gravity = Gravity.CENTER_VERTICAL;
                    container.addView(svgaView, svgaParams);
                    Glide.with(activity.getApplication())
                            .load(bean.getContent()).into(svgaView);
                    break;
            }
        }
        // Repeats the entry check before animating. This runs even when the message list is empty,
        // in which case an empty container slides in.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            Animation slideIn = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                    R.anim.in_left);
            container.startAnimation(slideIn);
            container.setVisibility(View.VISIBLE);
            // Starts the slide-out 3000 ms after the slide-in begins. The check inside skips it if
            // the activity was closed in the meantime.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        Animation slideOut = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                                R.anim.out_left);
                        container.startAnimation(slideOut);
                        container.setVisibility(View.GONE);
                    }
                }
            }, 3000);
        }
    }
}
