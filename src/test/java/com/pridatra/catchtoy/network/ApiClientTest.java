/*
 * Runs ApiClient calls against a local GameServer whose address is written into
 * AppSettings.BASE_URL before each test. Every callback is recorded in seen as one string that
 * ends with the thread it ran on. A call made on the main thread returns before any callback, and
 * its result arrives only when the main looper is idled. A call made on another thread has already
 * called back, on that same thread, by the time it returns. A server envelope with code 1
 * ("Unknown room", for room 99) goes to onFailure. A callback that overrides onError but not
 * onFailure gets it through onError.
 */
package com.pridatra.catchtoy.network;

import android.os.Looper;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ApiClient against the stand-in game server: threads and the envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private GameServer server;
    /** What the callbacks saw, one line each: "success|failure|error code text main-thread?". */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new GameServer();
        // BASE_URL is a static field, so each test points it at its own server, and stop() shuts
        // that server down afterwards.
        AppSettings.BASE_URL = server.baseUrl();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void mainThreadCallRunsInBackgroundAndCallsBackOnMainThread() throws Exception {
        ApiClient.getRoomInfo("1", recorder());
        // Nothing has arrived yet, because the result is delivered through the main looper, which
        // runs only when idled below.
        assertTrue(seen.isEmpty());
        // Polls for up to 100 × 50 ms = 5 s, idling the main looper on each pass so the posted
        // callback can run.
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, seen.size());
        // Room 1 answers with machine M1001 in its data.
        assertTrue(seen.get(0), seen.get(0).startsWith("success 0 {\"machineInfo\":{\"code\":\"M1001\""));
        assertTrue(seen.get(0).endsWith(" main"));
    }

    @Test
    public void offMainCallHasItsResultWhenItReturns() throws Exception {
        // A one-slot array lets the anonymous Runnable hand the count back to the test thread
        // after join.
        final int[] seenOnReturn = new int[1];
        offMain(new Runnable() {
            @Override
            public void run() {
                ApiClient.getToyList(recorder(), 2);
                // Counting right after the call returns proves the callback ran before the call
                // returned.
                seenOnReturn[0] = seen.size();
            }
        });
        assertEquals(1, seenOnReturn[0]);
        assertTrue(seen.get(0), seen.get(0).startsWith("success 0 [{\"id\":\"3\",\"name\":\"Duck\""));
        // The worker thread has no looper, so where() reports " worker".
        assertTrue(seen.get(0).endsWith(" worker"));
    }

    @Test
    public void errorEnvelopeReachesOnFailureAndOnError() throws Exception {
        offMain(new Runnable() {
            @Override
            public void run() {
                // Both calls are synchronous on the worker, so their entries appear in seen in
                // call order.
                ApiClient.getRoomInfo("99", recorder());
                ApiClient.getRoomInfo("99", new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        seen.add("success");
                    }

                    @Override
                    public void onError(int code, String message) {
                        seen.add("error " + code + " " + message);
                    }
                });
            }
        });
        // The first entry comes from recorder's onFailure and the second from the onError-only
        // callback, each with code 1.
        assertEquals("[failure 1 Unknown room worker, error 1 Unknown room]", seen.toString());
    }

    private ResponseCallback recorder() {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                seen.add("success " + code + " " + data + where());
            }

            @Override
            public void onFailure(int code, String message) {
                seen.add("failure " + code + " " + message + where());
            }
        };
    }

    private static String where() {
        // Looper.myLooper() is null on a plain thread, so only the main thread yields " main".
        return Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker";
    }

    private static void offMain(Runnable calls) throws InterruptedException {
        Thread worker = new Thread(calls);
        worker.start();
        // Waits at most 10 s. A hung call lets the test go on and fail its assertions rather than
        // hang.
        worker.join(10000);
    }
}
