package com.pridatra.catchtoy.helper;

import com.pridatra.catchtoy.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session and the sound switches as the screens rely on them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    private final AppPrefs prefs = AppPrefs.getInstance();

    @Test
    public void sessionIsStoredAndEndedByLogout() {
        assertNull(UserInfo.fromJson(prefs.getUserInfo()));
        assertFalse(prefs.hasAppToken());

        prefs.setAppToken("t1");
        prefs.setUserInfo("{\"id\":\"7\",\"nickname\":\"Ann\",\"total_coin\":\"30\"}");
        assertTrue(prefs.hasAppToken());
        assertEquals("30", UserInfo.fromJson(prefs.getUserInfo()).total_coin);

        prefs.clearUserInfo();
        assertNull(UserInfo.fromJson(prefs.getUserInfo()));
        assertFalse(prefs.hasAppToken());
    }

    @Test
    public void musicAndEffectsStartOnAndTogglesPersist() {
        assertTrue(prefs.isGameMusicOn());
        assertTrue(prefs.isGameEffectOn());

        assertFalse(prefs.toggleGameMusic());
        assertFalse(prefs.isGameMusicOn());
        assertTrue(prefs.isGameEffectOn());
        assertFalse(prefs.toggleGameEffect());
        assertFalse(prefs.isGameEffectOn());

        assertTrue(prefs.toggleGameMusic());
        assertTrue(prefs.isGameMusicOn());
    }

    @Test
    public void preferenceHelperReadsTheThemeAppPrefsStores() {
        assertNull(PreferenceHelper.getInstance().getThemeInfo());
        prefs.setAppTheme("{\"color_list\":{\"category_change\":\"#FF8800\"},\"img_list\":{\"show\":\"s.png\"}}");
        assertEquals("#FF8800", PreferenceHelper.getInstance().getThemeInfo().getColor_list().getCategory_change());
        assertEquals("s.png", prefs.getAppTheme().getImg_list().getShow());
    }
}
