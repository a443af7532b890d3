/*
 * Shows a list of car-wanted requests from HashMap rows. Each row shows the request text, contact,
 * car type, region, price range and posting time, each with a fixed label. Tapping a row opens
 * LookingForDetailActivity, passing the request id, car type and poster's member id, and plays a
 * slide animation that needs the context to be an Activity. notify() swaps in a new list and
 * refreshes the list view.
 */
package com.landeren.androids.adapter;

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
import com.landeren.androids.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**寻车
 */
@SuppressLint("ResourceAsColor")
public class LookingForAdapter extends BaseAdapter {

    private static final String TAG = "LookingForAdapter";
    private Context  context = null ;
    /**
     * Each map needs non-null "car_buy", "car_send_name", "car_type", "car_send_provice",
     * "car_min_money", "car_max_money", "car_send_time", "car_buy_id" and "member_id" values,
     * because each is read with toString().
     */
    private ArrayList<HashMap<String, Object>> data = null ;
    private FinalBitmap fb ;
    public LookingForAdapter(Context ctx , ArrayList<HashMap<String, Object>> data){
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
        // The id is the row index, so it identifies a position, not a request, and changes after
        // notify() reorders the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //给一个listview定义一个布局 ， 就是item的布局
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_looking_for, null);



        TextView tv_car_note = (TextView)v.findViewById(R.id.tv_car_note);
        TextView tv_car_send_name =(TextView)v.findViewById(R.id.tv_car_send_name);
        TextView tv_car_bsc =(TextView)v.findViewById(R.id.tv_car_bsc);
        TextView tv_car_send_provice =(TextView)v.findViewById(R.id.tv_car_send_provice);
        TextView tv_car_money =(TextView)v.findViewById(R.id.tv_car_money);
        TextView tv_car_send_time =(TextView)v.findViewById(R.id.tv_car_send_time);

        tv_car_note.setText(data.get(position).get("car_buy").toString());
        // Labels are fixed prefixes placed before the raw value, so a contact "Li" displays as
        // "联系人：Li".
        tv_car_send_name.setText("联系人："+data.get(position).get("car_send_name").toString());
        tv_car_bsc.setText("车型："+data.get(position).get("car_type").toString());
        tv_car_send_provice.setText("地区："+data.get(position).get("car_send_provice").toString());
        // The minimum and maximum are joined with a hyphen and a unit suffix, so 5 and 10 display
        // as "￥5-10万"; the two values are not compared or reordered.
        tv_car_money.setText("￥"+data.get(position).get("car_min_money").toString()+"-"+data.get(position).get("car_max_money").toString()+"万");
        tv_car_send_time.setText(data.get(position).get("car_send_time").toString());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件精确到 该组的某一项
                Intent  toLookingForDetailActivity = new Intent(context , LookingForDetailActivity.class);
                toLookingForDetailActivity.putExtra("car_buy_id",data.get(position).get("car_buy_id").toString());
                toLookingForDetailActivity.putExtra("car_type",data.get(position).get("car_type").toString());
                toLookingForDetailActivity.putExtra("member_id",data.get(position).get("member_id").toString());
                // overridePendingTransition() must follow startActivity() directly to apply to
                // this launch, and the cast throws ClassCastException if the context is not an
                // Activity.
                context.startActivity(toLookingForDetailActivity);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

            }
        });
        return v ;
    }


    public void notify(ArrayList<HashMap<String, Object>> data){
        // Only the list reference is replaced; notifyDataSetChanged() makes the list view ask for
        // new counts and rows from it.
        this.data = data ;
        notifyDataSetChanged();
    }
}
