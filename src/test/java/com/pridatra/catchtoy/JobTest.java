/*
 * Shared Robolectric base for the screen tests: each test gets a new GameServer whose URL replaces
 * the app's static addresses. Helpers run network calls off the main thread, pump the main looper
 * until something appears, and read or click views. Teardown waits for app threads, drops the
 * socket and WeChat singletons and resets the payment and sign-in switches, so that no state leaks
 * into the next test.
 */
package com.pridatra.catchtoy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.helper.WxApiHolder;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.server.GameServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs against a fresh stand-in game server on loopback, and the
 * billing and sign-in stand-ins start from their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        // The upload and pay addresses are built from BASE_URL, so it is set first; all three are
        // static, so each test overwrites the previous test's server.
        AppSettings.BASE_URL = server.baseUrl();
        ApiClient.UPLOAD_URL = AppSettings.BASE_URL + "upload";
        ApiClient.DEFAULT_PAY_ADDRESS = AppSettings.BASE_URL + "appv1/web/recharge";
    }

    @After
    public void stopServer() throws Exception {
        // The app's own background threads (session refresh, payment) end before the next test,
        // so that none of them stores an answer into the next test's application.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Unnamed Java threads get names starting with Thread-; each one gets up to 5 s, and
            // the test thread is skipped because it cannot join itself.
            if (t.getName().startsWith("Thread-") && t != Thread.currentThread()) {
                t.join(5000);
            }
        }
        // The socket is closed before its manager is dropped, so no open connection outlives the
        // reference.
        WSManager.getInstance().close();
        // The next test starts with a new socket manager and WeChat handle, as a new process would.
        Field instance = WSManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field wxApi = WxApiHolder.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        wxApi.set(null, null);
        // Defaults for the next test: sign-in succeeds, payment ends as cancelled by the user and
        // the Alipay task reports unpaid.
        WXAPIFactory.setAuthErrCode(BaseResp.ErrCode.ERR_OK);
        WXAPIFactory.setPayErrCode(BaseResp.ErrCode.ERR_USER_CANCEL);
        PayTask.setPaid(false);
        server.stop();
    }

    /** Signs in at the stand-in with WeChat, as WXEntryActivity would, and stores the session. */
    protected void login() throws Exception {
        offMain(new Runnable() {
            @Override
            public void run() {
                ApiClient.getAllHosts(null);
                ApiClient.loginWithWechat("test-code", null);
            }
        });
    }

    /** Runs the calls on another thread, where ApiClient answers before it returns, and waits for them. */
    protected static void offMain(Runnable calls) throws InterruptedException {
        Thread t = new Thread(calls);
        t.start();
        // join returns only after the calls finish, so callers can read their results at once.
        t.join();
    }

    /**
     * Runs the main looper, its clock 50 ms a step, and lets the network answer, until the condition
     * holds (200 steps at most).
     */
    protected boolean waitUntil(Condition condition) throws Exception {
        // Each step moves the looper clock 50 ms and sleeps 50 ms of real time, so the wait gives
        // up after about 10 s; the condition is first checked after one idle, never before it.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper and its clock for a while (in 50 ms steps), so that answers and posted work arrive. */
    protected void settle(long millis) throws Exception {
        // Steps of 50 ms round up: settle(100) runs two steps and settle(120) three; the 20 ms
        // sleeps give the network threads real time.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Creates, starts and resumes the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) throws Exception {
        // The intent must name its component explicitly, because the class is loaded by that name.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits (as waitUntil) for the next screen the app starts; the test fails when none starts. */
    protected Intent waitStarted() throws Exception {
        // A one-element array lets the anonymous Condition hand the intent it found back to this
        // method.
        final Intent[] next = new Intent[1];
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // getNextStartedActivity removes the intent it returns, so each call sees a later
                // start or null.
                return (next[0] = nextStarted()) != null;
            }
        }));
        return next[0];
    }

    /** The next screen the app started from anywhere. */
    protected Intent nextStarted() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** A callback that keeps the last answer. */
    protected static class Answer extends ResponseCallback {
        public volatile String data;
        /**
         * MIN_VALUE marks that no answer has arrived; the fields are volatile because the callback
         * runs on the offMain thread and the test thread reads them afterwards.
         */
        public volatile int code = Integer.MIN_VALUE;

        @Override
        public void onSuccess(int code, String message, String data) {
            this.code = code;
            this.data = data;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            // A failure stores its message in data, so data holds either the payload or the error
            // text.
            this.data = message;
        }
    }
}
