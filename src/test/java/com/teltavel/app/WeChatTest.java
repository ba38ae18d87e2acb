/*
 * Checks that WeChat share commands sent through ModScript.onCall report success to a Lua callback
 * and log what was shared, using an app id registered in setup.
 */
package com.teltavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.teltavel.engine.ModScript;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private ModActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ModActivity.class).setup().get();
        // MEScript.onCallback records each callback as name=value in the global got.
        ModScript.runLua("got = nil MEScript = {onCallback = function(cb, value) got = cb .. '=' .. tostring(value) end}");
        // Registers app id wx123, which every later share log line names.
        ModScript.onCall(new String[] {"WeChat.create", "wx123"});
    }

    private static void call(String... args) {
        ModScript.onCall(args);
        // Callbacks are posted to the main looper, so idling it delivers them before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shared() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WeChat stand-in");
        // Only the latest log line under the tag matters; null when nothing was logged.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void shareImageSendsTheImageWithA150HighThumbnail() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        call("WeChat.shareImage", "imgCb", image.getPath(), "timeline");
        assertEquals("imgCb=true", ModScript.runLua("return got"));
        // The 600x300 image is scaled to a thumbnail 150 high, keeping its 2:1 ratio, so 300x150.
        assertTrue(shared(), shared().matches("app wx123 shares img\\d+ to timeline: image " + image.getPath() + ", .*thumb 300x150"));

        call("WeChat.shareImage", "imgCb", image.getPath(), "session");
        assertTrue(shared(), shared().contains(" to session: "));

        ShadowLog.clear();
        ModScript.runLua("got = nil");
        // A missing file shares nothing: no log line and no callback.
        call("WeChat.shareImage", "imgCb", new File(activity.getCacheDir(), "none.png").getPath(), "timeline");
        assertNull(shared());
        assertNull(ModScript.runLua("return got"));
    }

    @Test
    public void shareUrlSendsTheWebPageWithTheIcon() {
        call("WeChat.shareUrl", "urlCb", "https://example.com/game", "Play", "Come and play", "session");
        assertEquals("urlCb=true", ModScript.runLua("return got"));
        // The URL share carries a 48x48 thumbnail of the icon.
        assertTrue(shared(), shared().matches("app wx123 shares webpage\\d+ to session: web page https://example.com/game,"
                + " title Play, description Come and play, thumb 48x48"));
    }
}
