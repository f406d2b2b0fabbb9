package com.pridatra.catchtoy.network;

import android.os.Looper;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.server.GameServer;
import com.pridatra.catchtoy.user.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ApiClient against the stand-in game server: threads, envelope and what a login stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private GameServer server;
    /** What the callbacks saw, one line each: "success|failure|error code text main-thread?". */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new GameServer();
        AppSettings.BASE_URL = server.baseUrl();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void mainThreadCallRunsInBackgroundAndCallsBackOnMainThread() throws Exception {
        ApiClient.getRoomInfo("1", recorder());
        assertTrue(seen.isEmpty());
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, seen.size());
        assertTrue(seen.get(0), seen.get(0).startsWith("success 0 {\"machineInfo\":{\"code\":\"M1001\""));
        assertTrue(seen.get(0).endsWith(" main"));
    }

    @Test
    public void offMainCallHasItsResultWhenItReturns() throws Exception {
        final int[] seenOnReturn = new int[1];
        offMain(new Runnable() {
            @Override
            public void run() {
                ApiClient.getToyList(recorder(), 2);
                seenOnReturn[0] = seen.size();
            }
        });
        assertEquals(1, seenOnReturn[0]);
        assertTrue(seen.get(0), seen.get(0).startsWith("success 0 [{\"id\":\"3\",\"name\":\"Duck\""));
        assertTrue(seen.get(0).endsWith(" worker"));
    }

    @Test
    public void errorEnvelopeReachesOnFailureAndOnError() throws Exception {
        offMain(new Runnable() {
            @Override
            public void run() {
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
        assertEquals("[failure 1 Unknown room worker, error 1 Unknown room]", seen.toString());
    }

    @Test
    public void loginStoresTheTokenAndTheUser() throws Exception {
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        offMain(new Runnable() {
            @Override
            public void run() {
                ApiClient.loginWithWechat("wx-code", recorder());
                ApiClient.getAllHosts(recorder());
                ApiClient.getUserInfo(recorder());
            }
        });
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertEquals("Player1", UserSessionManager.getInstance().getUserInfo().nickname);
        assertEquals("100", UserSessionManager.getInstance().getTotalCoin());
        assertEquals(server.wsUrl(), AppPrefs.getInstance().getWsUrl());
        assertFalse(AppPrefs.getInstance().getWsToken().isEmpty());
        // the stored token goes with the next call: the server answers the user, not 403
        assertTrue(seen.get(2), seen.get(2).startsWith("success 0 {\"id\":\"1\",\"nickname\":\"Player1\""));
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
        return Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker";
    }

    private static void offMain(Runnable calls) throws InterruptedException {
        Thread worker = new Thread(calls);
        worker.start();
        worker.join(10000);
    }
}
