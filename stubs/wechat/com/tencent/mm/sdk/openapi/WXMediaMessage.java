/*
 * IMediaObject declares no methods here, while the WeChat SDK's has each object check its own
 * arguments.
 */
package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK, which hands requests to the WeChat app on the phone (a host program,
 * not rebuilt here): what a message holds. */
public class WXMediaMessage {
    /** What a message carries: an image or a web page. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
