package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK, which hands requests to the WeChat app on the phone (a host program,
 * not rebuilt here): a web page to share. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public String toString() {
        return "web page " + webpageUrl;
    }
}
