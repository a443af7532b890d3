/*
 * Fills a grid with HotBrand items, showing each name and either a downloaded logo or a local
 * drawable. A tap on an ordinary brand writes the brand name as "title", its id as "brandid",
 * empty "q" and "cartype", and the "is_from_first" flag into the shared user preferences, then
 * calls MainActivity.toSec(). A tap on the item with the fixed catch-all name instead opens
 * ChooseCarBrandActivity for a result. notify() replaces the list and refreshes the grid.
 */
package com.landeren.androids.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.androids.ChooseCarBrandActivity;
import com.obterio.androids.MainActivity;
import com.landeren.androids.R;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.bean.HotBrand;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ResourceAsColor")
public class HotBrandAdapter extends BaseAdapter {

    private static final String TAG = "HotBrandAdapter";
    private ArrayList<HotBrand> data = null ;
    private Context  context = null ;
    private FinalBitmap fb;
    /**
     * Editor on MyApplication.Userinfo, created once and reused by every tap.
     */
    private SharedPreferences.Editor editor;
    public HotBrandAdapter(Context ctx , ArrayList<HotBrand> data){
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

        // Only values beginning with "http" are loaded through FinalBitmap; anything else, such as
        // a relative path or an empty string, shows the local gd drawable, and a null value throws
        // NullPointerException.
        if(data.get(position).getImg_url().startsWith("http")){
            fb.display(img, data.get(position).getImg_url());
        }else{
            img.setImageResource(R.drawable.gd);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件精确到 该组的某一项
                if("其他".equals(data.get(position).getName())){
                    // This is started with request code 1 through the hosting Activity, so the
                    // chosen brand comes back to that Activity's onActivityResult(), not to this
                    // adapter.
                    Intent toChooseCarBrandActivity = new Intent(context , ChooseCarBrandActivity.class);
                    ((Activity) context).startActivityForResult(toChooseCarBrandActivity, 1);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                }else{
                    // These writes are the reverse of FirstAdapter's: the id goes to "brandid" and
                    // "cartype" is emptied, so a category left from an earlier tap does not stay
                    // set.
                    editor.putString("title", data.get(position).getName());
                    editor.putString("q", "");
                    editor.putString("cartype", "");
                    editor.putString("brandid", data.get(position).getId());
                    editor.putBoolean("is_from_first", true);
                    // commit() stores the values synchronously before MainActivity.toSec() is
                    // called.
                    editor.commit();
                    MainActivity.toSec();
                }

            }
        });
        return v ;
    }




    public void notify(ArrayList<HotBrand> data){
        this.data = data ;
        notifyDataSetChanged();
    }
}
