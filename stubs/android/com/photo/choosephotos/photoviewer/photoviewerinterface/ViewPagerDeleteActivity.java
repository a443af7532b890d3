/*
 * Stand-in for the choosephotos library's picture viewer (served by no registry): shows the
 * "files" Items one at a time from "currentIndex" (a tap on the picture shows the next); 删除
 * drops the shown one; leaving hands back, as RESULT_OK, the numbers of the dropped ones in
 * "deleteIndexs" (ascending).
 */
package com.photo.choosephotos.photoviewer.photoviewerinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.util.PictureManageUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ViewPagerDeleteActivity extends Activity {

    private ArrayList<Item> files;
    private final ArrayList<Integer> left = new ArrayList<Integer>();
    private final ArrayList<Integer> deleted = new ArrayList<Integer>();
    private int shown;
    private ImageView picture;
    private TextView count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        files = getIntent().getParcelableArrayListExtra("files");
        for (int i = 0; i < files.size(); i++) {
            left.add(i);
        }
        shown = getIntent().getIntExtra("currentIndex", 0);
        count = new TextView(this);
        picture = new ImageView(this);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown = (shown + 1) % left.size();
                show();
            }
        });
        TextView delete = new TextView(this);
        delete.setText("删除");
        delete.setTextSize(18);
        delete.setPadding(24, 24, 24, 24);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleted.add(left.remove(shown));
                if (left.isEmpty()) {
                    onBackPressed();
                } else {
                    shown = Math.min(shown, left.size() - 1);
                    show();
                }
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(count);
        root.addView(delete);
        root.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show();
    }

    private void show() {
        count.setText((shown + 1) + "/" + left.size());
        Item item = files.get(left.get(shown));
        picture.setImageBitmap(PictureManageUtil.getCompressBm(item.getPhotoPath()));
    }

    @Override
    public void onBackPressed() {
        Collections.sort(deleted);
        setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("deleteIndexs", deleted));
        finish();
    }
}
