/*
 * Checks ShareActivity: the poster loads into share_layout and each of the four share buttons
 * reports success with one toast. A failed poster load stops the spinner and shows the error view,
 * and tapping that view retries the load.
 */
package com.pridatra.catchtoy.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.pridatra.catchtoy.activity.CoinHistoryActivityTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Sharing the invite poster: the stand-in's poster, then each share button through the share
 * stand-in.
 */
public class ShareActivityTest extends JobTest {

    @Test
    public void posterShowsAndEachButtonShares() throws Exception {
        login();
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertTrue(waitUntil(visible(a.findViewById(R.id.share_layout))));
        assertNotNull(((ImageView) a.findViewById(R.id.share_img)).getDrawable());
        int[] buttons = {R.id.share_to_friend, R.id.share_to_circle, R.id.share_to_qq, R.id.share_to_q_zone};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            settle(100);
            // The toast count rises by one per button, so each tap shows exactly one toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("分享成功", lastToast());
        }
    }

    @Test
    public void failedPosterStopsTheSpinnerAndTheErrorViewRetries() throws Exception {
        login();
        // An unknown path under the server's address makes the poster request fail.
        AppSettings.BASE_URL = server.baseUrl() + "down/";
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        View error = a.findViewById(R.id.network_exception_layout);
        assertTrue(waitUntil(visible(error)));
        // The spinner must stop once the load has failed.
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        AppSettings.BASE_URL = server.baseUrl();
        // With the base URL restored, tapping the error view loads the poster again.
        error.performClick();
        assertTrue(waitUntil(visible(a.findViewById(R.id.share_layout))));
    }
}
