package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK, which hands requests to the WeChat app on the phone (a host program,
 * not rebuilt here): a message to share. */
public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
