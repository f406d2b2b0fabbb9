/* Stand-in for the WeChat OpenSDK's BaseResp: WeChat's answer, carried to the app's entry screen in an Intent. */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    /** Error codes WeChat answers with; 0 is success. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    /** Kind of answer, so IWXAPI.handleIntent can rebuild it from the Intent. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wx_type", getType());
        bundle.putInt("_wx_errCode", errCode);
        bundle.putString("_wx_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wx_errCode");
        transaction = bundle.getString("_wx_transaction");
    }
}
