/*
 * Stand-in for the appkefu chat SDK's KFLog (a chat service, not rebuilt): writes to Android's log.
 */
package com.appkefu.lib.utils;

import android.util.Log;

public class KFLog {

    public static void d(String msg) {
        Log.d("KFLog", msg);
    }
}
