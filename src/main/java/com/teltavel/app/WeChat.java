/*
 * Static bridge from script calls to the WeChat SDK. init stores the context and a main-thread
 * Handler, and create builds the API object from an app ID. Both share methods post their work to
 * the main thread, build a media message with a thumbnail, send it, and pass sendReq's boolean
 * result to a named script callback. init must run before create and before any share, and create
 * must run before any share, or the static fields are still null.
 */
package com.teltavel.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.teltavel.engine.ModScript;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;

public class WeChat {
    /**
     * Process-wide state shared by every call; each field stays null until init or create sets it.
     */
    private static Handler mHandler = null;
    private static Context mContext = null;
    private static IWXAPI mWXApi = null;
    
    /**
     * Thumbnail height in pixels for shared images.
     */
    private static final int THUMB_SIZE = 150;
    
    /**
     * Example: type "img" at 1000 ms gives "img1000", and a null type gives just "1000". Two calls
     * in the same millisecond with the same type produce the same id.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    public static void init(Context context) {
        mContext = context;
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // calls the share methods.
        mHandler = new Handler(Looper.getMainLooper());
    }
    
    public static void create(String appId) {
        mWXApi = WXAPIFactory.createWXAPI(mContext, appId);
    }
    
    public static void shareImage(String cb, String path, String scene) {
        // Copied into finals so the anonymous Runnable can capture them.
        final String pathFinal = path;
        final String callbackFunc = cb;
        final String shareScene = scene;
        
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // If the file does not exist, nothing is sent and the callback is never invoked.
                if (new File(pathFinal).exists()) {
                    WXImageObject imgObj = new WXImageObject();
                    imgObj.setImagePath(pathFinal);
                    
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    
                    Bitmap rawbmp = BitmapFactory.decodeFile(pathFinal);
                    // Scales the width so the aspect ratio is kept at a height of 150. Example: a
                    // 600x400 image gives 150/400*600 = 225, so the thumbnail is 225x150.
                    int width = Math.round((float) THUMB_SIZE / rawbmp.getHeight() * rawbmp.getWidth());
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(rawbmp, width, THUMB_SIZE, true);
                    // The full-size bitmap is released once the thumbnail exists, because only the
                    // thumbnail is needed after this. An image already 150 high is its own thumbnail.
                    if (thumbBmp != rawbmp) {
                        rawbmp.recycle();
                    }
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    // Only the exact string "timeline" selects the timeline scene; any other value
                    // sends to a chat session.
                    req.scene = shareScene.equals("timeline") ? 
                            SendMessageToWX.Req.WXSceneTimeline : 
                            SendMessageToWX.Req.WXSceneSession;

                    boolean result = mWXApi.sendReq(req);
                    ModScript.doCallback(callbackFunc, result);
                }
            }
        });
    }
    
    public static void shareUrl(String cb, String url, String title, String msg, String scene) {        
        final String urlFinal = url;
        final String titleFinal = title;
        final String msgFinal = msg;
        final String callbackFunc = cb;
        // Resources are read on the calling thread and used later inside the posted Runnable.
        final Resources res = mContext.getResources();
        final String shareScene = scene;
        
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                WXWebpageObject webObj = new WXWebpageObject();
                webObj.webpageUrl = urlFinal;
                
                WXMediaMessage mediaMsg = new WXMediaMessage(webObj);
                mediaMsg.title = titleFinal;
                mediaMsg.description = msgFinal;
                // The thumbnail for a link share is always the app icon, whatever the URL.
                Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon);
                mediaMsg.thumbData = Util.bmpToByteArray(bmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = mediaMsg;
                req.scene = shareScene.equals("timeline") ? 
                        SendMessageToWX.Req.WXSceneTimeline : 
                        SendMessageToWX.Req.WXSceneSession;
                        
                boolean result = mWXApi.sendReq(req);
                ModScript.doCallback(callbackFunc, result);
            }
        });
    }
}
