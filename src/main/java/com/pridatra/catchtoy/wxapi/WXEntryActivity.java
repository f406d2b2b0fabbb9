/*
 * Receives the results WeChat sends back after a login or share request and turns them into local
 * broadcasts for the rest of the app. onCreate passes the launching intent to the shared WeChat
 * API object, which calls onResp. A successful login exchanges the auth code with the server
 * through ApiClient before broadcasting ACTION_WECHAT_LOGIN. A share tagged "catch_result"
 * broadcasts ACTION_WECHAT_SHARE, while any other share only shows a toast.
 */
package com.pridatra.catchtoy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.helper.WxApiHolder;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public static final String ACTION_WECHAT_LOGIN = "com.pridatra.catchtoy.wechatlogin";
    public static final String ACTION_WECHAT_SHARE = "com.pridatra.catchtoy.wechatshare.win";
    public static final String EXTRA_STATUS = "status";
    public static final int STATUS_FAILURE = 0;
    public static final int STATUS_SUCCESS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);
        WxApiHolder.getWxApi(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            finish();
        }
        if (baseResp instanceof SendAuth.Resp) {
            if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                sendBroadcastResult(ACTION_WECHAT_LOGIN, STATUS_FAILURE);
            } else {
                // finish() runs right after this request starts. The callback still delivers its
                // broadcast because sendBroadcastResult goes through the application context
                // rather than this activity.
                ApiClient.loginWithWechat(((SendAuth.Resp) baseResp).code, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        WXEntryActivity.this.sendBroadcastResult(WXEntryActivity.ACTION_WECHAT_LOGIN, STATUS_SUCCESS);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        WXEntryActivity.this.sendBroadcastResult(WXEntryActivity.ACTION_WECHAT_LOGIN, STATUS_FAILURE);
                        Toast.makeText(WXEntryActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
            finish();
            return;
        }
        if (baseResp instanceof SendMessageToWX.Resp) {
            Logger.info("WXEntry", baseResp.transaction);
            if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                // Only a share tagged "catch_result" is reported by broadcast, so the screen that
                // started it can react. An untagged or otherwise tagged share is reported with a
                // toast.
                if (TextUtils.isEmpty(baseResp.transaction) || !baseResp.transaction.equals("catch_result")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                } else {
                    sendBroadcastResult(ACTION_WECHAT_SHARE, STATUS_FAILURE);
                }
            } else if (TextUtils.isEmpty(baseResp.transaction) || !baseResp.transaction.equals("catch_result")) {
                Toast.makeText(getApplicationContext(), getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            } else {
                sendBroadcastResult(ACTION_WECHAT_SHARE, STATUS_SUCCESS);
            }
            finish();
            return;
        }
        finish();
    }

    /**
     * Sends within the app process only, through LocalBroadcastManager on the application context.
     * EXTRA_STATUS carries STATUS_SUCCESS or STATUS_FAILURE.
     */
    void sendBroadcastResult(String action, int status) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(EXTRA_STATUS, status);
        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);
    }
}
