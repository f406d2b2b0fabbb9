/*
 * Opens Home, waits until its first page's toy grid is bound, then clicks a toy and checks what is
 * started. Position 1 (one machine) opens PlayActivity with FROM_LIST and a RoomInfo for room 3,
 * "Cat". Position 0 (several machines) opens MachinesActivity with the "Bear" ToyInfo under
 * "data". Pointing BASE_URL at "down/" just before the click makes the lookup fail, which shows
 * the app's failure toast and starts nothing.
 */
package com.pridatra.catchtoy.widget;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.MachinesActivity;
import com.pridatra.catchtoy.activity.MainActivity2;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.ToyInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Opening a toy from the Home grid: one machine opens its room, several the machine list.
 */
public class ToyAdapterTest extends JobTest {

    /**
     * Holds the intent that started() found, so the test can inspect it after waitUntil returns.
     */
    private final Intent[] next = new Intent[1];

    /** Taps the toy at this place in Home's first grid, with the API at this address by then. */
    private void tapToy(int position, String api) throws Exception {
        login();
        final MainActivity2 home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        final RecyclerView[] grid = new RecyclerView[1];
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                Fragment page = home.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.viewpager_home_page + ":0");
                // Stays null until the fragment exists and has its view.
                grid[0] = page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.toys_list);
                // Waits for the holder at position 1, which also means position 0 is laid out, so
                // both tapped positions can be clicked.
                return grid[0] != null && grid[0].findViewHolderForAdapterPosition(1) != null;
            }
        }));
        // Drains the activities started by login and launch, so that nextStarted() afterwards
        // reports only what the click starts.
        while (nextStarted() != null) {
        }
        // Switched only after Home has loaded, so just the click's own request uses this address.
        AppSettings.BASE_URL = api;
        grid[0].findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
    }

    private Condition started() {
        return new Condition() {
            public boolean holds() {
                // Stores whatever intent is found, so the test can read it once the condition
                // holds.
                return (next[0] = nextStarted()) != null;
            }
        };
    }

    @Test
    public void aToyWithOneMachineOpensItsRoom() throws Exception {
        // Passing the current BASE_URL leaves the API address unchanged.
        tapToy(1, AppSettings.BASE_URL);
        assertTrue(waitUntil(started()));
        assertEquals(PlayActivity.class.getName(), next[0].getComponent().getClassName());
        // The default of 0 makes a missing extra fail this check.
        assertEquals(PlayActivity.FROM_LIST, next[0].getIntExtra(PlayActivity.EXTRA_FROM, 0));
        RoomInfo room = next[0].getParcelableExtra(PlayActivity.EXTRA_ROOM_INFO);
        assertEquals("3", room.getRoomInfo().getId());
        assertEquals("Cat", room.getGoodsInfo().getName());
    }

    @Test
    public void aToyWithSeveralMachinesOpensTheMachineList() throws Exception {
        tapToy(0, AppSettings.BASE_URL);
        assertTrue(waitUntil(started()));
        assertEquals(MachinesActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Bear", ((ToyInfo) next[0].getParcelableExtra("data")).name);
    }

    @Test
    public void aFailedRoomLookupToastsAndOpensNothing() throws Exception {
        tapToy(1, AppSettings.BASE_URL + "down/");
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // Waits for the app's data-failure toast, which the bad address causes.
                return "获取数据失败,请稍后再试".equals(lastToast());
            }
        }));
        // After the toast, nothing was started.
        assertNull(nextStarted());
    }
}
