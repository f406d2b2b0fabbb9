/*
 * Static helpers shared by the screens. dispatchActivityInfo maps an ActivityInfo's toCode to
 * WebActivity, a play room or RechargeActivity, and the open methods start WebActivity on fixed
 * server pages or the configured pay address. Images load through Glide, and getPathFromUri turns
 * picked Uris into file paths through the content resolver. init must run before sendAction, which
 * uses the stored application context.
 */
package com.pridatra.catchtoy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.ProfileActivity;
import com.pridatra.catchtoy.activity.RechargeActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.widget.ToyAdapter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sizes, images, times, the in-app jumps of an ActivityInfo and the web pages the app opens.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * ActivityInfo.toCode: the screen a banner, popup, push, web page or start ad opens; toData
     * is its argument.
     */
    public static final int TO_WEB = 1;           // toData: the page's URL (title: the page title)
    public static final int TO_ROOM = 2;          // toData: the room id
    public static final int TO_RECHARGE = 3;      // the recharge screen

    /**
     * The second back press within this many ms exits.
     */
    private static final long EXIT_INTERVAL = 2000;

    /**
     * The application context for sendAction; null until init runs.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int dpToPx(Context ctx, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which
        // becomes 5 instead of being truncated to 4.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when more than the exit interval has passed since lastTime (a back press).
     */
    public static boolean isIntervalExpired(long lastTime) {
        // The check is strictly greater, so exactly 2000 ms is not yet expired; 1500 ms after
        // lastTime gives false and 2500 ms gives true.
        return System.currentTimeMillis() - lastTime > EXIT_INTERVAL;
    }

    /**
     * Opens the screen info.toCode names; unknown codes are only logged.
     */
    public static void dispatchActivityInfo(BaseActivity activity, ActivityInfo info) {
        switch (info.getToCode()) {
            case TO_WEB:
                WebActivity.start(activity, 0, info.getTitle(), info.getToData());
                break;
            case TO_ROOM:
                ToyAdapter.openPlayRoom(info.getToData());
                break;
            case TO_RECHARGE:
                RechargeActivity.start(activity, TO_RECHARGE);
                break;
            default:
                Logger.info(TAG, "No screen for toCode " + info.getToCode());
                break;
        }
    }

    /**
     * The recharge page: the pay address the server configured (the one Profile opens).
     */
    public static void openRechargeWeb(Activity activity) {
        // The address is the payAddress ApiClient stored from the last app/config reply.
        WebActivity.start(activity, ProfileActivity.RECHARGE_WEB_TYPE, activity.getString(R.string.recharge_title),
                UserSessionManager.getInstance().getPayAddress());
    }

    public static void openUserAgreement(Activity activity) {
        // BASE_URL is read at each call, so a changed base is picked up.
        WebActivity.start(activity, 0, activity.getString(R.string.user_agreement_title),
                AppSettings.BASE_URL + "appv1/web/agreement");
    }

    public static void openPrivacyPolicy(Activity activity) {
        WebActivity.start(activity, 0, activity.getString(R.string.privacy_policy_title),
                AppSettings.BASE_URL + "appv1/web/privacy");
    }

    /**
     * Scales the image to fit inside the view.
     */
    public static void loadImageFit(Context ctx, String url, ImageView view) {
        Glide.with(ctx).load(url).apply(new RequestOptions().fitCenter()).into(view);
    }

    /**
     * A drawable or mipmap (an animated GIF plays).
     */
    public static void loadResourceImage(Context ctx, int resId, ImageView view) {
        Glide.with(ctx).load(resId).into(view);
    }

    /**
     * Tied to the fragment's lifecycle.
     */
    public static void loadImageForFragment(Fragment fragment, String url, ImageView view) {
        // Glide.with(fragment) pauses the load when the fragment stops and clears it when the
        // fragment is destroyed.
        Glide.with(fragment).load(url).into(view);
    }

    /**
     * Epoch seconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatTimestamp(long seconds) {
        // Seconds are multiplied by 1000 into the milliseconds Date expects; a new formatter is
        // made per call, since SimpleDateFormat is not thread-safe, and it uses the device's time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * MD5 of the text, 32 lower-case hex digits.
     */
    public static String hashString(String text) {
        try {
            // The checked exceptions of the algorithm and charset lookups are rethrown as
            // IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 reads the digest as a positive number, and %032x pads leading zeros, so a
            // digest starting with byte 0x0a keeps its leading 0 and the result is always 32
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Broadcasts the action in the app and returns once its receivers have run.
     */
    public static void sendAction(String action) {
        // sendBroadcastSync runs the receivers on this thread before it returns.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(action));
    }

    /**
     * The file path behind a picked content Uri (documents of the media or external storage
     * providers, content and file Uris); null when the provider keeps no file path.
     */
    public static String getPathFromUri(Context ctx, Uri uri) {
        if (DocumentsContract.isDocumentUri(ctx, uri)) {
            // Document ids have the form "type:rest", e.g. "image:42" or "primary:DCIM/a.jpg".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // For external storage, the part after the colon is the path under the primary
                // storage root, e.g. "primary:DCIM/a.jpg" gives root/DCIM/a.jpg; the volume name
                // before the colon is ignored.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            // A media document names its table; any type other than video or audio is looked up
            // among images.
            Uri table = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Here split[1] is the row id in that table.
            return queryPath(ctx, table, "_id=?", new String[]{split[1]});
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other Uri is queried directly for its DATA column.
        return queryPath(ctx, uri, null, null);
    }

    private static String queryPath(Context ctx, Uri uri, String selection, String[] args) {
        // Only the DATA column is requested; a null cursor means the provider could not answer.
        Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Returns the first row's DATA, or null for an empty result; finally closes the cursor
            // on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
