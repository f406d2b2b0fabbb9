/* Stand-in for the WeChat OpenSDK's WXMediaMessage: what a SendMessageToWX.Req shares. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    /** The shared content: WXImageObject or WXWebpageObject. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
