/*
 * Renders used-vehicle listing rows from maps and opens GoodDetailActivity2 for the tapped
 * listing. getView fills a title, a year-and-mileage line and a price line, then hands the
 * "car_pic_1" value to FinalBitmap to load the row picture. The click handler forwards
 * "car_sell_id" and "car_more" as intent extras and overrides the activity transition. notify
 * replaces the list and redraws.
 */
package com.obterio.androids.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.androids.GoodDetailActivity2;
import com.obterio.androids.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ResourceAsColor")
public class HomeSearchCarListAdapter extends BaseAdapter {
    private static final String TAG = "HomeSearchCarListAdapter";
    private ArrayList<HashMap<String, Object>> data = null;
    private Context context = null;
    /**
     * Created from the constructor's context and used by getView to show each row's picture from
     * its image address.
     */
    private FinalBitmap fb;

    public HomeSearchCarListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        this.context = context;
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
        // Every call inflates a new row, so each row gets its own views and click listener.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_home_search_car, null);
        ImageView iv_car_pic_1 = (ImageView) convertView.findViewById(R.id.iv_car_pic_1);
        TextView tv_car_more = (TextView) convertView.findViewById(R.id.tv_car_more);
        TextView tv_car_send_time = (TextView) convertView.findViewById(R.id.tv_car_send_time);
        TextView tv_car_course_1 = (TextView) convertView.findViewById(R.id.tv_car_course_1);
        tv_car_more.setText(data.get(position).get("car_more").toString());
        // Joins year and mileage with fixed unit text. For example, car_card_year "2015" and
        // car_course_1 "12" show as "2015年/12公里".
        tv_car_send_time.setText(data.get(position).get("car_card_year").toString() + "年/" + data.get(position).get("car_course_1").toString() + "公里");
        // The price gets the currency sign in front and the unit after it. For example, car_money
        // "8.5" shows as "￥8.5万元".
        tv_car_course_1.setText("￥" + data.get(position).get("car_money").toString() + "万元");
        fb.display(iv_car_pic_1, data.get(position).get("car_pic_1").toString());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent toGoodDetailActivity2 = new Intent(context, GoodDetailActivity2.class);
                // "car_sell_id" is read only here, so a row without it still renders but throws
                // NullPointerException when tapped. Values come from the list current at tap time.
                toGoodDetailActivity2.putExtra("car_sell_id", data.get(position).get("car_sell_id").toString());
                toGoodDetailActivity2.putExtra("car_more", data.get(position).get("car_more").toString());
                // The transition override that follows casts context to Activity, so an adapter
                // built with a non-Activity context fails on tap.
                context.startActivity(toGoodDetailActivity2);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        return convertView;
    }

    public void notify(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
