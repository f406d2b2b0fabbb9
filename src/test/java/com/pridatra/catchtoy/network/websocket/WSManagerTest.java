/*
 * Drives WSManager through one session against a local GameServer. First, a host lookup is made
 * before sign-in. Then a thread dispatches 20000 message events while the main thread keeps
 * removing and re-adding the listener, and any throwable there fails the test. A send while
 * disconnected must then connect and report event 2. After a WeChat sign-in and a second host
 * lookup, sendLogin must reach the server as "app.login", and an "app.queue" command must come
 * back as a machine.wait message (event 0). Finally, the server drops the socket and WSManager
 * must reconnect and log in a second time.
 */
package com.pridatra.catchtoy.network.websocket;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * WSManager against the stand-in game server, with the URL and token the hosts call stored. One
 * test, because WSManager is a process-wide singleton whose socket outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class WSManagerTest {

    private GameServer server;
    private final List<String> events = new ArrayList<>();
    private final WSManager.EventListener listener = new WSManager.EventListener() {
        @Override
        public void onEvent(int event, String message) {
            events.add(event + " " + message);
        }
    };

    @After
    public void stop() throws Exception {
        // Closes the shared socket before stopping the server, because the singleton would
        // otherwise keep it open into later tests.
        WSManager.getInstance().close();
        server.stop();
    }

    @Test
    public void connectLogsInDeliversMachineWaitAndReconnectsAfterADrop() throws Exception {
        server = new GameServer();
        AppSettings.BASE_URL = server.baseUrl();
        // Before sign-in: messages dispatched on a socket thread while the main thread adds and
        // removes a listener; then a send while disconnected connects, and the connect is reported.
        Thread hosts = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker so that, as with other off-main ApiClient calls, the host
                // lookup has finished when join returns.
                ApiClient.getAllHosts(null);
            }
        });
        hosts.start();
        hosts.join(10000);
        WSManager.getInstance().addListener(listener);
        // Carries any throwable out of the socket thread so the test thread can assert on it.
        final Throwable[] failure = new Throwable[1];
        Thread socketThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 20000 dispatches keep the socket thread busy long enough to overlap many of
                    // the main thread's remove/add pairs.
                    for (int i = 0; i < 20000; i++) {
                        WSManager.dispatchEvent(WSManager.EVENT_MESSAGE, "{}");
                    }
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        socketThread.start();
        // Each pass re-adds the listener after removing it, so the listener is registered again
        // when the loop ends.
        while (socketThread.isAlive()) {
            WSManager.getInstance().removeListener(listener);
            WSManager.getInstance().addListener(listener);
        }
        // String.valueOf puts the throwable, if any, into the failure message.
        assertNull(String.valueOf(failure[0]), failure[0]);
        WSManager.getInstance().send("{}");
        // Polls for up to 5 s, idling the main looper on each pass, until the connect event with
        // an empty message has been seen.
        for (int i = 0; i < 100 && !events.contains("2 "); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.contains("2 "));

        Thread session = new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseCallback ignore = new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                    }
                };
                ApiClient.loginWithWechat("wx-code", ignore);
                // A second host lookup after sign-in, so the stored token is the signed-in one.
                ApiClient.getAllHosts(ignore);
            }
        });
        session.start();
        session.join(10000);

        // Signed in now, on the socket already open (one socket, as the reconnect below expects).
        WSManager.getInstance().sendLogin();
        awaitLogins(1);
        // server.received lists commands in arrival order. The earlier "{}" sends left no entry,
        // so the login is the first.
        assertEquals("app.login", server.received.get(0));

        WsPack queue = new WsPack();
        queue.setCmd("app.queue");
        queue.getData().addProperty("code", "M1001");
        queue.getData().addProperty("room", "1");
        // The queue request is a WsPack serialized by Gson, with cmd "app.queue" and the machine
        // code and room in data.
        WSManager.getInstance().send(new Gson().toJson(queue));
        for (int i = 0; i < 100 && !events.toString().contains("machine.wait"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The server answers with machine.wait, echoing room and code, and the listener gets it as
        // event 0.
        assertTrue(events.toString(), events.toString().contains("0 {\"cmd\":\"machine.wait\",\"data\":{\"room\":\"1\",\"code\":\"M1001\"}}"));

        server.dropSockets();
        awaitLogins(2);
        // The second login was sent by WSManager itself after the drop; the test sent none.
        assertEquals(2, Collections.frequency(server.received, "app.login"));
    }

    /** Lets the socket threads and the main looper (with its 1 s reconnect delay) run. */
    private void awaitLogins(int count) throws InterruptedException {
        // Each pass sleeps 50 ms for the socket threads and runs 200 ms of main-looper time. Over
        // up to 100 passes that is 20 s of looper time, well past the 1 s reconnect delay.
        for (int i = 0; i < 100 && Collections.frequency(server.received, "app.login") < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }
}
