/*
 * Tests Home (MainActivity2). It covers how many category tabs appear and in which mode, the retry
 * and empty views when the category load fails, and the banners. It also covers the popup on
 * resume and the profile and player-show toolbar actions. Tests set up state through AppPrefs,
 * AppSettings.BASE_URL and the connectivity shadow before launching a fresh Home. tabs() and the
 * Conditions then poll the screen's package-visible fields, because loads complete asynchronously.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: category tabs, the error views of the category load, banners, the popup, and the
 * profile and player-show actions.
 */
public class MainActivity2Test extends JobTest {

    /**
     * Launches a new Home on every call, so changes made to AppPrefs before the call are picked
     * up.
     */
    private MainActivity2 home() throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
    }

    /** Home, once its categories gave this many tabs. */
    private MainActivity2 tabs(final MainActivity2 home, int count) throws Exception {
        // A non-null pagerAdapter marks the categories as applied; only then is the tab count
        // compared.
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return home.pagerAdapter != null;
            }
        }));
        assertEquals(count, home.mTabLayoutHome.getTabCount());
        return home;
    }

    private Condition shown(final View view) {
        return new Condition() {
            public boolean holds() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * Pops the next started intent and checks its target. Callers drain earlier intents first, so
     * that this one belongs to the click just made.
     */
    private String started(Class<?> screen, String extra) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return extra == null ? null : intent.getStringExtra(extra);
    }

    @Test
    public void categoriesGiveFixedTabsUnderFiveAndOneCategoryHidesThem() throws Exception {
        login();
        // The startup config is fetched off the main thread before Home opens; with it, Home gets
        // two categories and the selected tab takes the stored theme colour.
        offMain(new Runnable() {
            public void run() {
                ApiClient.getStartupConfig(null);
            }
        });
        MainActivity2 home = tabs(home(), 2);
        assertEquals("Hot", home.mTabLayoutHome.getTabAt(0).getText().toString());
        // The selected tab takes the stored theme's colour.
        assertEquals(0xFFE91E63, home.mTabLayoutHome.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
        assertEquals(TabLayout.MODE_FIXED, home.mTabLayoutHome.getTabMode());
        assertEquals(View.VISIBLE, home.mTabLayoutHome.getVisibility());

        // One category hides the tab bar. Two tabs stay fixed, while five switch the bar to
        // scrollable.
        AppPrefs.getInstance().setHomeCategory("[{\"id\":1,\"name\":\"Hot\"}]");
        assertEquals(View.GONE, tabs(home(), 1).mTabLayoutHome.getVisibility());
        AppPrefs.getInstance().setHomeCategory("[{\"id\":1},{\"id\":2},{\"id\":3},{\"id\":4},{\"id\":5}]");
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs(home(), 5).mTabLayoutHome.getTabMode());
    }

    @Test
    public void failedCategoriesShowTheRetryViewOfflineAndTheEmptyViewOnline() throws Exception {
        login();
        // The real base is kept so it can be restored; the "down/" suffix makes the category
        // request fail.
        String base = AppSettings.BASE_URL;
        AppSettings.BASE_URL = base + "down/";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the failure shows the retry view. The original network info is
        // kept so it can be put back.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity2 home = home();
        assertTrue(waitUntil(shown(home.mNetworkException)));

        shadowOf(cm).setActiveNetworkInfo(network);
        AppSettings.BASE_URL = base;
        // With the network and base restored, tapping the retry view reloads two tabs and hides
        // it.
        home.mNetworkException.performClick();
        tabs(home, 2);
        assertEquals(View.GONE, home.mNetworkException.getVisibility());

        // With the stored categories emptied, a failure while a network is present shows the empty
        // view instead of the retry view.
        AppPrefs.getInstance().setHomeCategory("");
        AppSettings.BASE_URL = base + "down/";
        MainActivity2 online = home();
        assertTrue(waitUntil(shown(online.mDataEmptyLayout)));
        assertEquals(View.GONE, online.mNetworkException.getVisibility());
    }

    @Test
    public void bannersScrollOnTheirOwnOpenTheirTargetAndOutliveAFailedLoad() throws Exception {
        // Adds a second banner, so every Home in this test expects two.
        server.addActivity(3, "", "Coins");
        login();
        final MainActivity2 home = bannersOfHome();
        // The pager starts on banner 0 and moves to 1 with no input.
        assertEquals(0, home.mBannerPager.getCurrentItem());
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return home.mBannerPager.getCurrentItem() == 1;
            }
        }));
        // Drains intents started while loading, so started() sees only the banner taps.
        while (nextStarted() != null) {
        }
        // Banner 0 opens the agreement page in WebActivity, and banner 1 opens RechargeActivity.
        home.mBannerPager.getChildAt(0).performClick();
        assertEquals(server.baseUrl() + "appv1/web/agreement", started(WebActivity.class, WebActivity.KEY_URL));
        home.mBannerPager.getChildAt(1).performClick();
        started(RechargeActivity.class, null);

        // Requests now go to a failing path, yet a new Home must still reach two banners.
        AppSettings.BASE_URL = AppSettings.BASE_URL + "down/";
        bannersOfHome();
    }

    /** A new Home, once it shows the two banners. */
    private MainActivity2 bannersOfHome() throws Exception {
        final MainActivity2 home = home();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return home.mBannerPager.getAdapter().getCount() == 2;
            }
        }));
        return home;
    }

    @Test
    public void popupOnEachResumeOpensItsTargetOrCloses() throws Exception {
        login();
        // The controller is kept so the same Home can be paused and resumed.
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        final MainActivity2 home = controller.get();
        // The popup counts as shown only once its view exists, since the test then clicks inside
        // it.
        Condition popup = new Condition() {
            public boolean holds() {
                Fragment pop = home.getSupportFragmentManager().findFragmentByTag("pop");
                return pop != null && pop.getView() != null;
            }
        };
        Condition gone = new Condition() {
            public boolean holds() {
                return home.getSupportFragmentManager().findFragmentByTag("pop") == null;
            }
        };
        assertTrue(waitUntil(popup));
        // The image opens the agreement page and dismisses the popup.
        home.getSupportFragmentManager().findFragmentByTag("pop").getView().findViewById(R.id.activity_img).performClick();
        assertEquals(server.baseUrl() + "appv1/web/agreement", started(WebActivity.class, WebActivity.KEY_URL));
        assertTrue(waitUntil(gone));

        // The popup comes back on the next resume; close_activity only dismisses it.
        controller.pause().resume();
        assertTrue(waitUntil(popup));
        home.getSupportFragmentManager().findFragmentByTag("pop").getView().findViewById(R.id.close_activity).performClick();
        assertTrue(waitUntil(gone));
    }

    @Test
    public void profileIconOpensProfileAndTheShowActionOpensPlayerShow() throws Exception {
        login();
        MainActivity2 home = home();
        // Settling and draining remove intents started during startup, so started() checks the
        // toolbar taps.
        settle(200);
        while (nextStarted() != null) {
        }
        // Clicks every ImageButton in the toolbar; the only screen this starts must be Profile.
        for (int i = 0; i < home.mToolbar.getChildCount(); i++) {
            if (home.mToolbar.getChildAt(i) instanceof ImageButton) {
                home.mToolbar.getChildAt(i).performClick();
            }
        }
        started(ProfileActivity.class, null);
        // The player-show action is a menu item with an action view, so the click goes to that
        // view.
        home.mToolbar.getMenu().findItem(R.id.action_matches_list).getActionView().performClick();
        started(PlayerShowActivity.class, null);
    }
}
