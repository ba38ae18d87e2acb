/*
 * Starts whatever activity the launcher intent names and checks that the view, screen metrics, pay
 * callback and pause state all reach the Lua side.
 */
package com.teltavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.teltavel.engine.ModScript;
import com.teltavel.util.SmsIAPListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModActivityTest {

    @Test
    public void launcherEntryStartsTheGameWithEveryPartWired() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launch intent rather than being named here, so the
        // manifest wiring is tested too.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(start, launch).setup();
        Activity activity = controller.get();

        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof ModView);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Width, height and dpi from the display metrics must match what the engine exposes as MOD
        // fields.
        assertEquals(dm.widthPixels + "x" + dm.heightPixels + "@" + dm.densityDpi,
                ModScript.runLua("return MOD.screenWidth .. 'x' .. MOD.screenHeight .. '@' .. MOD.screenDpi"));
        assertEquals("false", ModScript.runLua("return tostring(MOD.paused)"));

        // The pay SDK answered its init: a purchase goes through to its (unpaid) answer.
        ModScript.runLua("Pay = {} function Pay:onPayResult(result, code, serial) payResult = result .. ' ' .. code .. ' ' .. serial end");
        // The pay result is delivered through the main looper, so it reaches Pay:onPayResult only
        // after idling; here it arrives as failed with the goods id and serial.
        SmsIAPListener.getInstance().StartIap("gold", "s1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed gold s1", ModScript.runLua("return payResult"));

        // Driving the controller's lifecycle flips MOD.paused through ModActivity's onPause and
        // onResume.
        controller.pause();
        assertEquals("true", ModScript.runLua("return tostring(MOD.paused)"));
        controller.resume();
        assertEquals("false", ModScript.runLua("return tostring(MOD.paused)"));
    }
}
