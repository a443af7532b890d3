/*
 * Shows a grid of nine vehicle categories and sends the chosen one back to the activity that
 * started this screen. onCreate binds the back arrow and the 'all types' label to this activity's
 * onClick. It then calls initData, which fills the shared datas list and attaches the adapter.
 * Tapping a grid cell or the 'all types' label puts car_type_name and car_type_id into a result
 * Intent with result code 3. Every exit goes through onBackPressed, which also plays the slide-out
 * animation.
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
 * 选择车型搜索
 */
public class ChooseCarTypeActivity extends Activity implements
		View.OnClickListener {

	private GridView gridView;

	private ArrayList<ChooseColor> datas = new ArrayList<ChooseColor>();

	private ChooseCarTypeAdapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_choose_car_type);

		ImageView btn_back = (ImageView) this.findViewById(R.id.btn_back);
		TextView tv_all_car_type = (TextView) this.findViewById(R.id.tv_all_car_type);
		gridView = (GridView) this.findViewById(R.id.gridView);

		btn_back.setOnClickListener(this);
		tv_all_car_type.setOnClickListener(this);
		// initData runs after gridView is assigned because it calls setAdapter on it.
		initData();
	}

	private void initData() {
		 datas.add(new ChooseColor("1","轿车",R.drawable.chexing1,Color.BLACK));
		    datas.add(new ChooseColor("2","跑车",R.drawable.chexing2,Color.BLACK));
		    datas.add(new ChooseColor("3","越野车",R.drawable.chexing3,Color.BLACK));			
		    datas.add(new ChooseColor("4","商务车",R.drawable.chexing4,Color.BLACK));
		    datas.add(new ChooseColor("5","货车",R.drawable.chexing8,Color.BLACK));			
		    datas.add(new ChooseColor("6","皮卡",R.drawable.chexing7,Color.BLACK));
		    datas.add(new ChooseColor("7","客车",R.drawable.kc,Color.BLACK));			
		    datas.add(new ChooseColor("8","面包车",R.drawable.chexing5,Color.BLACK));
		    // Ids are strings returned as car_type_id and jump from "8" to "13", so they cannot be
		    // read as list positions.
		    datas.add(new ChooseColor("13","专用车",R.drawable.cc,Color.BLACK));
				
		// On the first call myadapter is null, so the adapter is built around datas itself. A
		// later call only refreshes, since the adapter holds that same list object.
		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		} else {
			myadapter = new ChooseCarTypeAdapter(this, datas);
			gridView.setAdapter(myadapter);
		}
	}

	public class ChooseCarTypeAdapter extends BaseAdapter {

		private static final String TAG = "ChooseCarTypeAdapter";

		private ArrayList<ChooseColor> data = null;
		private Context context = null;
		private FinalBitmap fb;

		public ChooseCarTypeAdapter(Context context, ArrayList<ChooseColor> data) {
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
			
			view = LayoutInflater.from(context).inflate(
					R.layout.grid_item_choose_car_type, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

			tv_title.setText(data.get(position).getName());
			tv_title.setTextColor(data.get(position).getText_color());
			img.setImageResource(data.get(position).getPic());

			// position is final so this listener reads the tapped row's entry. For example, the
			// fourth cell returns car_type_name 商务车 and car_type_id "4".
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("car_type_name", data.get(position).getName());
					intent.putExtra("car_type_id", data.get(position).getId());
					// Code 3 is also what the 'all types' label sends, so the caller tells the two
					// apart only by the extras.
					setResult(3, intent);
					onBackPressed();
				}
			});

			return view;
		}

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
		case R.id.tv_all_car_type:
			Intent intent = new Intent();
			intent.putExtra("car_type_name", "不限");
			// An empty id paired with the name 不限 stands for no category restriction.
			intent.putExtra("car_type_id", "");
			setResult(3, intent);
			onBackPressed();	
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// overridePendingTransition has to follow finish for the slide animation to apply to this
		// exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

}
