/*
 * Runs StartActivity under Robolectric and checks where it goes next: Login without a session,
 * Home with one, or an install intent when an update is forced. startCounting() fetches the
 * startup config off the main thread first, so the splash finds a stored theme and ad, then waits
 * for the countdown to show. The countdown is driven by idling the main looper for set times.
 * runVersionCheck() takes the CheckNewVersionService start the splash asked for, runs the service
 * by hand and waits until UpdateUtil reports the new version.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.update.CheckNewVersionService;
import com.pridatra.catchtoy.update.UpdateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start jobs: theme and start ad, the skip countdown, Login or Home, and the version check.
 */
public class StartActivityTest extends JobTest {

    private Intent startAndWait() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        return waitStarted();
    }

    /** Starts the splash with the start config a former run stored, up to its first countdown tick. */
    private StartActivity startCounting() throws Exception {
        // Storing the config first is what makes the theme colour, the image and the ad appear on
        // this launch.
        offMain(new Runnable() {
            @Override
            public void run() {
                ApiClient.getStartupConfig(null);
            }
        });
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return start.findViewById(R.id.start_skip_count_down).getVisibility() == View.VISIBLE;
            }
        }));
        return start;
    }

    /** Runs the version service the splash started, until its answer is recorded. */
    private void runVersionCheck() throws Exception {
        final Intent[] service = new Intent[1];
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // Robolectric only records service starts, so the intent is taken from the
                // application's shadow and the service is built by hand.
                service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return service[0] != null;
            }
        }));
        assertEquals(CheckNewVersionService.class.getName(), service[0].getComponent().getClassName());
        // startCommand gets flags 0 and start id 1.
        Robolectric.buildService(CheckNewVersionService.class, service[0]).create().startCommand(0, 1);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return UpdateUtil.hasNewVersion();
            }
        }));
    }

    @Test
    public void withoutSessionStartGoesToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    @Test
    public void unreachableServerStillGoesOn() throws Exception {
        // A stopped server must not hold up the splash, which still goes to Login.
        server.stop();
        assertEquals(LoginActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    @Test
    public void withSessionStartGoesToHomeWithPushData() throws Exception {
        login();
        // The push data must reach the home screen unchanged.
        Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("push_data", "{\"toCode\":3}")).setup();
        Intent next = waitStarted();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"toCode\":3}", next.getStringExtra("push_data"));
    }

    @Test
    public void storedThemeColoursTheSplashAndShowsItsImage() throws Exception {
        StartActivity start = startCounting();
        assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) start.findViewById(R.id.start_rl).getBackground()).getColor());
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_bg2).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.start_ad_layout).getVisibility());
    }

    @Test
    public void startAdCountsDownItsSecondsThenGoesOn() throws Exception {
        server.adSeconds = 4;
        StartActivity start = startCounting();
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_ad_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.start_bg).getVisibility());
        // Strips every non-digit from the countdown text to get the seconds shown.
        int shown = Integer.parseInt(text(start, R.id.start_skip_count_down).replaceAll("\\D", ""));
        // One second of looper time must lower the shown count by one.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(start.getString(R.string.start_time, shown - 1), text(start, R.id.start_skip_count_down));
        // At 3.5 s nothing has started yet; 0.6 s more makes 4.1 s, past the 4-second ad, so Login
        // starts.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void skipGoesOnOnceAtOnce() throws Exception {
        StartActivity start = startCounting();
        click(start, R.id.start_skip_count_down);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
        // Idling 3 s after the skip starts nothing more, so the countdown does not go on after a
        // skip.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
    }

    @Test
    public void adTapGoesOnAndOpensTheAdTarget() throws Exception {
        server.adSeconds = 3;
        StartActivity start = startCounting();
        // The ad tap first starts the ad's web page, then goes on to Login.
        click(start, R.id.start_bg_ad);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "appv1/web/agreement", web.getStringExtra(WebActivity.KEY_URL));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void forcedUpdateInstallsInsteadOfGoingOn() throws Exception {
        server.versionCode = 2;
        server.forceUpdate = true;
        // This first run only starts the version check, which stores its answer; waitStarted below
        // takes this run's own next start out of the way.
        Robolectric.buildActivity(StartActivity.class).setup();
        runVersionCheck();
        waitStarted();
        // The second run finds the forced update and starts a VIEW intent on the apk instead of
        // going on.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent install = waitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(server.baseUrl() + "files/app-2.apk", install.getDataString());
        assertEquals("需安装新版应用", lastToast());
        assertTrue(start.isFinishing());
        // Idling 3 s after the finish must start nothing else.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
    }

    @Test
    public void newVersionGoesHomeAndOffersTheUpdate() throws Exception {
        login();
        server.versionCode = 2;
        Robolectric.buildActivity(StartActivity.class).setup();
        runVersionCheck();
        Intent home = waitStarted();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        AppCompatActivity main = launch(home);
        // 3.5 s lets the home screen show its dialog tagged "update".
        settle(3500);
        DialogFragment update = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update");
        assertNotNull(update);
        update.getView().findViewById(R.id.update_now).performClick();
        Intent install = nextStarted();
        // Skips other starts until the VIEW intent; if none comes, install ends as null and the
        // next line throws.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = nextStarted();
        }
        assertEquals(server.baseUrl() + "files/app-2.apk", install.getDataString());
    }
}
