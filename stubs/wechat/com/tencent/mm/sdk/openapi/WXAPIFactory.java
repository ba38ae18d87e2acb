package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

/** Stand-in for the WeChat SDK, which hands requests to the WeChat app on the phone (a host program,
 * not rebuilt here). The API it makes logs what it would share
 * and answers true for a request with a transaction and a message with a media object, false for
 * an incomplete one. */
public class WXAPIFactory {
    public static final String TAG = "WeChat stand-in";

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                WXMediaMessage msg = req.message;
                if (req.transaction == null || msg == null || msg.mediaObject == null) {
                    Log.w(TAG, "incomplete request not sent");
                    return false;
                }
                String thumb = "none";
                // Any thumbData size passes here, while the WeChat SDK refuses a message whose
                // thumbnail is over 32 KB, so a thumbnail can pass here yet fail on a phone.
                if (msg.thumbData != null) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(msg.thumbData, 0, msg.thumbData.length, bounds);
                    thumb = bounds.outWidth + "x" + bounds.outHeight;
                }
                Log.i(TAG, "app " + appId + " shares " + req.transaction
                        + " to " + (req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session")
                        + ": " + msg.mediaObject + ", title " + msg.title + ", description " + msg.description
                        + ", thumb " + thumb);
                return true;
            }
        };
    }
}
