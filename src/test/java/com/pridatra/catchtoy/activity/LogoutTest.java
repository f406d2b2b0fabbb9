/*
 * Checks the whole logout path. Login is first opened with a live session and must forward
 * straight to Home and finish. Then logout in Profile must clear the token, finish Profile and
 * Home, show the logout toast and start Login. Because no session remains, that Login stays open.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.helper.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logout from Profile ends the session, token too, closes Home and Profile, and opens Login,
 * which stays (with a session Login goes straight on to Home).
 */
public class LogoutTest extends JobTest {

    @Test
    public void logoutEndsTheSessionAndLoginStays() throws Exception {
        login();
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // With a session present, Login forwards to Home at once and finishes itself.
        LoginActivity bounced = launch(new Intent(home, LoginActivity.class));
        assertEquals(MainActivity2.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(bounced.isFinishing());
        // Settling and then draining the started-intent queue leaves it empty, so the intent read
        // after logout can only be the one logout started.
        settle(500);
        while (nextStarted() != null) {
        }
        assertFalse(profile.isFinishing());
        click(profile, R.id.logout);
        ShadowLooper.idleMainLooper();
        // Logout must clear the stored token, not only the in-memory session.
        assertTrue(AppPrefs.getInstance().getAppToken().isEmpty());
        assertTrue(profile.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(profile.getString(R.string.logout_success), lastToast());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = launch(next);
        // This time nothing is started after settling, because with no session Login has nowhere
        // to forward to.
        settle(500);
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }
}
