/*
 * Tests of ChargeBillActivity using the CoinHistoryActivityTest helpers: paid charges are made at
 * GameServer, then the test checks the list's rows, its paging, the snackbar notes and the empty
 * and offline views.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.pridatra.catchtoy.activity.CoinHistoryActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The recharge bill list (from the recharge screen's menu): the paid charges at the stand-in.
 */
public class ChargeBillActivityTest extends JobTest {

    @Test
    public void rechargeMenuOpensThePaidBillsOnly() throws Exception {
        login();
        paidCharges(server, 2);
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra(RechargeActivity.EXTRA_FROM, 3)).setup().get();
        // PayTask is unpaid by default, so the Alipay attempt ends cancelled and adds no paid
        // charge, and the list must still show two rows.
        click(r, R.id.ali_pay); // cancelled: no bill
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return "用户取消".equals(lastToast());
            }
        }));
        ((Toolbar) r.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_recharge_list).getActionView().performClick();
        // The menu's action view starts the bill screen; launch builds the started intent's
        // activity by hand.
        ChargeBillActivity a = launch(nextStarted());
        // Snackbars are recorded before the rows load, so the note shown when the last page
        // arrives is caught.
        List<String> notes = snackbars(a);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.bill_list);
        assertTrue(waitUntil(rows(list, 2)));
        // Extra time after the rows appear lets any further page request or snackbar show up
        // before the counts are checked.
        settle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("充值1元 +10", row(list, 0));
        assertEquals("[没有更多了]", notes.toString());
    }

    @Test
    public void aFullPageLoadsTheNextOnScroll() throws Exception {
        login();
        paidCharges(server, 25);
        ChargeBillActivity a = Robolectric.buildActivity(ChargeBillActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.bill_list);
        // 25 charges fill a 20-row first page; the other 5 arrive only after the scroll stops.
        assertTrue(waitUntil(rows(list, 20)));
        List<String> notes = snackbars(a);
        scrollToEnd(list);
        assertTrue(waitUntil(rows(list, 25)));
        settle(500);
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("[没有更多了]", notes.toString());
    }

    @Test
    public void noBillsShowsEmptyViewAndOfflineTheRetryView() throws Exception {
        login();
        ChargeBillActivity a = Robolectric.buildActivity(ChargeBillActivity.class).setup().get();
        assertTrue(waitUntil(visible(a.findViewById(R.id.data_empty))));
        // offline changes both connectivity and the base URL, so the second screen must show the
        // network error view.
        offline(server);
        a = Robolectric.buildActivity(ChargeBillActivity.class).setup().get();
        assertTrue(waitUntil(visible(a.findViewById(R.id.network_exception_layout))));
    }
}
