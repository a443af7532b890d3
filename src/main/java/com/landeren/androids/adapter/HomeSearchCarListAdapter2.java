/*
 * Binds the same car-for-sale HashMap rows as the list version into a grid cell layout. It uses
 * the same keys, text formats and detail-screen launch. The difference is that the constructor
 * sets FinalBitmap to show a fixed background drawable while a picture loads and when loading
 * fails. notify() swaps in a new list and asks the grid to rebuild its cells.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.landeren.androids.GoodDetailActivity2;
import com.landeren.androids.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

//车秀
@SuppressLint("ResourceAsColor")
public class HomeSearchCarListAdapter2 extends BaseAdapter {

    private static final String TAG = "HomeSearchCarListAdapter";
    /**
     * Rows must carry non-null "car_more", "car_card_year", "car_course_1", "car_money",
     * "car_pic_1" and "car_sell_id" values, since each is read with toString().
     */
    private ArrayList<HashMap<String, Object>> data = null ;
    private Context context = null ;
    private FinalBitmap fb ;

    public HomeSearchCarListAdapter2(Context ctx , ArrayList<HashMap<String, Object>> data){
        this.data = data ;
        context = ctx ;
        fb = FinalBitmap.create(context);
        // Both placeholders are set in the constructor, before any getView() call reaches
        // display(), so cells show this drawable instead of an empty image until the picture
        // arrives or after it fails.
        fb.configLoadfailImage(R.drawable.sale_beijingtu);
        fb.configLoadingImage(R.drawable.sale_beijingtu);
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
        //给一个根视图（组view） 定义一个布局（item的布局）
        View v = LayoutInflater.from(context).inflate(R.layout.grid_item_home_search_car, null);

        ImageView  iv_car_pic_1   = (ImageView)v.findViewById(R.id.iv_car_pic_1);
        TextView tv_car_more  = (TextView)v.findViewById(R.id.tv_car_more);
        TextView tv_car_send_time  = (TextView)v.findViewById(R.id.tv_car_send_time);
        TextView tv_car_course_1  = (TextView)v.findViewById(R.id.tv_car_course_1);

        tv_car_more.setText(data.get(position).get("car_more").toString());
        // Year "2018" and distance "5" give "2018年/5公里".
        tv_car_send_time.setText(data.get(position).get("car_card_year").toString()+"年/"+data.get(position).get("car_course_1").toString()+"公里");
        // A price of "8" displays as "￥8万元".
        tv_car_course_1.setText("￥"+data.get(position).get("car_money").toString()+"万元");

        // The placeholders configured in the constructor apply to this load.
        fb.display(iv_car_pic_1, data.get(position).get("car_pic_1").toString());


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件精确到 该组的某一项

                Intent  toGoodDetailActivity2 = new Intent(context , GoodDetailActivity2.class);
                toGoodDetailActivity2.putExtra("car_sell_id",data.get(position).get("car_sell_id").toString());
                toGoodDetailActivity2.putExtra("car_more",data.get(position).get("car_more").toString());
                // The context must be an Activity for the cast that follows, and the transition
                // must come straight after startActivity() to apply to this launch.
                context.startActivity(toGoodDetailActivity2);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

            }
        });
        return v ;
    }

    public void notify(ArrayList<HashMap<String, Object>> data){
        this.data = data ;
        notifyDataSetChanged();
    }
}
