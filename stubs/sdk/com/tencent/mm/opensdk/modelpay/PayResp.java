/* Stand-in for the WeChat OpenSDK's PayResp: WeChat Pay's answer to a PayReq. */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public static final int TYPE = 5;

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        // The SDK's keys are "_wxapi_payresp_prepayid" and "_wxapi_payresp_extdata"; it also
        // writes returnKey.
        bundle.putString("_wx_prepayId", prepayId);
        bundle.putString("_wx_extData", extData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        prepayId = bundle.getString("_wx_prepayId");
        extData = bundle.getString("_wx_extData");
    }
}
