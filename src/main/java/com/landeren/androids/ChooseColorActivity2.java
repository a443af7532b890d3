/*
 * Offers colour choices as a plain text list and returns the tapped one to the caller. onCreate
 * binds only the back arrow, then calls initData, which fills datas and attaches the adapter to
 * listView. The list has 27 rows: a 不限 row with an empty id first, then ids "1" to "26". A row tap
 * sets result code 8 with color_name and color_id extras and leaves through onBackPressed. The
 * back arrow leaves without calling setResult, so the caller sees RESULT_CANCELED.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landeren.androids.bean.ChooseColor;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 选择颜色搜索
 */
public class ChooseColorActivity2 extends Activity implements
		View.OnClickListener {

	private ListView listView;

	private ArrayList<ChooseColor> datas = new ArrayList<ChooseColor>();

	private ChooseColorAdapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or listView stays null.
		setContentView(R.layout.activity_choose_color2);

		ImageView btn_back = (ImageView) this.findViewById(R.id.btn_back);
		listView = (ListView) this.findViewById(R.id.listView);

		btn_back.setOnClickListener(this);

		// initData runs after listView is assigned because it attaches the adapter to it.
		initData();
	}

	private void initData() {
	    // The 'no limit' choice is a row here rather than a separate label, and its empty id
	    // matches what ChooseColorActivity's label sends.
	    datas.add(new ChooseColor("","不限",R.drawable.hei,Color.WHITE));
	    datas.add(new ChooseColor("1","银色",R.drawable.hei,Color.WHITE));
	    datas.add(new ChooseColor("2","银灰色",R.drawable.hui,Color.WHITE));
	    datas.add(new ChooseColor("3","银白色",R.drawable.yinhui,Color.WHITE));
	    datas.add(new ChooseColor("4","香槟色",R.drawable.bai,Color.BLACK));
	    datas.add(new ChooseColor("5","深蓝色",R.drawable.xiangbing,Color.WHITE));
	    datas.add(new ChooseColor("6","沙黄色",R.drawable.huangse,Color.WHITE));
	    datas.add(new ChooseColor("7","青色",R.drawable.chengse,Color.WHITE));
	    datas.add(new ChooseColor("8","浅绿色",R.drawable.hongse,Color.WHITE));
	    datas.add(new ChooseColor("9","浅蓝色",R.drawable.fenghongse,Color.WHITE));
	    datas.add(new ChooseColor("10","墨绿色",R.drawable.zies,Color.WHITE));
	    datas.add(new ChooseColor("11","米色",R.drawable.lanse,Color.WHITE));
	    datas.add(new ChooseColor("12","绿色",R.drawable.lvse,Color.WHITE));
	    datas.add(new ChooseColor("13","蓝色",R.drawable.kafei,Color.WHITE));
	    datas.add(new ChooseColor("14","咖啡色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("15","金色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("16","金黄色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("17","灰色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("18","灰白色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("19","黄色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("20","红色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("21","褐色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("22","橙色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("23","白色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("24","紫色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("25","棕色",R.drawable.duocai,Color.BLACK));
	    datas.add(new ChooseColor("26","黑色",R.drawable.duocai,Color.BLACK));
		// The first call builds the adapter around datas; later calls only refresh the list it
		// already shares.
		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		} else {
			myadapter = new ChooseColorAdapter(this, datas);
			listView.setAdapter(myadapter);
		}
	}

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
			
			// Each call inflates a new list_item row. Rows show only the name; the drawable and
			// text colour each entry carries are not read here.
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item, null);
	
			TextView tv_item = (TextView) view.findViewById(R.id.tv_item);

			tv_item.setText(data.get(position).getName());


			// position is final so the listener reads the tapped row's own entry.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("color_name", data.get(position).getName());
					intent.putExtra("color_id", data.get(position).getId());
					// Uses the same code 8 and extra keys as ChooseColorActivity. Tapping position
					// 0 returns color_name 不限 with color_id "", and position 1 returns 银色 with
					// "1".
					setResult(8, intent);
					onBackPressed();
				}
			});

			return view;
		}

		/**
		 * Swaps in a new list reference, then redraws the rows from it.
		 */
		public void notify(ArrayList<ChooseColor> data) {
			this.data = data;
			notifyDataSetChanged(); // 通知listView 刷新
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			// Leaves without a result, unlike a row tap.
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// overridePendingTransition has to come right after finish to replace this exit's
		// animation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

}
