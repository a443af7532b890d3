/*
 * Shows the vehicles stored in the usertable table of stu.db, opened through GoodDetailActivity2's
 * DBOpenHelper. The rows are held in datas and bound to list_item_home_search_car rows by a
 * SimpleAdapter. On every onResume they are reloaded, newest first by _id descending. Tapping a
 * row opens GoodDetailActivity2 with that row's car_sell_id and title.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的收藏：车辆详情页收藏的车辆（stu.db 的 usertable），点击打开车辆详情
 */
public class MyCollectListActivity2 extends Activity implements View.OnClickListener {
	private ListView lv_collect;
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect_list);
		// The database is opened once for reading here and reused by every onResume query.
		db = new GoodDetailActivity2.DBOpenHelper(this, "stu.db", null, 1).getReadableDatabase();
		findViewById(R.id.btn_back).setOnClickListener(this);
		lv_collect = (ListView) findViewById(R.id.lv_collect);
		final FinalBitmap fb = FinalBitmap.create(this);
		SimpleAdapter adapter = new SimpleAdapter(this, datas, R.layout.list_item_home_search_car,
				new String[] { "img", "title", "time", "money" },
				new int[] { R.id.iv_car_pic_1, R.id.tv_car_more, R.id.tv_car_send_time, R.id.tv_car_course_1 });
		// By default SimpleAdapter would treat the img string as a resource or URI. This binder
		// instead hands ImageViews to FinalBitmap to load the stored address. It returns false for
		// every other view, so the default text binding fills those.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				if (view instanceof ImageView) {
					fb.display((ImageView) view, text);
					return true;
				}
				return false;
			}
		});
		lv_collect.setAdapter(adapter);
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent toGoodDetailActivity = new Intent(MyCollectListActivity2.this, GoodDetailActivity2.class);
				// The title column is passed on under the car_more key.
				toGoodDetailActivity.putExtra("car_sell_id", datas.get(position).get("car_sell_id"));
				toGoodDetailActivity.putExtra("car_more", datas.get(position).get("title"));
				startActivity(toGoodDetailActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	// 每次回到本页都重新读取，详情页取消的收藏不再显示
	@Override
	protected void onResume() {
		super.onResume();
		datas.clear();
		Cursor cursor = db.query("usertable", null, null, null, null, null, "_id desc");
		while (cursor.moveToNext()) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			for (String key : new String[] { "img", "title", "time", "money", "car_sell_id" }) {
				// All five columns must exist: getColumnIndex gives -1 for a missing column, and
				// getString rejects that index.
				hashMap.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
			datas.add(hashMap);
		}
		// The cursor is closed once its rows are copied, so the adapter reads only datas.
		cursor.close();
		((SimpleAdapter) lv_collect.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
