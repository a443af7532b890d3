/*
 * Stand-in for the choosephotos library's album (served by no registry): lists the pictures in
 * the device's picture folder; the ticked ones go back, on 确定, as the Items of "fileNames".
 */
package com.photo.choosephotos.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PhotoAlbumActivity extends Activity {

    private final ArrayList<Item> items = new ArrayList<Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<String>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    Item item = new Item();
                    item.setPhotoID(items.size() + 1);
                    item.setPhotoPath(f.getAbsolutePath());
                    items.add(item);
                    names.add(f.getName());
                }
            }
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        TextView ok = new TextView(this);
        ok.setText("确定");
        ok.setTextSize(18);
        ok.setPadding(24, 24, 24, 24);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Item> chosen = new ArrayList<Item>();
                for (int i = 0; i < items.size(); i++) {
                    if (list.isItemChecked(i)) {
                        chosen.add(items.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("fileNames", chosen));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(ok);
        root.addView(list);
        setContentView(root);
    }
}
