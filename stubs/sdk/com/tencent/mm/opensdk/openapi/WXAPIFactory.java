/*
 * Stand-in for the WeChat OpenSDK's WXAPIFactory and the WeChat app behind IWXAPI. WeChat counts as
 * installed when the device has its package. It answers each request as WeChat would: it starts
 * <package>.wxapi.WXEntryActivity (sign-in) or WXPayEntryActivity (pay) with the answer in the
 * Intent, which IWXAPI.handleIntent reads back.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
    private static int authErrCode = BaseResp.ErrCode.ERR_OK;
    private static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * checkSignature is ignored here; the SDK uses it to decide whether to check the WeChat app's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    /** How the user answers sign-in: ERR_OK (the default) grants it, any other code refuses it. */
    public static void setAuthErrCode(int errCode) {
        authErrCode = errCode;
    }

    /** How the user answers a payment: ERR_USER_CANCEL (unpaid) unless set to ERR_OK (paid). */
    public static void setPayErrCode(int errCode) {
        payErrCode = errCode;
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private final String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            String entry = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.errCode = authErrCode;
                // The code names this device's WeChat user (the same for this app on this device).
                auth.code = authErrCode == BaseResp.ErrCode.ERR_OK ? UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName())
                        .getBytes()).toString().replace("-", "") : null;
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
            } else if (req instanceof PayReq) {
                PayResp pay = new PayResp();
                pay.errCode = payErrCode;
                pay.prepayId = ((PayReq) req).prepayId;
                pay.extData = ((PayReq) req).extData;
                resp = pay;
                entry = ".wxapi.WXPayEntryActivity";
            } else {
                // Requests other than sign-in and pay get false and no answer here; the SDK passes
                // every kind of request on to WeChat.
                return false;
            }
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent().setClassName(context, context.getPackageName() + entry).putExtras(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle bundle = intent == null ? null : intent.getExtras();
            if (bundle == null || !bundle.containsKey("_wx_type")) {
                return false;
            }
            BaseResp resp;
            switch (bundle.getInt("_wx_type")) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp();
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp();
                    break;
                case PayResp.TYPE:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(bundle);
            handler.onResp(resp);
            return true;
        }
    }
}
