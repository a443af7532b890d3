/*
 * Stand-in for the iOS-style dialogs library (com.zf.iosdialog, served by no registry): a dialog
 * with a title, a view of the caller's (e.g. a date picker) and two buttons that run their listeners.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView title;
    private FrameLayout body;
    private LinearLayout buttons;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        LinearLayout root = DialogViews.panel(context);
        title = DialogViews.text(context, "", 18, Color.BLACK);
        body = new FrameLayout(context);
        buttons = new LinearLayout(context);
        root.addView(title);
        root.addView(body);
        root.addView(buttons);
        dialog = DialogViews.dialog(context, root, Gravity.CENTER);
        return this;
    }

    public MyAlertDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public MyAlertDialog setView(View view) {
        body.removeAllViews();
        body.addView(view);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        buttons.addView(DialogViews.button(context, dialog, text, Color.parseColor("#037BFF"), listener));
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        buttons.addView(DialogViews.button(context, dialog, text, Color.DKGRAY, listener), 0);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
