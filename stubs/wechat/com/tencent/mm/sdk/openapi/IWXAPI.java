package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK, which hands requests to the WeChat app on the phone (a host program,
 * not rebuilt here): the handle to that app. */
public interface IWXAPI {
    /** True when the request was handed on. */
    boolean sendReq(SendMessageToWX.Req req);
}
