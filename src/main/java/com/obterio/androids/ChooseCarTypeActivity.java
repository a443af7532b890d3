/*
 * Shows a grid of vehicle types and lets the user pick one or choose no restriction. Picking a
 * grid item writes the name and both ids into the "shaixuan" preferences and closes the screen.
 * The "all types" text instead returns result code 3 with an Intent carrying "不限" and an empty id.
 * The activity builds the list once in onCreate, and the inner adapter reads that same list,
 * turning each entry into a clickable cell. Every exit goes through onBackPressed so the slide
 * animation is applied.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.androids.bean.ChooseColor;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 选择车辆类型的界面
 */
public class ChooseCarTypeActivity extends Activity implements View.OnClickListener {

	private GridView gridView;
	private ChooseCarTypeAdapter myadapter;
	/**
	 * Backing list shared by reference with the adapter, so entries added here appear once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<ChooseColor> datas = new ArrayList<ChooseColor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_car_type);

		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_all_car_type = (TextView) findViewById(R.id.tv_all_car_type);
		gridView = (GridView) findViewById(R.id.gridView);

		btn_back.setOnClickListener(this);
		tv_all_car_type.setOnClickListener(this);

		// Must run after gridView is looked up, because initData attaches the adapter to it.
		initData();
	}

	/**
	 * Fills 20 fixed entries: the first six carry "0" as their second id, and the rest repeat
	 * their first id as the second.
	 */
	private void initData() {
		datas.add(new ChooseColor("1", "0", "载货车", R.drawable.zaihuoche,
				Color.BLACK));
		datas.add(new ChooseColor("2", "0", "牵引车", R.drawable.qianyinche,
				Color.BLACK));
		datas.add(new ChooseColor("3", "0", "轻卡", R.drawable.qingka,
				Color.BLACK));
		datas.add(new ChooseColor("5", "0", "自卸车", R.drawable.zixieche,
				Color.BLACK));
		datas.add(new ChooseColor("6", "0", "专用车", R.drawable.zhuanyongche,
				Color.BLACK));
		datas.add(new ChooseColor("7", "0", "皮卡", R.drawable.pika,
				Color.BLACK));

		datas.add(new ChooseColor("101", "101", "挖掘机", R.drawable.gongcheng1,
				Color.BLACK));
		datas.add(new ChooseColor("102", "102", "混凝土搅拌车",
				R.drawable.gongcheng2, Color.BLACK));
		datas.add(new ChooseColor("103", "103", "混凝土泵车",
				R.drawable.gongcheng3, Color.BLACK));
		datas.add(new ChooseColor("104", "104", "吊车", R.drawable.gongcheng4,
				Color.BLACK));
		datas.add(new ChooseColor("105", "105", "装载机", R.drawable.gongcheng5,
				Color.BLACK));
		datas.add(new ChooseColor("106", "106", "叉车", R.drawable.gongcheng6,
				Color.BLACK));
		datas.add(new ChooseColor("107", "107", "随车吊", R.drawable.gongcheng7,
				Color.BLACK));
		datas.add(new ChooseColor("108", "108", "推土机", R.drawable.gongcheng8,
				Color.BLACK));
		datas.add(new ChooseColor("109", "109", "两头忙", R.drawable.gongcheng9,
				Color.BLACK));
		datas.add(new ChooseColor("110", "110", "压路机",
				R.drawable.gongcheng10, Color.BLACK));
		datas.add(new ChooseColor("111", "111", "高空作业车",
				R.drawable.gongcheng11, Color.BLACK));
		datas.add(new ChooseColor("112", "112", "旋挖钻机",
				R.drawable.gongcheng12, Color.BLACK));

		datas.add(new ChooseColor("114", "114", "半挂车", R.drawable.guache,
				Color.BLACK));
		datas.add(new ChooseColor("113", "113", "全挂车", R.drawable.banguache1,
				Color.BLACK));

		// On the first call myadapter is null, so the adapter is created and attached; any later
		// call only refreshes the existing adapter over the same list.
		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		} else {
			myadapter = new ChooseCarTypeAdapter(this, datas);
			gridView.setAdapter(myadapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_all_car_type:
			Intent intent = new Intent();
			// An empty id with the label "不限" stands for no type filter, and the result is set
			// before closing so the caller receives it.
			intent.putExtra("car_type_name", "不限");
			intent.putExtra("car_type_id", "");
			setResult(3, intent);
			onBackPressed();
			break;
		default:
			break;
		}
	}

	public class ChooseCarTypeAdapter extends BaseAdapter {

		private static final String TAG = "ChooseCarTypeAdapter";
		private ArrayList<ChooseColor> data = null;
		private Context context = null;
		private FinalBitmap fb;

		public ChooseCarTypeAdapter(Context context,
				ArrayList<ChooseColor> data) {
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_choose_car_type, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			tv_title.setText(data.get(position).getName());
			tv_title.setTextColor(data.get(position).getText_color());

			img.setImageResource(data.get(position).getPic());
			// position is final so this listener captures the entry this cell was built for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The choice travels through these preferences rather than through setResult,
					// so a caller gets it by reading "shaixuan" after this screen closes.
					SharedPreferences sp = getSharedPreferences("shaixuan", Context.MODE_PRIVATE);
					SharedPreferences.Editor e = sp.edit();
					e.putString("car_type_name", data.get(position).getName());
					// The first id field is stored as car_type_id, the second as car_type_id1.
					e.putString("car_type_id", data.get(position).getId1());
					e.putString("car_type_id1", data.get(position).getId2());
					// commit writes synchronously, so the values are stored before onBackPressed
					// finishes the activity.
					e.commit();

					onBackPressed();
				}
			});

			return convertView;
		}

		public void notify(ArrayList<ChooseColor> data) {
			this.data = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so the slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
