/*
 * Boots the game. onCreate gives this activity to the crash reporter, script bridge, WeChat
 * helper, pay listener and SIM helper. It then builds a ModView sized to the display and makes it
 * the content view. Lifecycle callbacks forward to the view's pause flag and to the pay listener's
 * matching hooks. The public getters and notify query system services, either returning device
 * facts as strings or posting a notification.
 */
package com.teltavel.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.teltavel.engine.ModScript;
import com.teltavel.util.CrashReporter;
import com.teltavel.util.SIMCardInfo;
import com.teltavel.util.SmsIAPListener;

/**
 * The launcher activity: wires the crash reporter, the Lua bridge, WeChat, the pay SDK and the
 * SIM card info, then shows the engine's view.
 */
public class ModActivity extends Activity {
    private static final String CHANNEL_ID = "mod";

    private ModView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All helpers receive the activity before the view exists, so each is set up by the time
        // the engine view is created.
        CrashReporter.init(this);
        ModScript.onCreate(this);
        WeChat.init(this);
        SmsIAPListener.getInstance().init(this);
        SIMCardInfo.init(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion packs the major version in its upper 16 bits and the minor in the lower,
        // so 0x20000 means ES 2.0.
        mView = new ModView(this, dm.widthPixels, dm.heightPixels, am.getDeviceConfigurationInfo().reqGlEsVersion);
        setContentView(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unpauses the engine whenever the activity returns to the foreground; onPause below sets
        // it back to true.
        mView.pause(false);
        SmsIAPListener.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mView.pause(true);
        SmsIAPListener.getInstance().onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SmsIAPListener.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SmsIAPListener.getInstance().onStop();
    }

    public void notify(int id, String text) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from API 26; creating one whose ID already exists does not add a
        // second, so this may run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text);
        // Posting again with the same id replaces the earlier notification instead of adding one.
        nm.notify(id, builder.build());
    }

    /** The memory available to apps, in bytes. */
    public String getMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return String.valueOf(info.availMem);
    }

    public String getMACAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public String getIMEI() {
        return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public String getAndroidID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
