package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the JPush client (a push service with its own server, not rebuilt here): what a set alias or set of tags answers. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
