/*
 * Shows a list of balance-change records. Each row is a HashMap read by fixed string keys and
 * bound into a newly inflated row view. The owning screen passes its list to the constructor and
 * later hands over a new list through notify(), which makes the list view call getCount() and
 * getView() again.
 */
package com.landeren.androids.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landeren.androids.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 *余额
 */
@SuppressLint("ResourceAsColor")
public class CoinHistoryAdapter extends BaseAdapter {

    private static final String TAG = "DemoAdapter";
    private Context  context = null ;
    /**
     * Each row map needs non-null values under "change_desc", "change_time" and "user_money",
     * because getView() calls toString() on each one, so a missing key throws
     * NullPointerException.
     */
    private ArrayList<HashMap<String, Object>> data = null ;
    private FinalBitmap fb ;
    public CoinHistoryAdapter(Context ctx , ArrayList<HashMap<String, Object>> data){
        this.data = data ;
        context = ctx ;
        fb = FinalBitmap.create(context);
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
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_coins_history, null);

        TextView tv_change_desc =(TextView)v.findViewById(R.id.tv_change_desc);
        TextView tv_change_time =(TextView)v.findViewById(R.id.tv_change_time);
        TextView tv_user_money=(TextView)v.findViewById(R.id.tv_user_money);

        tv_change_desc.setText(data.get(position).get("change_desc").toString());
        tv_change_time.setText(data.get(position).get("change_time").toString());
        tv_user_money.setText(data.get(position).get("user_money").toString());

        // The amount turns green only when its text does not start with a minus sign and the
        // description contains the fixed text tested here; "-20" is red, and "50" with a
        // description lacking that text is also red.
        if(data.get(position).get("user_money").toString().startsWith("-")|| !data.get(position).get("change_desc").toString().contains("支付宝")){
            tv_user_money.setTextColor(Color.RED);

        }else {
            tv_user_money.setTextColor(Color.GREEN);
        }
        return v ;
    }


    /**
     * This overloads Object.notify() by parameter type rather than overriding it.
     */
    public void notify(ArrayList<HashMap<String, Object>> data){
        this.data = data ;
        notifyDataSetChanged();
    }



}
