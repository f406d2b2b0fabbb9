/*
 * Tests of CoinHistoryActivity, plus static helpers that ChargeBillActivityTest and
 * GameHistoryActivityTest import. paidCharges fills the server, offline and online switch the
 * network, scrollToEnd fakes a finished drag, snackbars records notes, and row, rows and visible
 * read lists and views. offline and online share the static network field, so online must follow
 * an offline call in the same test.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.server.GameServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coin history (from Profile): the stand-in's coin records in pages of 20 with the balance header;
 * also the helpers of the other record lists.
 */
public class CoinHistoryActivityTest extends JobTest {

    @Test
    public void showsRecordsAndBalanceAndPagesOnScroll() throws Exception {
        login();
        paidCharges(server, 20);
        final CoinHistoryActivity a = Robolectric.buildActivity(CoinHistoryActivity.class).setup().get();
        final List<String> notes = snackbars(a);
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.coin_list);
        assertTrue(waitUntil(rows(list, 20)));
        assertEquals("300", text(a, R.id.balance));
        // A full first page shows no snackbar yet.
        assertEquals(0, notes.size());

        scrollToEnd(list);
        // One row beyond the first page arrives after the scroll stops; the note appears once the
        // server has no more.
        assertTrue(waitUntil(rows(list, 21)));
        settle(500);
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("[没有更多了]", notes.toString());
    }

    @Test
    public void failedPageAddsNothing() throws Exception {
        login();
        paidCharges(server, 20);
        CoinHistoryActivity a = Robolectric.buildActivity(CoinHistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.coin_list);
        assertTrue(waitUntil(rows(list, 20)));

        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout);
        // Only the URL is broken and the device stays online, so the page request itself fails.
        AppSettings.BASE_URL = server.baseUrl() + "down/";
        scrollToEnd(list);
        // The refresh indicator is on right after the scroll stops, which shows the page request
        // started; the wait then lasts until that request ends.
        assertTrue(refresh.isRefreshing());
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return !refresh.isRefreshing();
            }
        }));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsRetryViewWhoseTapLoads() throws Exception {
        login();
        offline(server);
        CoinHistoryActivity a = Robolectric.buildActivity(CoinHistoryActivity.class).setup().get();
        final View error = a.findViewById(R.id.network_exception_layout);
        assertTrue(waitUntil(visible(error)));

        online(server);
        // Tapping the error view retries the load now that online has restored both settings.
        error.performClick();
        assertTrue(waitUntil(rows((RecyclerView) a.findViewById(R.id.coin_list), 1)));
        assertEquals(View.GONE, error.getVisibility());
    }

    /** n paid charges of 1 yuan (10 coins each) at the stand-in, made and paid as a recharge is. */
    static void paidCharges(final GameServer server, final int n) throws Exception {
        offMain(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < n; i++) {
                    ApiClient.charge(RechargeActivity.TYPE_ALI_PAY, "1", null);
                    // When paid, each charge is the last order on the server, because charge
                    // returns before the next pass of the loop creates another.
                    server.pay(server.orders.get(server.orders.size() - 1));
                }
            }
        });
    }

    /** The device has no network and the server can't be reached. */
    static void offline(GameServer server) {
        // online restores the NetworkInfo saved here, so it must come after offline.
        network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // The down/ path breaks requests at the server as well, so the screen fails whether or not
        // it checks connectivity.
        AppSettings.BASE_URL = server.baseUrl() + "down/";
    }

    static void online(GameServer server) {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        AppSettings.BASE_URL = server.baseUrl();
    }

    private static NetworkInfo network;

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The user drags the list to its last row and lets go. */
    static void scrollToEnd(RecyclerView list) throws Exception {
        // The idle lets the pending layout run, so the list really sits at its end when the scroll
        // state changes.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // setScrollState is private, and RecyclerView ignores a change to the state it already
        // has, so the list is set to dragging first and then to idle, which the screen's scroll
        // listeners receive as a stop.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The texts of the snackbars the screen shows (from now on, and the one showing now), in order. */
    static List<String> snackbars(Activity a) {
        final List<String> shown = new ArrayList<>();
        // Only the direct children of the activity layout's root are watched.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup.OnHierarchyChangeListener added = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Children without a snackbar text view give null and are skipped.
                TextView t = (TextView) child.findViewById(android.support.design.R.id.snackbar_text);
                if (t != null) {
                    shown.add(t.getText().toString());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        };
        for (int i = 0; i < root.getChildCount(); i++) {
            added.onChildViewAdded(root, root.getChildAt(i));
        }
        root.setOnHierarchyChangeListener(added);
        return shown;
    }

    /** A row's title and value. */
    static String row(RecyclerView list, int position) {
        // The row must be laid out, or findViewHolderForAdapterPosition gives null and this line
        // throws.
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) v.findViewById(R.id.record_title)).getText() + " " + ((TextView) v.findViewById(R.id.record_value)).getText();
    }

    static Condition rows(final RecyclerView list, final int count) {
        return new Condition() {
            public boolean holds() {
                // The check is at least, not exactly: a wait for 20 also passes if more rows have
                // arrived.
                return list.getAdapter().getItemCount() >= count;
            }
        };
    }

    static Condition visible(final View v) {
        return new Condition() {
            public boolean holds() {
                return v.getVisibility() == View.VISIBLE;
            }
        };
    }
}
