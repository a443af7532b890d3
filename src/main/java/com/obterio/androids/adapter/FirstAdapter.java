/*
 * Shows a grid of First items, each a name and a drawable resource. A tap stores the tapped item's
 * name and id as a search filter in the app-wide Userinfo preferences, then calls
 * MainActivity.toSec. Each tap also clears "q" and "brandid" and sets "is_from_first", so the
 * stored filter reflects only the last tap. One editor is created in the constructor and shared by
 * the click handler of every cell.
 */
package com.obterio.androids.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.androids.MainActivity;
import com.obterio.androids.R;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.bean.First;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ResourceAsColor")
public class FirstAdapter extends BaseAdapter {
    private static final String TAG = "FirstAdapter";
    private ArrayList<First> data = null;
    private Context context = null;

    private FinalBitmap fb;

    /**
     * Taken once from MyApplication.Userinfo. Every click reuses it and commits its own batch of
     * writes.
     */
    private SharedPreferences.Editor e;

    public FirstAdapter(Context context, ArrayList<First> data) {
        this.data = data;
        this.context = context;
        fb = FinalBitmap.create(context);

        e = MyApplication.Userinfo.edit();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on every call and ignores convertView.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.grid_item_firstgrid, null);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(data.get(position).getName());
        // getPic must return a drawable resource id, because it is passed straight to
        // setImageResource.
        img.setImageResource(data.get(position).getPic());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // position is captured per cell, but data is read when the tap happens. After
                // notify swaps lists, a tap reads the new list at that index.
                e.putString("title", data.get(position).getName());
                e.putString("q", "");
                e.putString("cartype", data.get(position).getId());
                e.putString("brandid", "");
                e.putBoolean("is_from_first", true);
                // commit writes synchronously, so all five values are stored before toSec runs.
                e.commit();
                MainActivity.toSec();
            }
        });
        return convertView;
    }

    public void notify(ArrayList<First> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
