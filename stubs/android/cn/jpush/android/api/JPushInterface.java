/*
 * Stand-in for JPush's JPushInterface (a push service, not rebuilt): no push server stands behind it,
 * so an alias is set nowhere and no answer comes back.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }
}
