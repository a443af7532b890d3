/*
 * Stand-in for the iOS-style dialogs library (com.zf.iosdialog, served by no registry): a title,
 * a message and up to two buttons on android.app.Dialog; a button runs its listener and closes.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView msg;
    private LinearLayout buttons;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        LinearLayout root = DialogViews.panel(context);
        title = DialogViews.text(context, "", 18, Color.BLACK);
        msg = DialogViews.text(context, "", 15, Color.DKGRAY);
        title.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        root.addView(title);
        root.addView(msg);
        root.addView(buttons);
        dialog = DialogViews.dialog(context, root, Gravity.CENTER);
        return this;
    }

    public AlertDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String text) {
        msg.setText(text);
        msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        buttons.addView(DialogViews.button(context, dialog, text, Color.parseColor("#037BFF"), listener));
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        buttons.addView(DialogViews.button(context, dialog, text, Color.DKGRAY, listener), 0);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
