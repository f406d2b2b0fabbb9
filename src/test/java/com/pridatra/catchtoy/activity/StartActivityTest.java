package com.pridatra.catchtoy.activity;

import android.content.Intent;

import com.pridatra.catchtoy.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start job: the splash goes on to Login without a session and to Home with one.
 */
public class StartActivityTest extends JobTest {

    private Intent startAndWait() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        final Intent[] next = new Intent[1];
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return (next[0] = nextStarted()) != null;
            }
        }));
        return next[0];
    }

    @Test
    public void withoutSessionStartGoesToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    @Test
    public void withSessionStartGoesToHome() throws Exception {
        login();
        assertEquals(MainActivity2.class.getName(), startAndWait().getComponent().getClassName());
    }
}
