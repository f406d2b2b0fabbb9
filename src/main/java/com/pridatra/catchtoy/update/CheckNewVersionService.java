/*
 * Puts the service in the foreground on Android O and later, then starts the version check.
 * Because onStartCommand runs on the main thread, ApiClient sends the request in the background
 * and delivers the callback back on the main thread. Success and failure both stop the service
 * with this start's startId, so a start that arrived in the meantime keeps it running.
 * START_NOT_STICKY means a killed service is not restarted to repeat the check.
 */
package com.pridatra.catchtoy.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.Logger;

/**
 * Asks the server for the latest version and records it for UpdateUtil, then stops. From Android
 * O it is started with startForegroundService, so it shows its notification while it runs.
 */
public class CheckNewVersionService extends Service {
    private static final String TAG = "CheckNewVersionService";
    /**
     * Created again on each start; createNotificationChannel with an id that already exists does
     * not add a second channel.
     */
    private static final String CHANNEL_ID = "PANDAUPDATECHANNEL";
    private static final int NOTIFICATION_ID = 2;

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW));
            // startForeground must follow startForegroundService soon after, and on O it needs the
            // channel created just above.
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_small_icon)
                    .setContentTitle(getString(R.string.update_checking))
                    .build());
        }
        ApiClient.checkVersion(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // data: {versionCode, versionName, force (1 = must install), url (the APK)}
                JsonObject version = new JsonParser().parse(data).getAsJsonObject();
                // force arrives as a number, and only 1 marks the update as required.
                UpdateUtil.saveNewVersion(version.get("versionCode").getAsInt(),
                        version.get("versionName").getAsString(),
                        version.get("force").getAsInt() == 1,
                        version.get("url").getAsString());
                stopSelf(startId);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.warn(TAG, message);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
