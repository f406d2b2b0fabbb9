/*
 * Singleton facade over AppPrefs for home's settings, cached activities and theme, adding two keys
 * of its own to the same preferences file.
 */
package com.pridatra.catchtoy.helper;

import com.pridatra.catchtoy.bean.ThemeInfo;

/**
 * Home's stored values. It keeps them in AppPrefs, so both read the same theme.
 */
public class PreferenceHelper {

    /**
     * Must not match any of AppPrefs's keys, since both classes write to the same file.
     */
    private static final String KEY_SETTINGS = "settings";
    private static final String KEY_ACTIVITIES = "cached_activities";

    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    public void saveSettings(String json) {
        AppPrefs.getInstance().setString(KEY_SETTINGS, json);
    }

    /**
     * The last activities list (JSON array of ActivityInfo); "" when none is stored.
     */
    public String getCachedActivities() {
        return AppPrefs.getInstance().getString(KEY_ACTIVITIES);
    }

    public void setCachedActivities(String json) {
        AppPrefs.getInstance().setString(KEY_ACTIVITIES, json);
    }

    public ThemeInfo getThemeInfo() {
        // Delegates rather than storing its own copy, so the result is null in the same case as
        // AppPrefs: when no theme is stored.
        return AppPrefs.getInstance().getAppTheme();
    }
}
