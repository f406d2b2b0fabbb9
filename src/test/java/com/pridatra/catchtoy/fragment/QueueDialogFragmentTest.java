/*
 * Tests QueueDialogFragment on MainActivity2 when the socket reports that a machine is waiting.
 * queueForRoom3 logs in, opens Home, connects WSManager and waits until the server has seen
 * app.login. It then sends app.queue for room 3 and waits for the fragment tagged queue to have a
 * view. Finally it drains the intents started so far, so each test sees only what the dialog
 * starts. The tests then click Play or Cancel, or let the dialog run out, and check the fragment
 * manager, the server's received commands and the room's info.
 */
package com.pridatra.catchtoy.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.MainActivity2;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The machine comes to the player (machine.wait) while Home is up: the queue dialog opens; Play
 * opens that room, Cancel gives the turn up, and letting it count down only closes it.
 */
public class QueueDialogFragmentTest extends JobTest {

    private MainActivity2 home;

    /** Home up and the socket signed in, then a place in the queue of room 3 (free, so it is our turn). */
    private Fragment queueForRoom3() throws Exception {
        login();
        home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        WSManager.getInstance().connect();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return server.received.contains("app.login");
            }
        }));
        WSManager.getInstance().send(new Gson().toJson(queuePack()));
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("queue");
                return dialog != null && dialog.getView() != null;
            }
        }));
        // Empties the queue of started intents, so a later nextStarted or waitStarted returns only
        // what the dialog starts.
        while (nextStarted() != null) {
        }
        return home.getSupportFragmentManager().findFragmentByTag("queue");
    }

    private WsPack queuePack() {
        WsPack queue = new WsPack();
        queue.setCmd("app.queue");
        queue.getData().addProperty("code", "M1003");
        queue.getData().addProperty("room", "3");
        return queue;
    }

    private Condition closed() {
        return new Condition() {
            public boolean holds() {
                return home.getSupportFragmentManager().findFragmentByTag("queue") == null;
            }
        };
    }

    @Test
    public void playOpensTheRoomThatWaits() throws Exception {
        queueForRoom3().getView().findViewById(R.id.to_play).performClick();
        Intent next = waitStarted();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        // Play marks the start as FROM_ENTER and passes the info of the room that waits.
        assertEquals(PlayActivity.FROM_ENTER, next.getIntExtra(PlayActivity.EXTRA_FROM, 0));
        assertEquals("3", ((RoomInfo) next.getParcelableExtra(PlayActivity.EXTRA_ROOM_INFO)).getRoomInfo().getId());
        assertTrue(waitUntil(closed()));
    }

    @Test
    public void cancelGivesTheTurnUpAndATimeoutOnlyCloses() throws Exception {
        queueForRoom3().getView().findViewById(R.id.cancel).performClick();
        assertTrue(waitUntil(closed()));
        // An Answer with nothing overridden, used only to read back the raw reply in its data
        // field.
        final Answer room = new Answer() {
        };
        assertTrue(waitUntil(new Condition() {
            public boolean holds() throws Exception {
                // The room query runs off the main thread and is repeated on each poll, until the
                // server has received the cancel and room 3 reports queuingNumber 0.
                offMain(new Runnable() {
                    public void run() {
                        ApiClient.getRoomInfo("3", room);
                    }
                });
                return server.received.contains("app.cancel") && room.data.contains("\"queuingNumber\":0");
            }
        }));

        WSManager.getInstance().send(new Gson().toJson(queuePack()));
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return home.getSupportFragmentManager().findFragmentByTag("queue") != null;
            }
        }));
        // After the long settle the dialog has closed by itself. The server has still received
        // only the one app.cancel from the earlier click, and nothing was started.
        settle(10500);
        assertTrue(closed().holds());
        assertEquals(1, Collections.frequency(server.received, "app.cancel"));
        assertNull(nextStarted());
    }
}
