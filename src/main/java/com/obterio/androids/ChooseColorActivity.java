/*
 * Shows a grid of 26 colour swatches and returns the chosen colour to the caller through setResult
 * with result code 8. onCreate looks up the views, wires the back button and the "不限" text, then
 * fills the shared list with initData2 and binds the inner adapter. Each cell uses a drawable as
 * the background of its label and, when tapped, returns the entry's name as color_name and its
 * second id as color_id. Choosing "不限" returns the same two extras with an empty id, so the caller
 * handles both paths alike. Every exit passes through onBackPressed for the slide animation.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.androids.bean.ChooseColor;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 选择颜色的界面
 */
public class ChooseColorActivity extends Activity implements View.OnClickListener {

	private GridView gridView;
	private ChooseColorAdapter myadapter;
	/**
	 * Same list instance the adapter reads, so appended entries show after a refresh.
	 */
	private ArrayList<ChooseColor> datas = new ArrayList<ChooseColor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_color);

		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_buxian = (TextView)findViewById(R.id.tv_buxian);
		gridView = (GridView) findViewById(R.id.gridView);

		btn_back.setOnClickListener(this);
		tv_buxian.setOnClickListener(this);

		// Runs after gridView is found because the fill step attaches the adapter to it.
		initData2();
	}

	/**
	 * Builds a colour list where the pic slot holds a colour value parsed from hex and both ids
	 * are empty, followed by the same create-or-refresh step as initData2.
	 */
	private void initData() {
		datas.add(new ChooseColor("", "","黑色", Color.parseColor("#000000"), Color.WHITE));
		datas.add(new ChooseColor("", "","白色", Color.parseColor("#FFFFFF"), Color.BLACK));
		datas.add(new ChooseColor("", "","米色", Color.parseColor("#F5F5DC"), Color.WHITE));
		datas.add(new ChooseColor("", "","红色", Color.parseColor("#EE0000"), Color.WHITE));
		datas.add(new ChooseColor("", "","灰色", Color.parseColor("#BEBEBE"), Color.WHITE));
		datas.add(new ChooseColor("", "","银色", Color.parseColor("#E8E8E8"), Color.WHITE));
		datas.add(new ChooseColor("", "","黄色", Color.parseColor("#FFFF00"), Color.WHITE));
		datas.add(new ChooseColor("", "","金色", Color.parseColor("#FFD700"), Color.WHITE));
		datas.add(new ChooseColor("", "","紫色", Color.parseColor("#A020F0"), Color.WHITE));
		datas.add(new ChooseColor("", "","褐色", Color.parseColor("#A52A2A"), Color.WHITE));
		datas.add(new ChooseColor("", "","橙色", Color.parseColor("#EE9A00"), Color.WHITE));
		datas.add(new ChooseColor("", "","棕色", Color.parseColor("#A52A2A"), Color.WHITE));
		datas.add(new ChooseColor("", "","绿色", Color.parseColor("#08fb02"), Color.WHITE));
		datas.add(new ChooseColor("", "","蓝色", Color.parseColor("#1402fb"), Color.BLACK));
		datas.add(new ChooseColor("", "","青色", Color.parseColor("#00FFFF"), Color.BLACK));
		datas.add(new ChooseColor("", "","银灰色", Color.parseColor("#CDCFD0"), Color.BLACK));
		datas.add(new ChooseColor("", "","银白色", Color.parseColor("#C0C0C0"), Color.BLACK));
		datas.add(new ChooseColor("", "","香槟色", Color.parseColor("#F0DAAB"), Color.BLACK));
		datas.add(new ChooseColor("", "","深蓝色", Color.parseColor("#063971"), Color.BLACK));
		datas.add(new ChooseColor("", "","沙黄色", Color.parseColor("#C6A664"), Color.BLACK));
		datas.add(new ChooseColor("", "","浅绿色", Color.parseColor("#32CD32"), Color.BLACK));
		datas.add(new ChooseColor("", "","浅蓝色", Color.parseColor("#ADD8E6"), Color.BLACK));
		datas.add(new ChooseColor("", "","墨绿色", Color.parseColor("#008B45"), Color.BLACK));
		datas.add(new ChooseColor("", "","咖啡色", Color.parseColor("#8B4513"), Color.BLACK));
		datas.add(new ChooseColor("", "","金黄色", Color.parseColor("#FFD700"), Color.BLACK));
		datas.add(new ChooseColor("", "","灰白色", Color.parseColor("#D3D3D3"), Color.BLACK));

		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		} else {
			myadapter = new ChooseColorAdapter(this, datas);
			gridView.setAdapter(myadapter);
		}
	}
	
	/**
	 * Fills the 26 grid entries: the first id is empty, the second holds the code returned as
	 * color_id, pic is the swatch drawable, and the last value sets the label's text colour, black
	 * or white per swatch.
	 */
	private void initData2() {
		datas.add(new ChooseColor("", "26","黑色", R.drawable.r_o_01, Color.WHITE));
		datas.add(new ChooseColor("", "23","白色", R.drawable.r_o_02, Color.BLACK));
		datas.add(new ChooseColor("", "11","米色", R.drawable.r_o_03, Color.WHITE));
		datas.add(new ChooseColor("", "20","红色", R.drawable.r_o_04, Color.WHITE));
		datas.add(new ChooseColor("", "17","灰色", R.drawable.r_o_05, Color.WHITE));
		datas.add(new ChooseColor("", "1","银色", R.drawable.r_o_06, Color.WHITE));
		datas.add(new ChooseColor("", "19","黄色", R.drawable.r_o_07, Color.WHITE));
		datas.add(new ChooseColor("", "15","金色", R.drawable.r_o_08, Color.WHITE));
		datas.add(new ChooseColor("", "24","紫色", R.drawable.r_o_09, Color.WHITE));
		datas.add(new ChooseColor("", "21","褐色", R.drawable.r_o_10, Color.WHITE));
		datas.add(new ChooseColor("", "22","橙色", R.drawable.r_o_11, Color.WHITE));
		datas.add(new ChooseColor("", "25","棕色", R.drawable.r_o_12, Color.WHITE));
		datas.add(new ChooseColor("", "12","绿色", R.drawable.r_o_13, Color.WHITE));
		datas.add(new ChooseColor("", "13","蓝色", R.drawable.r_o_14, Color.BLACK));
		datas.add(new ChooseColor("", "7","青色", R.drawable.r_o_15, Color.BLACK));
		datas.add(new ChooseColor("", "2","银灰色", R.drawable.r_o_16, Color.BLACK));
		datas.add(new ChooseColor("", "3","银白色", R.drawable.r_o_17, Color.BLACK));
		datas.add(new ChooseColor("", "4","香槟色", R.drawable.r_o_18, Color.BLACK));
		datas.add(new ChooseColor("", "5","深蓝色", R.drawable.r_o_19, Color.BLACK));
		datas.add(new ChooseColor("", "6","沙黄色", R.drawable.r_o_20, Color.BLACK));
		datas.add(new ChooseColor("", "8","浅绿色", R.drawable.r_o_21, Color.BLACK));
		datas.add(new ChooseColor("", "9","浅蓝色", R.drawable.r_o_22, Color.BLACK));
		datas.add(new ChooseColor("", "10","墨绿色", R.drawable.r_o_23, Color.BLACK));
		datas.add(new ChooseColor("", "14","咖啡色", R.drawable.r_o_24, Color.BLACK));
		datas.add(new ChooseColor("", "16","金黄色", R.drawable.r_o_25, Color.BLACK));
		datas.add(new ChooseColor("", "18","灰白色", R.drawable.r_o_26, Color.BLACK));

		// The first call creates and attaches the adapter; any later call only refreshes it over
		// the same list.
		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		} else {
			myadapter = new ChooseColorAdapter(this, datas);
			gridView.setAdapter(myadapter);
		}
	}
	
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:
		onBackPressed();
		break;
	case R.id.tv_buxian:
		Intent intent = new Intent();
		intent.putExtra("color_name", "不限");
		// An empty color_id with the name "不限" means no colour filter, sent with the same result
		// code as a swatch pick.
		intent.putExtra("color_id", "");
		setResult(8, intent);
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
		 * Keeps the caller's list by reference, not a copy, so it reflects later changes to datas.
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
			// Row position is used as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new cell, and the inner click listener captures the final
			// position to look up its entry.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_choose_color, null);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			tv_title.setText(data.get(position).getName());
			tv_title.setTextColor(data.get(position).getText_color());

			// The drawable is set as the label's background, so the swatch shows behind the colour
			// name.
			tv_title.setBackgroundResource(data.get(position).getPic());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("color_name", data.get(position).getName());
					// Only the second id is returned; for entries from initData2 this is the
					// colour code, while the first id is empty.
					intent.putExtra("color_id", data.get(position).getId2());
					// The result is set before closing so it is delivered to the caller.
					setResult(8, intent);
					onBackPressed();
				}
			});

			return convertView;
		}

		/**
		 * Replaces the list reference and redraws the grid from it.
		 */
		public void notify(ArrayList<ChooseColor> data) {
			this.data = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Must follow finish so the slide animation applies to this exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
