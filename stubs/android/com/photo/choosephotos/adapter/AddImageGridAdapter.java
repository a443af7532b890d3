/*
 * Stand-in for the choosephotos library's AddImageGridAdapter (served by no registry): one
 * square picture per bitmap of the list (the last is the caller's "+" tile).
 */
package com.photo.choosephotos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class AddImageGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Bitmap> bitmaps;

    public AddImageGridAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView v = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int side = (int) (72 * context.getResources().getDisplayMetrics().density);
        v.setLayoutParams(new Gallery.LayoutParams(side, side));
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        v.setImageBitmap(bitmaps.get(position));
        return v;
    }
}
