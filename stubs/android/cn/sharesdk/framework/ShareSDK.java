/*
 * Stand-in for ShareSDK's entry class (a share service, not rebuilt): there is no service to set
 * up, since OnekeyShare hands the text to Android's own share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
