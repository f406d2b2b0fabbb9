/*
 * Singleton that reads and writes the app's settings by key; each typed getter and setter pair
 * wraps getString and setString over one private preferences file. Writes use apply, so they land
 * in memory at once and on disk in the background, and a read right after a write sees the new
 * value. clearUserInfo removes the token and the user together, and the two game sound switches
 * default to on.
 */
package com.pridatra.catchtoy.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.bean.ThemeInfo;

/**
 * The app's stored values, over one SharedPreferences file. Text values read "" when nothing is
 * stored.
 */
public class AppPrefs {

    /**
     * These key names are what is stored in the file; renaming one loses whatever users already
     * saved under it.
     */
    private static final String KEY_TOKEN = "app_token";
    private static final String KEY_USER = "user_info";
    private static final String KEY_THEME = "app_theme";
    private static final String KEY_WS_URL = "ws_url";
    private static final String KEY_WS_TOKEN = "ws_token";
    private static final String KEY_HOME_CATEGORY = "home_category";
    private static final String KEY_PAY_ADDRESS = "pay_address";
    private static final String KEY_SHOW_PHOTO = "show_photo";
    private static final String KEY_APP_TEXT = "app_text";
    private static final String KEY_CUSTOM_MENU = "custom_menu";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CHARGE_INFO = "charge_info";
    private static final String KEY_GAME_MUSIC = "game_music";
    private static final String KEY_GAME_EFFECT = "game_effect";

    /**
     * Created when the class loads; it holds no state, as every call fetches the preferences anew.
     */
    private static final AppPrefs INSTANCE = new AppPrefs();

    /**
     * Looked up on each use, so the values always belong to the running application.
     */
    private SharedPreferences prefs() {
        // Android caches the preferences object per name within a process, so fetching it on each
        // call is cheap.
        return AppContext.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        // A missing key reads as "", so callers such as hasAppToken can call isEmpty without a
        // null check.
        return prefs().getString(key, "");
    }

    public void setString(String key, String value) {
        // apply writes in the background and reports no failure.
        prefs().edit().putString(key, value).apply();
    }

    public String getAppToken() {
        return getString(KEY_TOKEN);
    }

    public void setAppToken(String token) {
        setString(KEY_TOKEN, token);
    }

    public boolean hasAppToken() {
        // True for any non-empty token; the token is not checked with the server.
        return !getAppToken().isEmpty();
    }

    public void clearAppToken() {
        // Removes only the token; the stored user stays until clearUserInfo.
        prefs().edit().remove(KEY_TOKEN).apply();
    }

    /**
     * The user as JSON; "" when none is stored, which UserInfo.fromJson reads as no user.
     */
    public String getUserInfo() {
        return getString(KEY_USER);
    }

    public void setUserInfo(String json) {
        setString(KEY_USER, json);
    }

    /**
     * Ends the session: the user and the token go.
     */
    public void clearUserInfo() {
        // Both removals go in one edit, so no reader sees the user gone while the token is still
        // there.
        prefs().edit().remove(KEY_USER).remove(KEY_TOKEN).apply();
    }

    /**
     * The theme from the start config, or null when none is stored.
     */
    public ThemeInfo getAppTheme() {
        // A new Gson parses on every call; stored text that is not valid ThemeInfo JSON throws
        // JsonSyntaxException.
        return new Gson().fromJson(getString(KEY_THEME), ThemeInfo.class);
    }

    public void setAppTheme(String json) {
        setString(KEY_THEME, json);
    }

    public String getWsUrl() {
        return getString(KEY_WS_URL);
    }

    public void setWsUrl(String url) {
        setString(KEY_WS_URL, url);
    }

    public String getWsToken() {
        return getString(KEY_WS_TOKEN);
    }

    public void setWsToken(String token) {
        setString(KEY_WS_TOKEN, token);
    }

    public String getHomeCategory() {
        return getString(KEY_HOME_CATEGORY);
    }

    public void setHomeCategory(String json) {
        setString(KEY_HOME_CATEGORY, json);
    }

    public String getPayAddress() {
        return getString(KEY_PAY_ADDRESS);
    }

    public void setPayAddress(String url) {
        setString(KEY_PAY_ADDRESS, url);
    }

    public String getShowPhoto() {
        return getString(KEY_SHOW_PHOTO);
    }

    public void setShowPhoto(String json) {
        setString(KEY_SHOW_PHOTO, json);
    }

    public String getAppText() {
        return getString(KEY_APP_TEXT);
    }

    public void setAppText(String text) {
        setString(KEY_APP_TEXT, text);
    }

    public String getCustomMenus() {
        return getString(KEY_CUSTOM_MENU);
    }

    public void setCustomMenus(String json) {
        setString(KEY_CUSTOM_MENU, json);
    }

    /**
     * The shipping address as JSON of PostToyInfo.ExpressArrBean.
     */
    public String getAddress() {
        return getString(KEY_ADDRESS);
    }

    public void setAddress(String json) {
        setString(KEY_ADDRESS, json);
    }

    /**
     * The recharge amounts as a JSON array of ChargeInfo.
     */
    public String getChargeInfo() {
        return getString(KEY_CHARGE_INFO);
    }

    public void setChargeInfo(String json) {
        setString(KEY_CHARGE_INFO, json);
    }

    /**
     * Background music in the play room; on until the player turns it off.
     */
    public boolean isGameMusicOn() {
        // Defaults to true, so a new install plays music.
        return prefs().getBoolean(KEY_GAME_MUSIC, true);
    }

    /**
     * Flips the music switch and returns its new value.
     */
    public boolean toggleGameMusic() {
        // Read, flip, write: from the default true, the first call stores and returns false and
        // the next call stores true.
        boolean on = !isGameMusicOn();
        prefs().edit().putBoolean(KEY_GAME_MUSIC, on).apply();
        return on;
    }

    /**
     * Sound effects in the play room; on until the player turns them off.
     */
    public boolean isGameEffectOn() {
        return prefs().getBoolean(KEY_GAME_EFFECT, true);
    }

    /**
     * Same flip as toggleGameMusic, for the effects switch, which also starts out true.
     */
    public boolean toggleGameEffect() {
        boolean on = !isGameEffectOn();
        prefs().edit().putBoolean(KEY_GAME_EFFECT, on).apply();
        return on;
    }
}
