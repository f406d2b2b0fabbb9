/*
 * Receives WeChat Pay results and reports each one three ways: to analytics through UmengUtil, to
 * the app through a local ACTION_WECHAT_PAY broadcast, and to the user through a toast. onCreate
 * hands the launching intent to the shared WeChat API object, which calls onResp. The activity
 * finishes after handling that response.
 */
package com.pridatra.catchtoy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.helper.WxApiHolder;
import com.pridatra.catchtoy.umeng.UmengUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public static final String ACTION_WECHAT_PAY = "com.pridatra.catchtoy.wechat_pay";
    public static final String EXTRA_STATUS = "status";
    public static final int STATUS_FAILURE = 0;
    public static final int STATUS_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);
        WxApiHolder.getWxApi(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 0 is success. Each negative case logs the name of the matching WeChat ErrCode and
        // broadcasts failure. Codes outside this set broadcast failure without an analytics event.
        switch (resp.errCode) {
            case 0:
                // extData is the extra data attached when the payment was started. It is tracked
                // only when non-empty.
                String str = ((PayResp) resp).extData;
                if (!TextUtils.isEmpty(str)) {
                    UmengUtil.trackPayExtData(str);
                }
                UmengUtil.trackPayResult(getApplicationContext(), "OK");
                // The literals 1 and 0 passed here equal STATUS_SUCCESS and STATUS_FAILURE. The
                // toast duration 0 is Toast.LENGTH_SHORT.
                sendBroadcastResult(ACTION_WECHAT_PAY, 1);
                Toast.makeText(getApplicationContext(), getString(R.string.pay_success), 0).show();
                break;
            case -6:
                UmengUtil.trackPayResult(getApplicationContext(), "ERR_BAN");
                sendBroadcastResult(ACTION_WECHAT_PAY, 0);
                Toast.makeText(getApplicationContext(), getString(R.string.pay_failed), 0).show();
                break;
            case -5:
                UmengUtil.trackPayResult(getApplicationContext(), "ERR_UNSUPPORT");
                sendBroadcastResult(ACTION_WECHAT_PAY, 0);
                Toast.makeText(getApplicationContext(), getString(R.string.pay_failed), 0).show();
                break;
            case -4:
                UmengUtil.trackPayResult(getApplicationContext(), "ERR_AUTH_DENIED");
                sendBroadcastResult(ACTION_WECHAT_PAY, 0);
                Toast.makeText(getApplicationContext(), getString(R.string.pay_failed), 0).show();
                break;
            case -3:
                UmengUtil.trackPayResult(getApplicationContext(), "ERR_SENT_FAILED");
                sendBroadcastResult(ACTION_WECHAT_PAY, 0);
                Toast.makeText(getApplicationContext(), getString(R.string.pay_failed), 0).show();
                break;
            case -2:
                UmengUtil.trackPayResult(getApplicationContext(), "ERR_USER_CANCEL");
                sendBroadcastResult(ACTION_WECHAT_PAY, 0);
                Toast.makeText(getApplicationContext(), getString(R.string.pay_failed), 0).show();
                break;
            case -1:
                UmengUtil.trackPayResult(getApplicationContext(), "ERR_COMM");
                sendBroadcastResult(ACTION_WECHAT_PAY, 0);
                Toast.makeText(getApplicationContext(), getString(R.string.pay_failed), 0).show();
                break;
            // An unlisted code is still treated as a failed payment for listeners and the user.
            default:
                sendBroadcastResult(ACTION_WECHAT_PAY, 0);
                Toast.makeText(getApplicationContext(), getString(R.string.pay_failed), 0).show();
                break;
        }
        finish();
    }

    void sendBroadcastResult(String action, int status) {
        Intent intent = new Intent();
        intent.setAction(action);
        // "status" is the EXTRA_STATUS key written out, so receivers read it with that constant.
        intent.putExtra("status", status);
        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);
    }
}
