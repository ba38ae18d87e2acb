package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/** Stand-in for the JPush client (a push service with its own server, not rebuilt here). It keeps this
 * device's alias and tags in the preferences file "jpush" and logs them; nothing is sent. */
public class JPushInterface {
    private static final String TAG = "JPush stand-in";

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
        Log.i(TAG, "alias " + alias);
        // Called at once with code 0 here; the JPush client calls back later, after its server
        // answers.
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putStringSet("tags", tags).commit();
        Log.i(TAG, "tags " + tags);
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }
}
