/*
 * Robolectric tests that send script calls such as App.startIap and App.exit through
 * ModScript.onCall and read purchase outcomes back from a Lua table that a script-side
 * Pay:onPayResult fills. The SDK classes post their answers to the main looper, so call idles that
 * looper before a test checks anything. The paid flag lives in the one CKPay instance that all
 * tests share, so it is reset after each test.
 */
package com.teltavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ck.sdk.plugin.CKPay;
import com.teltavel.app.ModActivity;
import com.teltavel.engine.ModScript;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsIAPListenerTest {
    private ModActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so isFinishing can later
        // show whether exit really finished it.
        activity = Robolectric.buildActivity(ModActivity.class).setup().get();
        // Runs before every test, so payResults starts empty each time; each entry is "result code
        // serial".
        ModScript.runLua("payResults = {} Pay = {} function Pay:onPayResult(result, code, serial)"
                + " payResults[#payResults + 1] = result .. ' ' .. code .. ' ' .. serial end");
    }

    @After
    public void unpaid() {
        // Without this reset, a paid flag left on by one test would make later purchases in other
        // tests succeed.
        CKPay.getInstance().setPaidForTest(false);
    }

    private static String call(String... args) {
        String result = ModScript.onCall(args);
        // Runs the answers the SDK posted, so their effects are in place when call returns.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static String payResults() {
        return ModScript.runLua("return table.concat(payResults, '; ')");
    }

    @Test
    public void purchaseIsUnpaidUnlessTheTestPays() {
        call("App.startIap", "gold", "s1");
        // With the flag off, buying gold with serial s1 is recorded as "failed gold s1".
        assertEquals("failed gold s1", payResults());
        CKPay.getInstance().setPaidForTest(true);
        call("App.startIap", "gem", "s2");
        assertEquals("failed gold s1; succeed gem s2", payResults());
    }

    @Test
    public void purchaseWhileOneIsPendingIsIgnored() {
        // Skips the looper idle, so this purchase's answer is still queued and the purchase is
        // pending when the second one arrives.
        ModScript.onCall(new String[] {"App.startIap", "gold", "s1"});
        call("App.startIap", "gem", "s2");
        assertEquals("failed gold s1", payResults());
    }

    @Test
    public void purchaseAfterInitFailedShowsToastAndPaysNothing() {
        // Code 2 is what CKSDK.init reports when its properties asset is missing.
        SmsIAPListener.getInstance().onResult(2, "init failed");
        call("App.startIap", "gold", "s1");
        assertEquals("初始化失败，请稍后再试。", ShadowToast.getTextOfLatestToast());
        // Empty because no pay result was recorded; concat of an empty table gives "".
        assertEquals("", payResults());
    }

    @Test
    public void exitAsksFirstAndOnlyConfirmFinishes() {
        call("App.exit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        call("App.exit");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelComesFromTheSdkParams() {
        // The channel comes from the params that init loaded from the ck_sdk.properties asset, so
        // this value follows that asset.
        assertEquals("10001", call("App.getChannelNO"));
    }

    @Test
    public void moreGamesReachesTheSdk() {
        call("App.moreGames");
        assertTrue(ShadowLog.getLogsForTag("CKSDK stand-in").get(0).msg.startsWith("moreGame"));
    }
}
