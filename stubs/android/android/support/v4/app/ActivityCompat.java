/*
 * Stand-in for the support library's ActivityCompat (its v4 classes are served only as AARs, which
 * this build does not use): hands on to the framework.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
