/*
 * Drives the toy detail screen through the My toys list, so each detail opens with the intent a
 * real tap builds. Each test signs in and has the server award toys, then calls openFirst: it
 * launches the list, waits for the first toy's row, clicks it, launches the started intent and
 * waits for the detail's load to end with its info shown. The tests then read the detail's labels
 * and layout visibility for a stored toy, for a toy already in a mail request, and for a load that
 * fails offline and succeeds when the screen resumes.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.user.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Toy detail: one won toy and its shipping state, opened from My toys.
 */
public class MyToyDetailActivityTest extends JobTest {

    /** Opens My toys, taps the first toy and opens the detail it starts. */
    private MyToyDetailActivity openFirst() throws Exception {
        final MyToysActivity list = launch(new Intent(RuntimeEnvironment.getApplication(), MyToysActivity.class));
        final RecyclerView toys = (RecyclerView) list.findViewById(R.id.toys_list);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // The adapter has one row more than the toys it lists (two toys give three rows in
                // MyToysActivityTest), so the first toy is at position 1, not 0.
                return toys.findViewHolderForAdapterPosition(1) != null;
            }
        }));
        toys.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();
        // nextStarted hands back the intent the click started, so the detail runs with exactly the
        // extras the list put in it.
        final MyToyDetailActivity detail = launch(nextStarted());
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // The spinner stopping marks the detail's load as answered; the visible
                // info_layout below tells a successful load from a failed one.
                return !((SwipeRefreshLayout) detail.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
            }
        }));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.info_layout).getVisibility());
        return detail;
    }

    @Test
    public void unmailedToyShowsTipsAndGoesToMailing() throws Exception {
        login();
        // Kind "1" is the toy shown as Bear; award returns the new toy's id, which the detail must
        // show unchanged in toy_id.
        String toy = server.award(UserSessionManager.getInstance().getUserInfo().id, "1");
        MyToyDetailActivity detail = openFirst();
        assertEquals("Bear", text(detail, R.id.toy_name));
        assertEquals(toy, text(detail, R.id.toy_id));
        assertEquals("Stored", text(detail, R.id.status));
        assertEquals("Toys are mailed two or more at a time", text(detail, R.id.tips));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.post_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.posted_layout).getVisibility());
        click(detail, R.id.go_post);
        assertEquals(MailToysActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mailedToyShowsCourierTrackingCodeAndSpec() throws Exception {
        login();
        String me = UserSessionManager.getInstance().getUserInfo().id;
        // Dress is awarded before Bear, and openFirst opens Dress, so the list's first toy row is
        // the earlier award here.
        final String dress = server.award(me, "5"), bear = server.award(me, "1");
        final Answer answer = new Answer() { };
        // The mail request is sent from a worker thread; the check on answer.code right after
        // offMain relies on the request having answered by the time offMain returns.
        offMain(new Runnable() {
            public void run() {
                PostToyInfo.ExpressArrBean address = new PostToyInfo.ExpressArrBean();
                address.setContact_person("Li Lei");
                address.setTel("13800138000");
                // Both toy ids go in one comma-joined string, and the spec string pairs the dress
                // id with s1, which the detail later shows as the category Small.
                ApiClient.applyPostToys(dress + "," + bear, 0, address, "", dress + ";s1", "", answer);
            }
        });
        // Code 0 is the success answer; without it the detail would still show a stored toy and
        // the assertions below would fail for the wrong reason.
        assertEquals(0, answer.code);
        MyToyDetailActivity detail = openFirst();
        assertEquals("Dress", text(detail, R.id.toy_name));
        assertEquals("Waiting to mail", text(detail, R.id.status));
        assertEquals(View.GONE, detail.findViewById(R.id.post_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.posted_layout).getVisibility());
        assertEquals("Stand-in Express", text(detail, R.id.posted_source));
        assertTrue(text(detail, R.id.posted_monitor_id).startsWith("SE"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.toy_category_layout).getVisibility());
        assertEquals("Small", text(detail, R.id.toy_category));
    }

    @Test
    public void errorViewGoesWhenTheLoadOnReturnSucceeds() throws Exception {
        login();
        server.award(UserSessionManager.getInstance().getUserInfo().id, "1");
        // A second controller over the same intent lets the test drive the detail's lifecycle by
        // hand; it is built before going offline but set up after, so its first load fails.
        ActivityController<MyToyDetailActivity> c = Robolectric.buildActivity(MyToyDetailActivity.class, openFirst().getIntent());
        CoinHistoryActivityTest.offline(server);
        View error = c.setup().get().findViewById(R.id.network_exception_layout);
        assertTrue(waitUntil(CoinHistoryActivityTest.visible(error)));
        CoinHistoryActivityTest.online(server);
        // Pause then resume is the return to the screen; the test expects that return to load
        // again and, on success, to hide the error view and show the info.
        c.pause().resume();
        assertTrue(waitUntil(CoinHistoryActivityTest.visible(c.get().findViewById(R.id.info_layout))));
        assertEquals(View.GONE, error.getVisibility());
    }
}
