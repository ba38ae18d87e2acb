/*
 * Robolectric tests for the JSON, preferences and pay-goods helpers, each checking stored or
 * parsed values against what was put in.
 */
package com.ck.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.files.XMLParserUtil;
import com.teltavel.app.ModActivity;
import com.teltavel.util.Util;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void hashMapToJsonGivesTheObject() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "Ann");
        map.put("level", 3);
        JSONObject json = new JSONObject(Util.hashMapToJson(map));
        assertEquals(2, json.length());
        assertEquals("Ann", json.getString("name"));
        // The integer 3 comes back as the string "3" because JSONObject.getString converts
        // non-string values.
        assertEquals("3", json.getString("level"));
        // An empty map must give an empty object, not null or an empty string.
        assertEquals("{}", Util.hashMapToJson(new HashMap<>()));
    }

    @Test
    public void preferencesKeepWhatIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.setBoolean(context, "b", true);
        SPUtil.setInt(context, "i", 5);
        // 1L << 40 is 1099511627776, above the int range, so this catches a long stored as an int.
        SPUtil.setLong(context, "l", 1L << 40);
        SPUtil.setString(context, SPUtil.UPLOAD_TIME, "2026-12-15");
        assertTrue(SPUtil.getBoolean(context, "b", false));
        assertEquals(5, SPUtil.getInt(context, "i", 0));
        assertEquals(1L << 40, SPUtil.getLong(context, "l", 0));
        assertEquals("2026-12-15", SPUtil.getString(context, SPUtil.UPLOAD_TIME, null));

        // Reading the named preferences file directly proves SPUtil writes to
        // default_sharedpreferences, not some other file.
        SharedPreferences fresh = context.getSharedPreferences("default_sharedpreferences", Context.MODE_PRIVATE);
        assertEquals(5, fresh.getInt("i", 0));
        assertEquals("2026-12-15", fresh.getString(SPUtil.UPLOAD_TIME, null));

        // Keys never written must return the caller's default for each type.
        assertFalse(SPUtil.getBoolean(context, "missing", false));
        assertEquals(9, SPUtil.getInt(context, "missing", 9));
        assertEquals(7L, SPUtil.getLong(context, "missing", 7L));
        assertEquals("none", SPUtil.getString(context, "missing", "none"));
    }

    @Test
    public void goodsTableComesFromCkPayXml() {
        // Starts the activity first, so its start-up has run before the goods table is loaded.
        Robolectric.buildActivity(ModActivity.class).setup();
        HashMap<String, HashMap<String, String>> mobile = XMLParserUtil.loadCKPayGoods("cmcc");
        HashMap<String, String> gems = XMLParserUtil.getGoodInfo(mobile, "2");
        assertEquals("30000002", gems.get(XMLParserUtil.PAYCODE));
        assertEquals("600", gems.get(XMLParserUtil.OPENPRICE));
        assertEquals("钻石礼包", gems.get(XMLParserUtil.PRODUCT_NAME));
        // The same item carries both OPENPRICE 600 and AMOUNT 6.00, each as a string.
        assertEquals("6.00", gems.get(XMLParserUtil.AMOUNT));
        assertEquals("30000001", XMLParserUtil.getGoodInfo(mobile, "1").get(XMLParserUtil.PAYCODE));
        // An id missing from the table gives null instead of an empty map.
        assertNull(XMLParserUtil.getGoodInfo(mobile, "9"));
        // Another operator key reads a different table, where goods id 1 has paycode 001.
        assertEquals("001", XMLParserUtil.loadCKPayGoods("unicom").get("1").get(XMLParserUtil.PAYCODE));
    }
}
