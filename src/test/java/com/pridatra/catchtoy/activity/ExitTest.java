/*
 * Calls onBackPressed twice on each of two screens and waits in between until CommonUtils reports
 * the exit interval over, so every press counts as a first press.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Back twice to leave Login and Home: a back shows exit_message, and so does a back after the
 * interval. The back within the interval (System.exit) is never pressed: each press is guarded.
 */
public class ExitTest extends JobTest {

    private void backShowsTheExitHintAgainAfterTheInterval(final Activity screen) throws Exception {
        for (int i = 0; i < 2; i++) {
            final long pressed = System.currentTimeMillis();
            // Clearing the toasts makes lastToast show only this press's hint.
            ShadowToast.reset();
            screen.onBackPressed();
            assertEquals(screen.getString(R.string.exit_message), lastToast());
            assertFalse(screen.isFinishing());
            // Right after the press, the interval since pressed has not expired, so a press now
            // would count as the second.
            assertFalse(CommonUtils.isIntervalExpired(pressed));
            assertTrue(waitUntil(new Condition() {
                public boolean holds() {
                    // The 100 ms margin allows for the screen recording its press slightly after
                    // pressed, so the next press is past the screen's interval too.
                    return CommonUtils.isIntervalExpired(pressed + 100);
                }
            }));
        }
    }

    @Test
    public void backOnLogin() throws Exception {
        backShowsTheExitHintAgainAfterTheInterval(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    @Test
    public void backOnHome() throws Exception {
        login();
        backShowsTheExitHintAgainAfterTheInterval(Robolectric.buildActivity(MainActivity2.class).setup().get());
    }
}
