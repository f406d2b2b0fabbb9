/*
 * Tests HomeToysListFragment pages inside MainActivity2's view pager against the test server. page
 * polls the fragment manager for the pager page at an index until its adapter holds an expected
 * count, and every test uses that to wait for a load to finish. Pull to refresh is fired by
 * calling SwipeRefreshLayout's private listener directly. Failed loads are produced by pointing
 * the static AppSettings.BASE_URL under down/, and it is restored before the retry clicks.
 */
package com.pridatra.catchtoy.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.MainActivity2;
import com.pridatra.catchtoy.helper.AppPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The toy grid of a Home category: its toys, pull to refresh, the empty and error views, and the
 * scroll-to-top button.
 */
public class HomeToysListFragmentTest extends JobTest {

    private MainActivity2 home;

    /** The grid on Home's page, once it holds this many toys. */
    private HomeToysListFragment page(final int index, final int toys) throws Exception {
        final HomeToysListFragment[] page = new HomeToysListFragment[1];
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // FragmentPagerAdapter tags its pages this way, so index is the page's position in
                // the pager.
                page[0] = (HomeToysListFragment) home.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.viewpager_home_page + ":" + index);
                // mToysRecyclerView stays null until the page's view has been created.
                return page[0] != null && page[0].mToysRecyclerView != null
                        && page[0].mToysRecyclerView.getAdapter().getItemCount() == toys;
            }
        }));
        return page[0];
    }

    private Condition shown(final View view) {
        return new Condition() {
            public boolean holds() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    private void launchHome() throws Exception {
        home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
    }

    @Test
    public void gridShowsItsCategorysToysAndPullToRefreshReloadsThem() throws Exception {
        login();
        launchHome();
        // The server's data gives the first category two toys and the second one toy.
        final HomeToysListFragment hot = page(0, 2);
        settle(200);
        View cat = hot.mToysRecyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Cat", ((TextView) cat.findViewById(R.id.item_name)).getText().toString());
        assertEquals(home.getString(R.string.idle), ((TextView) cat.findViewById(R.id.item_status)).getText().toString());
        page(1, 1);

        server.addToy("Fox", 30, 1);
        hot.mRefreshLayout.setRefreshing(true);
        // setRefreshing(true) does not call the listener, so the listener is read from the private
        // mListener field and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(hot.mRefreshLayout)).onRefresh();
        page(0, 3);
        assertFalse(hot.mRefreshLayout.isRefreshing());
    }

    @Test
    public void failedLoadsShowTheRetryViewAndAnEmptyCategoryTheEmptyView() throws Exception {
        login();
        // Two categories, with ids 1 and 9; after the retry, 9 comes back empty while 1 shows its
        // two toys.
        AppPrefs.getInstance().setHomeCategory("[{\"id\":1,\"name\":\"Hot\"},{\"id\":9,\"name\":\"Soon\"}]");
        String base = AppSettings.BASE_URL;
        // Every request now goes under down/, so both pages fail. BASE_URL is static, so it must
        // be set back before the retries.
        AppSettings.BASE_URL = base + "down/";
        launchHome();
        HomeToysListFragment hot = page(0, 0), soon = page(1, 0);
        assertTrue(waitUntil(shown(hot.mNetworkException)));
        assertTrue(waitUntil(shown(soon.mNetworkException)));

        AppSettings.BASE_URL = base;
        hot.mNetworkException.performClick();
        soon.mNetworkException.performClick();
        page(0, 2);
        assertTrue(waitUntil(shown(soon.mDataEmptyLayout)));
        assertEquals(View.GONE, hot.mNetworkException.getVisibility());
        assertEquals(View.GONE, soon.mNetworkException.getVisibility());
        assertEquals(View.GONE, hot.mDataEmptyLayout.getVisibility());
    }

    @Test
    public void scrollTopButtonShowsFarDownTheGridAndScrollsBack() throws Exception {
        for (int i = 0; i < 30; i++) {
            server.addToy("Toy" + i, 10, 1);
        }
        login();
        launchHome();
        // The 30 toys added plus the two already there make 32.
        final HomeToysListFragment hot = page(0, 32);
        settle(200);
        hot.mToysRecyclerView.smoothScrollToPosition(15);
        assertTrue(waitUntil(shown(hot.mScrollTopBtn)));

        hot.mScrollTopBtn.performClick();
        settle(200);
        assertEquals(0, ((GridLayoutManager) hot.mToysRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, hot.mScrollTopBtn.getVisibility());
    }
}
