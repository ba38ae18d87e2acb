package com.teltavel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.teltavel.app.ModActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ModScriptTest {
    private ModActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ModActivity.class).setup().get();
        ModScript.runLua("MEScript = {onCallback = function(cb, value) got = cb .. '=' .. type(value) .. ':' .. tostring(value) end}");
    }

    private static String call(String... args) {
        String result = ModScript.onCall(args);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static String got() {
        return ModScript.runLua("return got");
    }

    @Test
    public void callbacksReachLuaWithTheirValues() {
        ModScript.doCallback("f", 1.5f);
        assertEquals("f=number:1.5", got());
        ModScript.doCallback("b", true);
        assertEquals("b=boolean:true", got());
        String text = "say \"hi\" \\ back\nnext\tline\u0001 中文";
        ModScript.doCallback("s", text);
        assertEquals("s=string:" + text, got());
    }

    @Test
    public void uncaughtExceptionsLandInLua() throws Exception {
        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                passedOn[0] = throwable;
            }
        });
        Robolectric.buildActivity(ModActivity.class).setup();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom \"here\"");
            }
        });
        thread.start();
        thread.join();
        String report = ModScript.runLua("return debug.uncaught_exceptions[#debug.uncaught_exceptions]");
        assertTrue(report, report.startsWith("boom \"here\"\n"));
        assertTrue(report, report.contains("ModScriptTest$2.run(ModScriptTest.java:"));
        assertEquals("boom \"here\"", passedOn[0].getMessage());
    }

    @Test
    public void notifyPostsTheNotification() {
        call("App.notify", "7", "Your energy is full");
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("Your energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void deviceCommandsReportTheDevice() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        assertEquals("123456789", call("Device.getMemory"));
        assertEquals("02:11:22:33:44:55", call("Device.getMACAddress"));
        assertEquals("860000000000001", call("Device.getIMEI"));
        assertEquals("a1b2c3", call("Device.getAndroidID"));
    }

    @Test
    public void simCardCommandsGiveNumberAndOperator() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setLine1Number("13800138000");
        assertEquals("13800138000", call("SIMCardInfo.getNativePhoneNumber"));
        shadowOf(telephony).setSimOperator("46002");
        assertEquals("中国移动", call("SIMCardInfo.getProvidersName"));
        shadowOf(telephony).setSimOperator("46011");
        assertEquals("中国电信", call("SIMCardInfo.getProvidersName"));
        shadowOf(telephony).setSimOperator("31026");
        assertNull(call("SIMCardInfo.getProvidersName"));
    }

    @Test
    public void intentRunStartsTheActivity() {
        call("Intent.run", Intent.ACTION_VIEW, "tel:10086");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("tel:10086"), started.getData());

        shadowOf(activity.getApplication()).checkActivities(true);
        call("Intent.run", "com.teltavel.NO_SUCH_ACTION", "mod://nothing");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inputDialogCallsBackWithTheText() {
        call("Dialog.showInput", "Name", "your name", "OK", "okCb", "Cancel", "cancelCb");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Name", shadowOf(dialog).getTitle().toString());
        EditText edit = (EditText) shadowOf(dialog).getView();
        assertEquals("your name", edit.getHint().toString());
        edit.setText("Ann");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("okCb=string:Ann", got());

        call("Dialog.showInput", "Name", null, "OK", "okCb", "Cancel", "cancelCb");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Bo");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancelCb=string:Bo", got());

        call("Dialog.showInput");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void pushAliasAndTagsAreKept() {
        call("JPush.setAlias", "player1");
        call("JPush.setTags", "vip", "beijing");
        assertEquals("player1", activity.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals(new HashSet<>(Arrays.asList("vip", "beijing")),
                activity.getSharedPreferences("jpush", Context.MODE_PRIVATE).getStringSet("tags", null));
    }

    @Test
    public void unknownOrEmptyCommandGivesNull() {
        assertNull(call("No.such"));
        ShadowLog.LogItem last = ShadowLog.getLogsForTag(ModLog.TAG).get(ShadowLog.getLogsForTag(ModLog.TAG).size() - 1);
        assertEquals(Log.WARN, last.type);
        assertTrue(last.msg.contains("No.such"));
        assertNull(call());
    }
}
