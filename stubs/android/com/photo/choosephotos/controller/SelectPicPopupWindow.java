/*
 * Stand-in for the choosephotos library's SelectPicPopupWindow (served by no registry): a popup
 * at the foot of the screen with 拍照 (btn_take_photo), 从相册选择 (btn_pick_photo), whose taps go
 * to the caller's listener, and 取消.
 */
package com.photo.choosephotos.controller;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obterio.androids.R;

public class SelectPicPopupWindow {

    private final PopupWindow window;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        View view = context.getLayoutInflater().inflate(R.layout.select_pic_popup, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
