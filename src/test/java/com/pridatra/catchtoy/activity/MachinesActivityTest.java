/*
 * Exercises the machine list opened for a toy. It checks the room grid, overlapping reloads,
 * pull-to-refresh, the empty view for a toy with no rooms, and the network-error view with
 * tap-to-retry. It also covers a queue message arriving over the websocket while the list is open.
 * Each screen is launched with a ToyInfo extra and observed by polling, because rooms load
 * asynchronously from the inherited server.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.server.GameServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The machine list of a toy: its rooms from the stand-in, refresh, the empty and network-error
 * views, entering a room, and "your turn" arriving while the list is open.
 */
public class MachinesActivityTest extends JobTest {

    /**
     * Passed as the "data" extra. The id decides which rooms come back: "1" yields two rooms and
     * "9" none. The name is what the toy_name view shows.
     */
    private MachinesActivity open(String toyId) throws Exception {
        ToyInfo toy = new ToyInfo();
        toy.id = toyId;
        toy.name = "Bear";
        toy.coin = 10;
        toy.totalRoomNumber = 2;
        return launch(new Intent(RuntimeEnvironment.getApplication(), MachinesActivity.class).putExtra("data", toy));
    }

    /**
     * Counts adapter items rather than child views, so no layout pass is needed.
     */
    private static int rooms(MachinesActivity a) {
        return ((RecyclerView) a.findViewById(R.id.machines_list)).getAdapter().getItemCount();
    }

    @Test
    public void roomsOfTheToyFillTheGridAndATapEntersTheRoom() throws Exception {
        final MachinesActivity a = open("1");
        // Two quick pauses and resumes: the second load starts while the first is on its way.
        for (int i = 0; i < 2; i++) {
            // Calls the lifecycle methods directly so the resumes overlap with loads that are
            // still running.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        }
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return rooms(a) == 2;
            }
        }));
        // After two rooms appear, settling and counting again catches a late second load that
        // would append rows (4 instead of 2).
        settle(500);
        assertEquals(2, rooms(a));
        assertEquals("Bear", text(a, R.id.toy_name));
        assertEquals(View.GONE, a.findViewById(R.id.data_empty).getVisibility());
        RecyclerView list = a.findViewById(R.id.machines_list);
        // The RecyclerView creates its child views only after measure and layout; child 1 is the
        // second room, whose id is "2".
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        Intent play = waitStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // "from" is 1 when the room is entered from the list and 2 when it comes from the queue
        // dialog.
        assertEquals(1, play.getIntExtra("from", 0));
        assertEquals("2", ((RoomInfo) play.getParcelableExtra("room_info")).getRoomInfo().getId());
    }

    @Test
    public void toyWithoutRoomsShowsEmptyAndPullToRefreshReloads() throws Exception {
        final MachinesActivity a = open("9");
        final SwipeRefreshLayout refresh = a.findViewById(R.id.swipe_refresh_layout);
        // Waits for the first load to end before checking the empty view.
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return !refresh.isRefreshing();
            }
        }));
        assertEquals(View.VISIBLE, a.findViewById(R.id.data_empty).getVisibility());
        // No swipe gesture is available, so the private mListener is read by reflection and called
        // as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh indicator turns on at once when the listener is called, before the reload
        // answers.
        assertTrue(refresh.isRefreshing());
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return !refresh.isRefreshing();
            }
        }));
    }

    @Test
    public void offlineFailureShowsNetworkErrorAndATapRetries() throws Exception {
        // The server is stopped and no active network is reported, so the load fails with the
        // network-error view rather than the empty view.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final MachinesActivity a = open("1");
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return a.findViewById(R.id.network_exception_layout).getVisibility() == View.VISIBLE;
            }
        }));
        // A fresh server replaces the stopped one, and BASE_URL is pointed at its base URL before
        // retrying.
        server = new GameServer();
        AppSettings.BASE_URL = server.baseUrl();
        click(a, R.id.network_exception_layout);
        // The tap hides the error view straight away, before the reload finishes.
        assertEquals(View.GONE, a.findViewById(R.id.network_exception_layout).getVisibility());
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return rooms(a) == 2;
            }
        }));
    }

    @Test
    public void yourTurnShowsTheQueueDialogAndPlayJoinsTheRoom() throws Exception {
        // The user must be signed in and the socket connected; the wait on "app.login" ensures the
        // server saw the socket log in before the queue message is sent.
        login();
        WSManager.getInstance().connect();
        final MachinesActivity a = open("1");
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return server.received.contains("app.login");
            }
        }));
        // Queued in room 1 earlier; the free machine is offered at once.
        WsPack queue = new WsPack();
        queue.setCmd("app.queue");
        queue.getData().addProperty("code", "M1001");
        queue.getData().addProperty("room", "1");
        WSManager.getInstance().send(new Gson().toJson(queue));
        // A one-element array lets the anonymous Condition hand out the fragment it found.
        final Fragment[] dialog = new Fragment[1];
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return (dialog[0] = a.getSupportFragmentManager().findFragmentByTag("queue")) != null;
            }
        }));
        dialog[0].getView().findViewById(R.id.to_play).performClick();
        Intent play = waitStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The dialog's play button enters room 1 with "from" set to 2.
        assertEquals(2, play.getIntExtra("from", 0));
        assertEquals("1", ((RoomInfo) play.getParcelableExtra("room_info")).getRoomInfo().getId());
    }
}
