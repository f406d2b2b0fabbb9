/*
 * Tests the mail-toys screen against the inherited server. Toys are awarded to the signed-in user
 * with win(), an address is stored in AppPrefs, and then the screen is opened. Rows are selected
 * and the confirm button is tapped, and the confirm dialog's retry button submits. The screen's
 * validation order, the coupon, spec choice, failure handling and the shipment page are checked.
 * request() makes the same API calls off the main thread, so a test can read the server's state or
 * mail toys behind the screen's back.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.user.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Mailing toys: pick won toys, a spec where a toy has some, the address and the coupon; the stand-in
 * records the shipment and its page opens.
 */
public class MailToysActivityTest extends JobTest {

    /**
     * JSON in the shape of PostToyInfo.ExpressArrBean. It is stored in AppPrefs for the screen and
     * parsed directly by request(). After a successful submit the stored copy has an empty
     * "remark".
     */
    private static final String ADDRESS = "{\"contact_person\":\"Li Lei\",\"tel\":\"13800138000\",\"province\":\"上海市\","
            + "\"city\":\"上海市\",\"area\":\"徐汇区\",\"address\":\"1 Road\",\"remark\":\"door\",\"city_code\":\"200030\"}";

    /**
     * Kept so a test can pause and resume the same screen instance.
     */
    private ActivityController<MailToysActivity> controller;
    private MailToysActivity screen;
    private RecyclerView list;

    /** Wins the toys (ids of the stand-in's toys) for the signed-in user; the won toys' ids, comma-separated. */
    private String win(String... toys) {
        String won = "";
        // Builds ",a,b,c" and drops the leading comma. Repeated ids are awarded separately, so
        // win("1","1","2") gives three rows. With no arguments, substring(1) on an empty string
        // throws.
        for (String toy : toys) won += "," + server.award(UserSessionManager.getInstance().getUserInfo().id, toy);
        return won.substring(1);
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MailToysActivity.class).setup();
        screen = controller.get();
        list = (RecyclerView) screen.findViewById(R.id.toys_list);
        // Lets the first load get under way before the caller starts polling.
        settle(300);
    }

    private void loaded(final int rows) throws Exception {
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // Requires both the row count and a bound first holder, so rows can be clicked
                // once this returns.
                return list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(0) != null;
            }
        }));
    }

    private View row(int position) throws Exception {
        // Scrolling and settling make a holder exist for positions that are off screen.
        list.scrollToPosition(position);
        settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String confirm() {
        click(screen, R.id.confirm);
        // Returns the latest toast, which is whatever confirm showed, or an older toast if it
        // showed none.
        return lastToast();
    }

    private DialogFragment dialog(String tag) throws Exception {
        // Settling lets a pending dialog commit; the result is null when no dialog with that tag
        // was shown.
        settle(200);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the confirm dialog's confirm ("retry") and waits for the screen to close. */
    private void submit() throws Exception {
        // In this dialog the view with id retry is the submit button.
        dialog("confirm").getView().findViewById(R.id.retry).performClick();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return screen.isFinishing();
            }
        }));
    }

    /** Runs a request off the main thread, as another client would, and returns its answer. */
    private Answer request(final boolean mail, final String ids) throws Exception {
        // Callers read the answer's fields as soon as this returns. For a mail request, the ids go
        // to applyPostToys with 0, the parsed ADDRESS and three empty strings; otherwise the
        // post-toy info is fetched.
        final Answer answer = new Answer() { };
        offMain(new Runnable() {
            public void run() {
                if (mail) {
                    ApiClient.applyPostToys(ids, 0, new Gson().fromJson(ADDRESS, PostToyInfo.ExpressArrBean.class), "", "", "", answer);
                } else {
                    ApiClient.getPostToyInfo(answer);
                }
            }
        });
        return answer;
    }

    @Test
    public void mailsSelectedToysWithCouponAndOpensTheShipmentPage() throws Exception {
        login();
        // Two toys with id "1" and one with id "2" give three rows.
        win("1", "1", "2");
        AppPrefs.getInstance().setAddress(ADDRESS);
        open();
        loaded(3);
        // The address line joins province, city, area and street with no separator; the name line
        // is the contact, four spaces, then the phone number.
        assertEquals("上海市上海市徐汇区1 Road", text(screen, R.id.address));
        assertEquals("Li Lei    13800138000", text(screen, R.id.name_and_phone));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mail_coupon).getVisibility());
        assertEquals("Free shipping", text(screen, R.id.coupon_name));
        // Selecting rows 0 and 2 makes the bar count 2.
        row(0).performClick();
        row(2).performClick();
        // the rows have a "count" view too: the bar's one sits beside confirm
        View bar = (View) screen.findViewById(R.id.confirm).getParent();
        assertEquals("已选2个", ((TextView) bar.findViewById(R.id.count)).getText().toString());
        confirm();
        submit();
        assertEquals("请求发货成功!", lastToast());
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "appv1/web/mail", web.getStringExtra(WebActivity.KEY_URL));
        // After mailing, the stored address keeps its fields but its remark is cleared.
        assertTrue(AppPrefs.getInstance().getAddress().contains("\"remark\":\"\""));
        String info = request(false, null).data;
        // What remains names Bear only and carries no coupon, so the coupon was used by this
        // shipment.
        assertTrue(info, info.contains("\"goodsName\":\"Bear\"") && !info.contains("Cat") && !info.contains("coupon"));

        // The coupon is spent: one toy alone can't be mailed now.
        open();
        loaded(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mail_tips).getVisibility());
        // Select-all picks the single remaining row; confirm refuses with the minimum-count
        // message and opens no dialog.
        click(screen, R.id.select_all_layout);
        assertEquals("根据APP运营规则，需要2个及以上娃娃（不含顺风娃娃）才可申请发货", confirm());
        assertNull(dialog("confirm"));
    }

    @Test
    public void checksRunInOrderUntilSpecAndAddressAreSet() throws Exception {
        login();
        // Toys 4 and 5 drive the checks one at a time. First there is no selection, then row 0
        // alone, then a missing address, then a missing spec, and only then a submit.
        win("4", "5");
        open();
        loaded(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_address).getVisibility());
        assertEquals("请选择需要发货的娃娃", confirm());
        row(0).performClick();
        assertEquals("顺风娃娃不单独邮寄", text(screen, R.id.mail_cost));
        assertEquals("顺风娃娃不可单独邮寄", confirm());
        row(1).performClick();
        assertEquals("请设置收货信息", confirm());
        // The address check also starts AddressActivity.
        assertEquals(AddressActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppPrefs.getInstance().setAddress(ADDRESS);
        // Pausing and resuming makes the screen read the newly stored address.
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.has_address).getVisibility());
        assertEquals("请设置已选商品的规格(类别)", confirm());
        assertNull(dialog("confirm"));

        // Row 1's toy has specs; choosing the first one, "Small", and confirming the spec dialog
        // satisfies the last check.
        row(1).findViewById(R.id.order_iv_category_layout).performClick();
        View spec = dialog("categoryShow").getView();
        RecyclerView specs = (RecyclerView) spec.findViewById(R.id.category_list);
        specs.findViewHolderForAdapterPosition(0).itemView.performClick();
        spec.findViewById(R.id.category_confirm).performClick();
        settle(200);
        assertEquals("Small", ((TextView) row(1).findViewById(R.id.order_iv_size)).getText().toString());
        confirm();
        submit();
        // With both toys mailed, the server's list for the user is empty.
        assertTrue(request(false, null).data.contains("\"listArr\":[]"));
    }

    @Test
    public void refusedRequestKeepsTheDialogAndShowsWhy() throws Exception {
        login();
        // Both rows are the same kind of toy; ids holds the two awarded ids, which are mailed
        // directly before the screen submits.
        final String ids = win("1", "1");
        AppPrefs.getInstance().setAddress(ADDRESS);
        open();
        loaded(2);
        click(screen, R.id.select_all_layout);
        confirm();
        // the same toys are mailed from elsewhere first
        assertEquals(0, request(true, ids).code);
        DialogFragment dialog = dialog("confirm");
        dialog.getView().findViewById(R.id.retry).performClick();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return String.valueOf(lastToast()).endsWith("can't be mailed");
            }
        }));
        // On that failure the dialog stays added and the screen stays open.
        assertTrue(dialog.isAdded() && !screen.isFinishing());
    }

    @Test
    public void failedLoadShowsTheRetryView() throws Exception {
        login();
        // The server is down before the first load, so the retry view must appear.
        server.stop();
        open();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return screen.findViewById(R.id.network_exception_layout).getVisibility() == View.VISIBLE;
            }
        }));
    }
}
