/*
 * Stand-in for the support library's ContextCompat (its v4 classes are served only as AARs, which
 * this build does not use): hands on to the framework.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
