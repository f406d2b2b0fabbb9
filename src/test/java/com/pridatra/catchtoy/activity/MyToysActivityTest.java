/*
 * Tests the My toys grid against the server. open signs in, awards a mix of toy kinds, launches
 * the screen and waits until the first load is done, setting screen, list and refresh that every
 * other helper reads, so open must run first in each test. The helpers act as a user would: tap a
 * row, scroll to the last row to load the next page, or pull to refresh, each ending in loaded so
 * assertions see a finished load. The tests check the header count, which rows open a detail and
 * which only toast, paging ten at a time with its end footer, and the empty and offline views.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.MyToyInfo;
import com.pridatra.catchtoy.user.UserSessionManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My toys: the user's won toys from the stand-in in a paged grid; a tap opens the toy's detail.
 */
public class MyToysActivityTest extends JobTest {

    private MyToysActivity screen;
    private RecyclerView list;
    private SwipeRefreshLayout refresh;

    /** Signs in, wins bears (toy 1) and gifts sent along by express (toy 4), and opens My toys. */
    private void open(int bears, int gifts) throws Exception {
        login();
        String me = UserSessionManager.getInstance().getUserInfo().id;
        // The first bears awards are kind "1" and the rest kind "4"; open(1, 1) awards one of
        // each, in that order.
        for (int i = 0; i < bears + gifts; i++) server.award(me, i < bears ? "1" : "4");
        screen = launch(new Intent(RuntimeEnvironment.getApplication(), MyToysActivity.class));
        list = (RecyclerView) screen.findViewById(R.id.toys_list);
        refresh = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout);
        loaded();
    }

    private void loaded() throws Exception {
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return !refresh.isRefreshing();
            }
        }));
        // After the spinner stops, the short settle gives the adapter time to bind its rows before
        // anything reads them.
        settle(300);
    }

    private void tap(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
    }

    /** Scrolls to the last row; the list loads on when it stops there. */
    private void scrollToEnd() throws Exception {
        // Target is the last row; settle(1000) lets the scroll stop there so the list's load-more
        // fires, and loaded then waits for that page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(1000);
        loaded();
    }

    /** A pull on the list, as the user's swipe would end. */
    private void pull() throws Exception {
        // Reading SwipeRefreshLayout's private mListener by reflection runs the screen's own
        // refresh handler without a gesture; a support library that renamed the field would make
        // getDeclaredField throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        loaded();
    }

    /** Whether a snackbar with this text is on the screen. */
    private static boolean shows(View v, String text) {
        // isShown needs the view and every ancestor visible, so text in a hidden view never
        // counts; the loop then searches each child depth first and stops at the first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void listsWonToysAndOpensOneInDetail() throws Exception {
        open(1, 1);
        assertEquals("共2个娃娃", text(screen, R.id.count));
        assertEquals("Player1", text(screen, R.id.nick_name));
        // Two toys give three rows: one extra row besides the toys.
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 2 is the kind "4" toy: a tap on it only toasts, and nothing is started.
        tap(2);
        assertEquals("顺风娃娃需与其他娃娃一起发货", lastToast());
        assertNull(nextStarted());
        tap(1);
        Intent detail = nextStarted();
        assertEquals(MyToyDetailActivity.class.getName(), detail.getComponent().getClassName());
        MyToyInfo.WawaListBean toy = detail.getParcelableExtra("my_toy_info");
        assertEquals("Bear", toy.goodsName);
        assertEquals("Toys are mailed two or more at a time", detail.getStringExtra("tips"));
    }

    @Test
    public void pagesTenAtATimeAndPullReloadsFromTheFirstPage() throws Exception {
        open(12, 0);
        // Twelve toys, first page of ten: ten rows plus the extra row make 11, and the end footer
        // is not yet shown.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(!shows(screen.getWindow().getDecorView(), "没有更多了"));
        scrollToEnd();
        // The second page adds the last two toys, 11 + 2 = 13 rows, and with nothing left the
        // footer text appears.
        assertEquals(13, list.getAdapter().getItemCount());
        assertTrue(shows(screen.getWindow().getDecorView(), "没有更多了"));
        server.award(UserSessionManager.getInstance().getUserInfo().id, "1");
        pull();
        // A 13th toy is awarded, then the pull reloads from page one: back to 11 rows, while the
        // header count reports all 13.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("共13个娃娃", text(screen, R.id.count));
    }

    @Test
    public void showsEmptyViewAndOfflineErrorView() throws Exception {
        open(0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.data_empty).getVisibility());
        // Stopping the server and clearing the active network makes the pulled reload fail, which
        // must bring up the error view over the empty one.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pull();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.network_exception_layout).getVisibility());
    }
}
