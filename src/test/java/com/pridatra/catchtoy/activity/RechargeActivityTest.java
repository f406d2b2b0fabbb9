/*
 * Opens RechargeActivity the way an activity notice with toCode TO_RECHARGE does, then pays
 * through Alipay or WeChat and watches the balance. The test server credits an order only when
 * server.pay receives that order's id. A test therefore takes the id from server.orders or from
 * WeChat's answer, pays it, and waits for the balance text to change. WeChat's answer comes as an
 * intent to WXPayEntryActivity, which the test launches itself.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Recharge (an activity's toCode 3): amounts, then Alipay or WeChat pay through the billing
 * stand-ins; the stand-in server credits an order when its payment notice (pay) arrives.
 */
public class RechargeActivityTest extends JobTest {

    private ActivityController<RechargeActivity> open() {
        ActivityInfo info = new ActivityInfo();
        info.setToCode(CommonUtils.TO_RECHARGE);
        // dispatchActivityInfo needs an activity to start from; it starts the recharge screen,
        // whose intent nextStarted then returns.
        CommonUtils.dispatchActivityInfo(Robolectric.setupActivity(PandaSendPlayerShowSucActivity.class), info);
        return Robolectric.buildActivity(RechargeActivity.class, nextStarted()).setup();
    }

    @Test
    public void alipayUnpaidShowsTheCancelAndPaidCustomAmountRaisesTheBalance() throws Exception {
        login();
        RechargeActivity a = open().get();
        // Amounts convert at 1 yuan to 10 coins, so 10 yuan buys 100 coins.
        assertEquals("10元\n100币", text(a, R.id.capital_10));
        assertEquals("100", text(a, R.id.balance));
        click(a, R.id.ali_pay);
        // Before setPaid(true), the Alipay call comes back unpaid and the cancel toast shows.
        assertTrue(waitUntil(toast("用户取消")));

        PayTask.setPaid(true);
        a.findViewById(R.id.capital_other_value).requestFocus();
        ((EditText) a.findViewById(R.id.capital_other_value)).setText("25");
        // A custom 25 yuan gives 250 coins at the same rate.
        assertEquals("250币", text(a, R.id.count));
        click(a, R.id.ali_pay);
        // The second order is the custom one; paying it adds 250 to 100, so the balance must reach
        // 350.
        server.pay(order(2));
        assertTrue(waitUntil(balance(a, "350")));
        assertEquals("支付成功", lastToast());
    }

    @Test
    public void storedAmountsAndWeChatUnpaidThenPaidCustomAmount() throws Exception {
        login();
        // The first open fills the stored amount list in AppPrefs, and the second open runs with
        // that list present.
        open();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return !AppPrefs.getInstance().getChargeInfo().isEmpty();
            }
        }));
        ActivityController<RechargeActivity> c = open();
        RechargeActivity a = c.get();
        assertEquals("300 coins", text(a, R.id.capital_30));
        a.findViewById(R.id.capital_30).requestFocus();
        click(a, R.id.wechat_pay);
        launch(wechat());
        // Without ERR_OK, WeChat's answer reports failure and the pay-failed toast shows.
        assertEquals("支付失败", lastToast());

        WXAPIFactory.setPayErrCode(BaseResp.ErrCode.ERR_OK);
        a.findViewById(R.id.capital_other_value).requestFocus();
        ((EditText) a.findViewById(R.id.capital_other_value)).setText("5");
        click(a, R.id.wechat_pay);
        Intent answer = wechat();
        PayResp paid = new PayResp();
        // The prepay id read back from the answer is the order id that the server credits.
        paid.fromBundle(answer.getExtras());
        server.pay(paid.prepayId);
        // The screen is paused while the answer activity runs, as when WeChat is in front, and
        // resumed after; 5 yuan adds 50 coins to 100.
        c.pause();
        launch(answer);
        assertEquals("支付成功", lastToast());
        c.resume();
        assertTrue(waitUntil(balance(a, "150")));

        // A closed screen no longer follows the balance.
        c.pause().stop().destroy();
        // After destroy, a server-side charge raises the session total to 160, but the closed
        // screen keeps showing 150.
        CoinHistoryActivityTest.paidCharges(server, 1);
        UserSessionManager.getInstance().refreshData();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return "160".equals(UserSessionManager.getInstance().getTotalCoin());
            }
        }));
        settle(200);
        assertEquals("150", text(a, R.id.balance));
    }

    /** The n-th order, waited for without running the main looper (the payment answer waits there). */
    private String order(int n) throws Exception {
        // Polls at most 100 times every 50 ms, about 5 s; if fewer orders have arrived by then,
        // get throws.
        for (int i = 0; i < 100 && server.orders.size() < n; i++) {
            Thread.sleep(50);
        }
        return server.orders.get(n - 1);
    }

    /** WeChat's answer to the pay request, as it comes to WXPayEntryActivity. */
    private Intent wechat() throws Exception {
        // Fails unless the next start targets WXPayEntryActivity.
        Intent next = waitStarted();
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Condition toast(final String text) {
        return new Condition() {
            public boolean holds() {
                return text.equals(lastToast());
            }
        };
    }

    private static Condition balance(final RechargeActivity a, final String coins) {
        return new Condition() {
            public boolean holds() {
                return coins.equals(text(a, R.id.balance));
            }
        };
    }
}
