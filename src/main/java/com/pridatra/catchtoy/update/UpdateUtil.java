/*
 * Keeps the latest version in AppPrefs as four strings under fixed keys. saveNewVersion writes
 * them from the service's reply, and the other methods read them back. A recorded version counts
 * as new only against the installed versionCode, so the entry stops counting once that version is
 * installed.
 */
package com.pridatra.catchtoy.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.helper.AppPrefs;

/**
 * The latest version as CheckNewVersionService last heard it from the server, compared with the
 * installed one.
 */
public class UpdateUtil {
    private static final String KEY_CODE = "new_version_code";
    private static final String KEY_NAME = "new_version_name";
    private static final String KEY_FORCE = "new_version_force";
    private static final String KEY_URL = "new_version_url";

    public static int getVersionCode() {
        AppContext app = AppContext.getInstance();
        try {
            // The installed versionCode; when the package lookup fails this returns 0, so any
            // recorded version counts as newer.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Records the server's latest version: code, name, whether it is forced, and the APK's URL.
     */
    static void saveNewVersion(int code, String name, boolean force, String url) {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setString(KEY_CODE, String.valueOf(code));
        prefs.setString(KEY_NAME, name);
        // Stored as "1" or "0", which isUpdateRequired compares as text.
        prefs.setString(KEY_FORCE, force ? "1" : "0");
        prefs.setString(KEY_URL, url);
    }

    /**
     * True when the recorded version is newer than the installed one.
     */
    public static boolean hasNewVersion() {
        String code = AppPrefs.getInstance().getString(KEY_CODE);
        // Nothing recorded means no update; e.g. a recorded "12" against installed 11 gives true,
        // and against 12 gives false.
        return !TextUtils.isEmpty(code) && Integer.parseInt(code) > getVersionCode();
    }

    /**
     * True when the newer version must be installed before the app may be used.
     */
    public static boolean isUpdateRequired() {
        return hasNewVersion() && "1".equals(AppPrefs.getInstance().getString(KEY_FORCE));
    }

    public static String getNewVersionName() {
        return AppPrefs.getInstance().getString(KEY_NAME);
    }

    /**
     * Opens the new APK's download URL; the system downloads it and offers to install it.
     */
    public static void installApk(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPrefs.getInstance().getString(KEY_URL))));
    }
}
