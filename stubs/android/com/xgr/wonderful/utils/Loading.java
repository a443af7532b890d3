/*
 * Stand-in for the Loading helper of com.xgr.wonderful (served by no registry): a spinner with a
 * message that stays until cancelled, and a plain toast.
 */
package com.xgr.wonderful.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class Loading {

    private final ProgressDialog dialog;

    public Loading(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    public void showToastAlong() {
        dialog.show();
    }

    public void cancel() {
        dialog.dismiss();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
