/* Stand-in for the WeChat OpenSDK's SendAuth: the sign-in request and its answer carrying the auth code. */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * There are no url, lang or country fields here, which the SDK's sign-in answer also carries.
     */
    public static class Resp extends BaseResp {
        /** One-time code the app's server exchanges for the user's token; null when refused. */
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wx_code", code);
            bundle.putString("_wx_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_wx_code");
            state = bundle.getString("_wx_state");
        }
    }
}
