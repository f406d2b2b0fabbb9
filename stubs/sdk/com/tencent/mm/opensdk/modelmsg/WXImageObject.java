/* Stand-in for the WeChat OpenSDK's WXImageObject: an image file shared through WXMediaMessage. */
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
