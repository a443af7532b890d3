/*
 * Lists vehicle purchase requests from maps and opens LookingForDetailActivity for the tapped
 * request. getView reads car_buy, car_send_name, car_type, car_send_provice, the min and max
 * prices and car_send_time. Most fields get a fixed label prefix. A tap forwards "car_buy_id",
 * "car_type" and "member_id" as extras and overrides the transition. notify replaces the list and
 * redraws.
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
import android.widget.TextView;

import com.obterio.androids.LookingForDetailActivity;
import com.obterio.androids.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ResourceAsColor")
public class LookingForAdapter extends BaseAdapter {
    private static final String TAG = "LookingForAdapter";
    private Context context = null;
    private ArrayList<HashMap<String, Object>> data = null;
    private FinalBitmap fb;

    public LookingForAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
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
        // Inflates a new row on every call and ignores convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_looking_for, null);
        TextView tv_car_note = (TextView) convertView.findViewById(R.id.tv_car_note);
        TextView tv_car_send_name = (TextView) convertView.findViewById(R.id.tv_car_send_name);
        TextView tv_car_bsc = (TextView) convertView.findViewById(R.id.tv_car_bsc);
        TextView tv_car_send_provice = (TextView) convertView.findViewById(R.id.tv_car_send_provice);
        TextView tv_car_money = (TextView) convertView.findViewById(R.id.tv_car_money);
        TextView tv_car_send_time = (TextView) convertView.findViewById(R.id.tv_car_send_time);
        // Every key read below must be present in the row map, since toString on a missing value
        // throws NullPointerException during binding.
        tv_car_note.setText(data.get(position).get("car_buy").toString());
        tv_car_send_name.setText("联系人：" + data.get(position).get("car_send_name").toString());
        tv_car_bsc.setText("车型：" + data.get(position).get("car_type").toString());
        tv_car_send_provice.setText("地区：" + data.get(position).get("car_send_provice").toString());
        // Joins both price bounds into one range. For example, car_min_money "5" and car_max_money
        // "10" show as "￥5-10万". Equal bounds still print both numbers.
        tv_car_money.setText("￥" + data.get(position).get("car_min_money").toString() + "-" + data.get(position).get("car_max_money").toString() + "万");
        tv_car_send_time.setText(data.get(position).get("car_send_time").toString());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent toLookingForDetailActivity = new Intent(context, LookingForDetailActivity.class);
                // "car_buy_id" and "member_id" are read only on tap. A row missing them renders
                // normally but throws when tapped.
                toLookingForDetailActivity.putExtra("car_buy_id", data.get(position).get("car_buy_id").toString());
                toLookingForDetailActivity.putExtra("car_type", data.get(position).get("car_type").toString());
                toLookingForDetailActivity.putExtra("member_id", data.get(position).get("member_id").toString());
                // The transition override that follows casts context to Activity, so the adapter
                // must be built with an Activity context.
                context.startActivity(toLookingForDetailActivity);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        return convertView;
    }

    /**
     * Replaces the held list with the caller's and redraws. Later taps read from this new list by
     * position.
     */
    public void notify(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
