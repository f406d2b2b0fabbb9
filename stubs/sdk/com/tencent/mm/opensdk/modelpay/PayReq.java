/* Stand-in for the WeChat OpenSDK's PayReq: the signed order the app's server prepared for WeChat Pay. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    /** Handed back unchanged in PayResp.extData. */
    public String extData;
}
