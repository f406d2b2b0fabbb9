/*
 * Checks how the WeChat entry screens handle share and pay answers. A local broadcast receiver for
 * both actions records each "status" extra. Share answers are built as SendMessageToWX.Resp
 * bundles and sent straight to WXEntryActivity. Pay answers come from sending a PayReq through the
 * WXAPI that WXAPIFactory creates; the next started intent is the pay entry screen. enter()
 * launches the screen, idles the main looper, checks that the screen finished, and returns its
 * toast. Share without a transaction toasts share_success and broadcasts nothing, while
 * "catch_result" toasts nothing and broadcasts status 1. Pay fails (status 0) until
 * setPayErrCode(ERR_OK) is called, and then succeeds (status 1).
 */
package com.pridatra.catchtoy.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.helper.WxApiHolder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WeChat share and pay results reaching WXEntryActivity / WXPayEntryActivity: their toasts and
 * broadcasts.
 */
public class WXEntryActivityTest extends JobTest {

    private final List<Integer> statuses = new ArrayList<>();

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter(WXEntryActivity.ACTION_WECHAT_SHARE);
        // One filter for both actions, so the same list records share and pay results in order.
        filter.addAction(WXPayEntryActivity.ACTION_WECHAT_PAY);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a broadcast that carried no status.
                statuses.add(intent.getIntExtra("status", -1));
            }
        }, filter);
    }

    /** Sends the request to WeChat and opens the entry screen it answers with; returns its toast. */
    private String answer(BaseReq req) throws Exception {
        WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), WxApiHolder.APP_ID, true).sendReq(req);
        // The intent started by sendReq is the entry screen with the request's answer.
        return enter(nextStarted());
    }

    /** Opens the entry screen as WeChat would with a share's answer (the app itself shares nothing); returns its toast. */
    private String shared(String transaction) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = transaction;
        Bundle bundle = new Bundle();
        // toBundle writes the response as extras, the form in which the entry screen reads it.
        resp.toBundle(bundle);
        return enter(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle));
    }

    private String enter(Intent intent) throws Exception {
        // Resetting first makes lastToast() report only this screen's toast, or null when it shows
        // none.
        ShadowToast.reset();
        Activity entry = launch(intent);
        // Runs the main looper so work the screen posted has finished before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(entry.isFinishing());
        return lastToast();
    }

    @Test
    public void shareResultToastsOrBroadcastsForTheCatchResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.share_success), shared(null));
        assertTrue(statuses.isEmpty());
        // The "catch_result" transaction gets a broadcast with status 1 instead of a toast.
        assertEquals(null, shared("catch_result"));
        assertEquals(java.util.Arrays.asList(1), statuses);
    }

    @Test
    public void payResultToastsAndBroadcasts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without an error code set, the pay answer is a failure, which toasts pay_failed and
        // broadcasts status 0.
        assertEquals(app.getString(R.string.pay_failed), answer(new PayReq()));
        WXAPIFactory.setPayErrCode(BaseResp.ErrCode.ERR_OK);
        assertEquals(app.getString(R.string.pay_success), answer(new PayReq()));
        // The failed pay broadcast 0 and the successful one 1, in that order.
        assertEquals(java.util.Arrays.asList(0, 1), statuses);
    }
}
