/*
 * Stand-in for the auto-scroll-viewpager sample's ImagePagerAdapter (com.autoscrollview, served by
 * no registry): the pages of the banner carousel, one picture per row (its imgurl, loaded by
 * Universal Image Loader); tapping a page opens the row's hrefurl.
 */
package com.autoscrollview.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePagerAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HashMap<String, Object>> rows;

    public ImagePagerAdapter(Context context, ArrayList<HashMap<String, Object>> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(String.valueOf(rows.get(position).get("imgurl")), page);
        final String href = String.valueOf(rows.get(position).get("hrefurl"));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(href)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        return page;
    }
}
