/*
 * Shared Glide entry points plus theme and window helpers. The background colour is cached in
 * static fields: the first getBackgroundColor reads the stored theme, and reloadTheme must be
 * called again after the theme in AppPrefs changes, or the old colour stays.
 * isTranslucentOrFloating and fixOrientation reach framework internals by reflection and return
 * false when that fails.
 */
package com.pridatra.catchtoy.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.helper.AppPrefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Image loading over Glide, the theme's background colour, and the window fixes of the themed
 * screens.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    /**
     * White until a theme is read.
     */
    private static int backgroundColor = Color.WHITE;
    /**
     * Set once reloadTheme completes, even when no theme is stored.
     */
    private static boolean themeLoaded;

    public static void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * Fetches the image into the cache, so a screen opened next shows it at once.
     */
    public static void preload(String url) {
        // Uses the application context, so the preload is not tied to any screen's lifecycle.
        Glide.with(AppContext.getInstance()).load(url).preload();
    }

    /**
     * Memory cache now (main thread), disk cache on a worker thread.
     */
    public static void clearCache() {
        final Glide glide = Glide.get(AppContext.getInstance());
        // Glide requires clearMemory on the main thread and clearDiskCache off it, which is why
        // the two are split.
        glide.clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }

    /**
     * Reads the stored theme again: the background colour is its start colour, white without a
     * theme.
     */
    public static void reloadTheme() {
        ThemeInfo theme = AppPrefs.getInstance().getAppTheme();
        // parseColor throws IllegalArgumentException on a start value it cannot read; themeLoaded
        // then stays false, so the next getBackgroundColor tries again.
        backgroundColor = theme != null ? Color.parseColor(theme.getColor_list().getStart()) : Color.WHITE;
        themeLoaded = true;
    }

    public static int getBackgroundColor() {
        if (!themeLoaded) {
            reloadTheme();
        }
        return backgroundColor;
    }

    /**
     * The status bar takes the colour ("#RRGGBB"); from API 21.
     */
    public static void setStatusBarColor(Activity activity, String color) {
        // setStatusBarColor exists only from API 21, so earlier versions leave the bar as it is;
        // the flag lets the window draw the bar's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * Whether the activity's window theme is translucent or floating, as Android 8.0 checks it
     * before refusing a fixed orientation.
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        boolean result = false;
        try {
            // The framework's Window styleable array is not in the public SDK, so it is fetched by
            // reflection.
            int[] styleable = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            TypedArray ta = activity.obtainStyledAttributes(styleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The method is static, so invoke gets null as its target.
            result = (boolean) m.invoke(null, ta);
            ta.recycle();
        } catch (Exception e) {
            // Any reflection failure is logged and answers false.
            Logger.error(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Clears the activity's requested orientation, so Android 8.0 does not throw for a
     * translucent screen. Returns whether it was cleared.
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            // mActivityInfo is the ActivityInfo this activity instance holds, so the change
            // affects only this instance, not the manifest.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return false;
    }
}
