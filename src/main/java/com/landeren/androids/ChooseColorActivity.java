/*
 * Lets the user pick a body colour from a grid of swatches and hands it back to the caller.
 * onCreate wires the back arrow and the 'no limit' label to onClick. It then calls initData2,
 * which fills datas with 26 colours and attaches the adapter. Each of those entries carries a
 * drawable shown behind its label and its own label colour. Picking a cell or the 'no limit' label
 * sets result code 8 with color_name and color_id extras. Every exit passes through onBackPressed
 * for the slide animation. initData builds a variant of the list from parsed hex colours with
 * empty ids.
 */
package com.landeren.androids;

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

import com.landeren.androids.bean.ChooseColor;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 选择颜色搜索
 */
public class ChooseColorActivity extends Activity implements
		View.OnClickListener {

	private GridView gridView;

	private ArrayList<ChooseColor> datas = new ArrayList<ChooseColor>();

	private ChooseColorAdapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookups below return null.
		setContentView(R.layout.activity_choose_color);

		ImageView btn_back = (ImageView) this.findViewById(R.id.btn_back);
		TextView tv_buxian = (TextView) this.findViewById(R.id.tv_buxian);
		gridView = (GridView) this.findViewById(R.id.gridView);

		btn_back.setOnClickListener(this);
		tv_buxian.setOnClickListener(this);

		// initData2 needs gridView already assigned, since it attaches the adapter to it.
		initData2();
	}

	/**
	 * Entries here put a colour int parsed from a #RRGGBB string where initData2 puts a drawable
	 * id, and every id is an empty string.
	 */
	private void initData() {
	    // Color.parseColor turns "#000000" into opaque black, 0xFF000000, and throws
	    // IllegalArgumentException for a malformed string.
	    datas.add(new ChooseColor("","黑色",Color.parseColor("#000000"),Color.WHITE));
	    datas.add(new ChooseColor("","白色",Color.parseColor("#FFFFFF"),Color.BLACK));
	    datas.add(new ChooseColor("","米色",Color.parseColor("#F5F5DC"),Color.WHITE));			
	    datas.add(new ChooseColor("","红色",Color.parseColor("#EE0000"),Color.WHITE));
	    datas.add(new ChooseColor("","灰色",Color.parseColor("#BEBEBE"),Color.WHITE));			
	    datas.add(new ChooseColor("","银色",Color.parseColor("#E8E8E8"),Color.WHITE));
	    datas.add(new ChooseColor("","黄色",Color.parseColor("#FFFF00"),Color.WHITE));			
	    datas.add(new ChooseColor("","金色",Color.parseColor("#FFD700"),Color.WHITE));
	    datas.add(new ChooseColor("","紫色",Color.parseColor("#A020F0"),Color.WHITE));			
	    datas.add(new ChooseColor("","褐色",Color.parseColor("#A52A2A"),Color.WHITE));
	    datas.add(new ChooseColor("","橙色",Color.parseColor("#EE9A00"),Color.WHITE));			
	    datas.add(new ChooseColor("","棕色",Color.parseColor("#A52A2A"),Color.WHITE));
	    datas.add(new ChooseColor("","绿色",Color.parseColor("#08fb02"),Color.WHITE));			
	    datas.add(new ChooseColor("","蓝色",Color.parseColor("#1402fb"),Color.BLACK));
	    datas.add(new ChooseColor("","青色",Color.parseColor("#00FFFF"),Color.BLACK));			
	    datas.add(new ChooseColor("","银灰色",Color.parseColor("#CDCFD0"),Color.BLACK));
	    datas.add(new ChooseColor("","银白色",Color.parseColor("#C0C0C0"),Color.BLACK));			
	    datas.add(new ChooseColor("","香槟色",Color.parseColor("#F0DAAB"),Color.BLACK));
	    datas.add(new ChooseColor("","深蓝色",Color.parseColor("#063971"),Color.BLACK));			
	    datas.add(new ChooseColor("","沙黄色",Color.parseColor("#C6A664"),Color.BLACK));
	    datas.add(new ChooseColor("","浅绿色",Color.parseColor("#32CD32"),Color.BLACK));			
	    datas.add(new ChooseColor("","浅蓝色",Color.parseColor("#ADD8E6"),Color.BLACK));
	    datas.add(new ChooseColor("","墨绿色",Color.parseColor("#008B45"),Color.BLACK));			
	    datas.add(new ChooseColor("","咖啡色",Color.parseColor("#8B4513"),Color.BLACK));
	    datas.add(new ChooseColor("","金黄色",Color.parseColor("#FFD700"),Color.BLACK));			
	    datas.add(new ChooseColor("","灰白色",Color.parseColor("#D3D3D3"),Color.BLACK));
		// The adapter is created once around datas; any later call only asks it to redraw the list
		// it already shares.
		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		} else {
			myadapter = new ChooseColorAdapter(this, datas);
			gridView.setAdapter(myadapter);
		}
	}
	/**
	 * The ids are the strings returned as "color_id". They do not follow list order: black is "26"
	 * and silver is "1". The last argument is the label's text colour drawn over the swatch.
	 */
	private void initData2() {
	    // The 26 ids cover "1" through "26" exactly once each. Their id-to-name pairs match those
	    // in ChooseColorActivity2's list, so a color_id means the same colour from either screen.
	    datas.add(new ChooseColor("26","黑色",R.drawable.r_o_01,Color.WHITE));
	    datas.add(new ChooseColor("23","白色",R.drawable.r_o_02,Color.BLACK));
	    datas.add(new ChooseColor("11","米色",R.drawable.r_o_03,Color.WHITE));			
	    datas.add(new ChooseColor("20","红色",R.drawable.r_o_04,Color.WHITE));
	    datas.add(new ChooseColor("17","灰色",R.drawable.r_o_05,Color.WHITE));			
	    datas.add(new ChooseColor("1","银色",R.drawable.r_o_06,Color.WHITE));
	    datas.add(new ChooseColor("19","黄色",R.drawable.r_o_07,Color.WHITE));			
	    datas.add(new ChooseColor("15","金色",R.drawable.r_o_08,Color.WHITE));
	    datas.add(new ChooseColor("24","紫色",R.drawable.r_o_09,Color.WHITE));			
	    datas.add(new ChooseColor("21","褐色",R.drawable.r_o_10,Color.WHITE));
	    datas.add(new ChooseColor("22","橙色",R.drawable.r_o_11,Color.WHITE));			
	    datas.add(new ChooseColor("25","棕色",R.drawable.r_o_12,Color.WHITE));
	    datas.add(new ChooseColor("12","绿色",R.drawable.r_o_13,Color.WHITE));			
	    datas.add(new ChooseColor("13","蓝色",R.drawable.r_o_14,Color.BLACK));
	    datas.add(new ChooseColor("7","青色",R.drawable.r_o_15,Color.BLACK));			
	    datas.add(new ChooseColor("2","银灰色",R.drawable.r_o_16,Color.BLACK));
	    datas.add(new ChooseColor("3","银白色",R.drawable.r_o_17,Color.BLACK));			
	    datas.add(new ChooseColor("4","香槟色",R.drawable.r_o_18,Color.BLACK));
	    datas.add(new ChooseColor("5","深蓝色",R.drawable.r_o_19,Color.BLACK));			
	    datas.add(new ChooseColor("6","沙黄色",R.drawable.r_o_20,Color.BLACK));
	    datas.add(new ChooseColor("8","浅绿色",R.drawable.r_o_21,Color.BLACK));			
	    datas.add(new ChooseColor("9","浅蓝色",R.drawable.r_o_22,Color.BLACK));
	    datas.add(new ChooseColor("10","墨绿色",R.drawable.r_o_23,Color.BLACK));			
	    datas.add(new ChooseColor("14","咖啡色",R.drawable.r_o_24,Color.BLACK));
	    datas.add(new ChooseColor("16","金黄色",R.drawable.r_o_25,Color.BLACK));			
	    datas.add(new ChooseColor("18","灰白色",R.drawable.r_o_26,Color.BLACK));
		// First call builds the adapter on datas and attaches it. After that, notifyDataSetChanged
		// is enough because the adapter reads the same list.
		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		} else {
			myadapter = new ChooseColorAdapter(this, datas);
			gridView.setAdapter(myadapter);
		}
	}

	/**
	 * Adapter whose data field is the activity's datas list itself, so entries added there show up
	 * after a refresh.
	 */
	public class ChooseColorAdapter extends BaseAdapter {

		private static final String TAG = "ChooseColorAdapter";

		private ArrayList<ChooseColor> data = null;
		private Context context = null;
		private FinalBitmap fb;

		public ChooseColorAdapter(Context context, ArrayList<ChooseColor> data) {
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
		public View getView(final int position, View view, ViewGroup parent) {
			
			// Each call inflates a new cell from grid_item_choose_color; the view passed in is
			// replaced, not reused.
			view = LayoutInflater.from(context).inflate(
					R.layout.grid_item_choose_color, null);

			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

			tv_title.setText(data.get(position).getName());
			// The label colour comes from the entry so the name stays readable on its swatch, e.g.
			// white text on the black one and black text on the white one.
			tv_title.setTextColor(data.get(position).getText_color());
			// The swatch is the label's own background, so name and colour share one view.
			tv_title.setBackgroundResource(data.get(position).getPic());

			// position is final so this listener reads the entry of the cell that was tapped.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("color_name", data.get(position).getName());
					intent.putExtra("color_id", data.get(position).getId());
					// The cell taps and the 'no limit' label both send code 8, so the caller tells
					// them apart by the extras. Tapping 银色 returns color_name 银色 and color_id "1".
					setResult(8, intent);
					onBackPressed();
				}
			});

			return view;
		}

		/**
		 * Replaces the list reference and redraws. After this call, data no longer aliases the
		 * activity's datas unless that same list is passed in.
		 */
		public void notify(ArrayList<ChooseColor> data) {
			this.data = data;
			notifyDataSetChanged(); // 通知列表刷新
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
			// An empty color_id with the name 不限 means no colour restriction.
			intent.putExtra("color_id","");
			setResult(8, intent);
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// overridePendingTransition has to follow finish so the slide animation applies to this
		// exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

}
