/*
 * Stand-in for the iOS-style dialogs library (com.zf.iosdialog, served by no registry): a sheet of
 * choices at the bottom of the screen; a tapped item closes it and calls its listener with its
 * number (from 1); 取消 only closes it.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Black("#000000");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Context context;
    private Dialog dialog;
    private TextView title;
    private LinearLayout items;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = DialogViews.panel(context);
        title = DialogViews.text(context, "", 14, Color.GRAY);
        title.setVisibility(View.GONE);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(items);
        root.addView(title);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        dialog = DialogViews.dialog(context, root, Gravity.BOTTOM);
        root.addView(DialogViews.button(context, dialog, "取消", Color.parseColor("#037BFF"), null));
        return this;
    }

    public ActionSheetDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        final int which = items.getChildCount() + 1;
        items.addView(DialogViews.button(context, dialog, text,
                Color.parseColor(color.getName()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(which);
                    }
                }), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 44)));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
