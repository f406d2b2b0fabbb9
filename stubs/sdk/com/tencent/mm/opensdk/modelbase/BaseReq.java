/* Stand-in for the WeChat OpenSDK's BaseReq: the request sent to WeChat through IWXAPI.sendReq. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** Handed back unchanged in the answer's transaction. */
    public String transaction;
}
