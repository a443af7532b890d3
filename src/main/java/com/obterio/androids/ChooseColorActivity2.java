/*
 * Shows colours as a text list and returns the picked one to the caller with result code 8,
 * putting the name in color_name and the entry's first id in color_id. The list is filled once in
 * onCreate, with a "不限" row first, so no filter is chosen like any other row rather than through a
 * separate control. The inner adapter draws each row from that shared list and attaches the click
 * that sets the result and closes the screen through onBackPressed.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obterio.androids.bean.ChooseColor;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 选择颜色的界面
 */
public class ChooseColorActivity2 extends Activity implements View.OnClickListener {

	private ListView listView;
	private ChooseColorAdapter myadapter;
	private ArrayList<ChooseColor> datas = new ArrayList<ChooseColor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_color2);

		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listView);

		btn_back.setOnClickListener(this);

		// Needs listView already found, since initData attaches the adapter to it.
		initData();
	}

	/**
	 * Fills 27 rows: here the first id holds the code returned as color_id and the second id stays
	 * empty, and the first row's empty id means no colour filter.
	 */
	private void initData() {
		datas.add(new ChooseColor("", "","不限", R.drawable.hei, Color.WHITE));
		datas.add(new ChooseColor("1", "","银色", R.drawable.hei, Color.WHITE));
		datas.add(new ChooseColor("2", "","银灰色", R.drawable.hui, Color.WHITE));
		datas.add(new ChooseColor("3", "","银白色", R.drawable.yinhui, Color.WHITE));
		datas.add(new ChooseColor("4", "","香槟色", R.drawable.bai, Color.BLACK));
		datas.add(new ChooseColor("5", "","深蓝色", R.drawable.xiangbing, Color.WHITE));
		datas.add(new ChooseColor("6", "","沙黄色", R.drawable.huangse, Color.WHITE));
		datas.add(new ChooseColor("7", "","青色", R.drawable.chengse, Color.WHITE));
		datas.add(new ChooseColor("8", "","浅绿色", R.drawable.hongse, Color.WHITE));
		datas.add(new ChooseColor("9", "","浅蓝色", R.drawable.fenghongse, Color.WHITE));
		datas.add(new ChooseColor("10", "","墨绿色", R.drawable.zies, Color.WHITE));
		datas.add(new ChooseColor("11", "","米色", R.drawable.lanse, Color.WHITE));
		datas.add(new ChooseColor("12", "","绿色", R.drawable.lvse, Color.WHITE));
		datas.add(new ChooseColor("13", "","蓝色", R.drawable.kafei, Color.WHITE));
		datas.add(new ChooseColor("14", "","咖啡色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("15", "","金色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("16", "","金黄色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("17", "","灰色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("18", "","灰白色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("19", "","黄色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("20", "","红色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("21", "","褐色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("22", "","橙色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("23", "","白色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("24", "","紫色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("25", "","棕色", R.drawable.duocai, Color.BLACK));
		datas.add(new ChooseColor("26", "","黑色", R.drawable.duocai, Color.BLACK));

		// Creates and attaches the adapter on the first call, otherwise only refreshes it over the
		// same list.
		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		} else {
			myadapter = new ChooseColorAdapter(this, datas);
			listView.setAdapter(myadapter);
		}
	}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:
		onBackPressed();
		break;
	default:
		break;
	}
}

	public class ChooseColorAdapter extends BaseAdapter {

		private static final String TAG = "ChooseColorAdapter";
		private ArrayList<ChooseColor> data = null;
		private Context context = null;
		private FinalBitmap fb;

		/**
		 * Holds the activity's list by reference, so later additions show after
		 * notifyDataSetChanged.
		 */
		public ChooseColorAdapter(Context context,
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
			// Position serves as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item, null);
			// Rows show only the entry's name; pic and text colour are not applied here.
			TextView tv_item = (TextView) convertView
					.findViewById(R.id.tv_item);
			tv_item.setText(data.get(position).getName());
			// The final position lets the listener find this row's entry when it is tapped.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("color_name", data.get(position).getName());
					// This screen reads the first id, unlike the grid colour picker that reads the
					// second, because its entries keep the code in the first id.
					intent.putExtra("color_id", data.get(position).getId1());
					// The result is set before closing so the caller receives the pick.
					setResult(8, intent);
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
		// Called straight after finish so the slide animation replaces the default exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
