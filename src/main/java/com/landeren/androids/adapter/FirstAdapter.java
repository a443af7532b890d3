/*
 * Fills a grid with First items, each showing a name and a drawable picture, and turns a tap into
 * filter settings for another screen. A tap writes the item's name as "title", its id as
 * "cartype", empty "q" and "brandid", and an "is_from_first" flag into the shared user
 * preferences, then calls MainActivity.toSec(). notify() swaps in a new list and refreshes the
 * grid.
 */
package com.landeren.androids.adapter;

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
import com.landeren.androids.R;
import com.obterio.androids.application.MyApplication;
import com.landeren.androids.bean.First;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ResourceAsColor")
public class FirstAdapter extends BaseAdapter {

    private static final String TAG = "FirstAdapter";
    private ArrayList<First> data = null ;
    private Context  context = null ;
    private FinalBitmap   fb ;
    /**
     * One editor on MyApplication.Userinfo, made once in the constructor and reused by every tap.
     */
    private SharedPreferences.Editor editor;
    public FirstAdapter(Context ctx , ArrayList<First> data){
        this.data = data ;
        context = ctx ;
        fb = FinalBitmap.create(context);
        editor = MyApplication.Userinfo.edit();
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

        //给一个listview定义一个布局 ， 就是item的布局
        View v = LayoutInflater.from(context).inflate(R.layout.grid_item_firstgrid, null);

        ImageView img = (ImageView)v.findViewById(R.id.img);
        TextView tv_name   = (TextView)v.findViewById(R.id.tv_name);

        tv_name.setText(data.get(position).getName());
        // getPic() must return a drawable resource id, because setImageResource() takes an int
        // resource id, not an image address.
        img.setImageResource(data.get(position).getPic());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件精确到 该组的某一项

                editor.putString("title", data.get(position).getName());
                // "q" and "brandid" are emptied so that values left in these keys by an earlier
                // search or brand tap do not stay set alongside this category id.
                editor.putString("q", "");
                editor.putString("cartype", data.get(position).getId());
                editor.putString("brandid", "");
                editor.putBoolean("is_from_first", true);
                // commit() writes synchronously, so the preferences are stored before
                // MainActivity.toSec() runs.
                editor.commit();
                MainActivity.toSec();

            }
        });
        return v ;
    }





    public void notify(ArrayList<First> data){
        this.data = data ;
        notifyDataSetChanged();
    }
}
