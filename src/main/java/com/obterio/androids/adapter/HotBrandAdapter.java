/*
 * Shows a fixed grid of eight vehicle categories built from parallel arrays of drawables, labels
 * and type codes. A tap writes a filter to MyApplication.Userinfo and starts SecondActivity. The
 * filter holds a title, an empty query, a type code, an empty brand id and "is_from_first". The
 * eighth cell has no entry in cartype and writes type "0" with its own title instead.
 */
package com.obterio.androids.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.androids.R;
import com.obterio.androids.SecondActivity;
import com.obterio.androids.application.MyApplication;

@SuppressLint("ResourceAsColor")
public class HotBrandAdapter extends BaseAdapter {
    private static final String TAG = "HotBrandAdapter";
    private Context context = null;
    private SharedPreferences.Editor e;
    /**
     * image and imagename are indexed by position and must each hold at least getCount() entries.
     * cartype has seven, one fewer, because the last cell has no type code of its own.
     */
    private int[] image = new int[]{R.drawable.zaihuoche,
            R.drawable.qianyinche, R.drawable.qingka, R.drawable.guache,
            R.drawable.zixieche, R.drawable.zhuanyongche, R.drawable.pika, R.drawable.qita};

    private String[] imagename = new String[]{"载货车", "牵引车", "轻卡", "挂车", "自卸车", "专用车", "皮卡", "全部"};
    private String[] cartype = new String[]{"1", "2", "3", "4", "5", "6", "7"};

    public HotBrandAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Hard-coded to the eight entries of image and imagename. Adding a category means
        // extending these arrays and this count together.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot read cell data through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_firstgrid, null);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(imagename[position]);
        img.setImageResource(image[position]);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new editor is taken from the preferences on each tap.
                e = MyApplication.Userinfo.edit();
                // Positions 0 to 6 map one-to-one onto cartype. For example, position 1 writes
                // title 牵引车 and cartype "2". Position 7 would run past cartype and is handled by
                // the next test.
                if (position < 7) {
                    e.putString("title", imagename[position]);
                    e.putString("q", "");
                    e.putString("cartype", cartype[position]);
                    e.putString("brandid", "");
                    e.putBoolean("is_from_first", true);
                    e.commit();
                    context.startActivity(new Intent(context, SecondActivity.class));
                }
                // The "all" entry opens the list with no type, brand or text filter, as the home
                // page's 全部车型 does
                if ("全部".equals(imagename[position])) {
                    // Only position 7 carries this label, so exactly one branch runs per tap. The
                    // stored title becomes 全部品牌 rather than the cell label.
                    e.putString("title", "全部品牌");
                    e.putString("q", "");
                    e.putString("cartype", "0");
                    e.putString("brandid", "");
                    e.putBoolean("is_from_first", true);
                    e.commit();
                    context.startActivity(new Intent(context, SecondActivity.class));
                }
            }
        });
        return convertView;
    }
}
