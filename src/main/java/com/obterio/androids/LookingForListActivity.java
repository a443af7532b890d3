/*
 * Shows a paged list of purchase requests fetched from a remote list service, with pull-to-refresh
 * and pull-to-load-more on an XListView. Each request posts a JSON filter string that carries the
 * current page number. When a reply has code "ok", its data array is copied row by row into datas
 * as string maps, and page then advances. The getdata and reload flags tie user gestures to the
 * single outstanding request: load-more is ignored while a request is in flight, and a refresh in
 * that window is deferred until the reply arrives. onLoad closes the list's header and footer
 * after a fixed delay, whenever the reply lands.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obterio.androids.adapter.LookingForAdapter;
import com.obterio.androids.application.Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookingForListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private LookingForAdapter myadapter;
	private XListView xListView;
	/**
	 * Backing rows for the adapter, one map per list entry keyed by the reply's field names; rows
	 * are appended in arrival order and cleared only by onRefresh.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

	/**
	 * Next page to request, starting at 1; it advances only after an "ok" reply, so a failed or
	 * rejected request leaves it unchanged and the next load asks for the same page again.
	 */
	private int page = 1;

	private String title;

	/**
	 * False from the moment initData sends a request until its success or failure callback runs,
	 * and used as the in-flight guard by onRefresh and onLoadMore. It starts false, so gestures
	 * made before the first reply are treated as in flight.
	 */
	boolean getdata;
	// a refresh asked while a request was in flight: its reply is dropped and page 1 asked instead
	boolean reload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_looking_for_list);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_search=(TextView)findViewById(R.id.tv_search1);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		xListView = (XListView) findViewById(R.id.xlistView);
		tv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toSearchActivity=new Intent(LookingForListActivity.this,SearchActivity3.class);		
				startActivity(toSearchActivity);
    			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			}
		});

		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);

		// Routes pull gestures to onRefresh and onLoadMore below.
		xListView.setXListViewListener(this);

		btn_back.setOnClickListener(this);

		// The first page is requested right away; the adapter is created only when that reply
		// succeeds, or earlier if the user refreshes first.
		initData();
	}

	private void initData() {
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		pHashMap.put("page", page + "");
		// Every filter key is sent, most as empty strings, with fixed values for the type, state
		// and sort codes; only page changes between calls.
		pHashMap.put("car_buy_id", "");
		pHashMap.put("car_type", "1");
		pHashMap.put("car_state", "8");
		pHashMap.put("sort", "3");
		pHashMap.put("Dir", "");
		pHashMap.put("price", "");
		pHashMap.put("caryear", "");
		pHashMap.put("color", "");
		pHashMap.put("provice_id", "");
		pHashMap.put("city_id", "");
		pHashMap.put("xian_id", "");
		pHashMap.put("q", "");
		Gson gson = new Gson();
		// The whole filter map travels as one form field, sJson, holding its Gson JSON text.
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.carmarket.example/BuyCar/CarInfo.asmx/GetCarList", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				// Set first so the guard is released even when the reply is dropped or fails to
				// parse.
				getdata = true;
				// A refresh arrived while this request was in flight, so the reply belongs to the
				// old list. It is discarded before it touches datas or page, and page 1, already
				// reset by onRefresh, is requested instead. Example: page 3 is in flight and the
				// user refreshes, so page becomes 1 and reload true; this reply then triggers a
				// fresh page 1 request.
				if (reload) { reload = false; initData(); return; }
				Log.e("initData", t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// getString throws JSONException when a key is absent, which skips the rest of
					// the parse; rows already added stay in datas and page is not advanced.
					String code = jsonObject.getString("code");
					// Any other code adds nothing and leaves page as it is.
					if ("ok".equals(code)) {
						JSONArray ja_data = jsonObject.getJSONArray("data");
						for (int i = 0; i < ja_data.length(); i++) {
							String car_buy_id = ja_data.getJSONObject(i).getString("car_buy_id");
							String member_id = ja_data.getJSONObject(i).getString("member_id");
							String car_buy = ja_data.getJSONObject(i).getString("car_buy");
							String car_type = ja_data.getJSONObject(i).getString("car_type");
							String car_state_text = ja_data.getJSONObject(i).getString("car_state_text");
							String car_min_money = ja_data.getJSONObject(i).getString("car_min_money");
							String car_max_money = ja_data.getJSONObject(i).getString("car_max_money");
							String car_min_use = ja_data.getJSONObject(i).getString("car_min_use");
							String car_max_use = ja_data.getJSONObject(i).getString("car_max_use");
							String car_color = ja_data.getJSONObject(i).getString("car_color");
							String car_note = ja_data.getJSONObject(i).getString("car_note");
							String car_send_name = ja_data.getJSONObject(i).getString("car_send_name");
							String car_send_mobile = ja_data.getJSONObject(i).getString("car_send_mobile");
							String car_send_provice = ja_data.getJSONObject(i).getString("car_send_provice");
							String car_send_city = ja_data.getJSONObject(i).getString("car_send_city");
							String car_send_xian = ja_data.getJSONObject(i).getString("car_send_xian");
							String car_send_time = ja_data.getJSONObject(i).getString("car_send_time");
							String car_bsc = ja_data.getJSONObject(i).getString("car_bsc");
							String car_use = ja_data.getJSONObject(i).getString("car_use");

							HashMap<String, Object> hashMap = new HashMap<String, Object>();

							hashMap.put("car_buy_id", car_buy_id);
							hashMap.put("member_id", member_id);
							hashMap.put("car_buy", car_buy);
							hashMap.put("car_type", car_type);
							hashMap.put("car_state_text", car_state_text);
							hashMap.put("car_min_money", car_min_money);
							hashMap.put("car_max_money", car_max_money);
							hashMap.put("car_min_use", car_min_use);
							hashMap.put("car_max_use", car_max_use);
							hashMap.put("car_color", car_color);
							hashMap.put("car_note", car_note);
							hashMap.put("car_send_name", car_send_name);
							hashMap.put("car_send_mobile", car_send_mobile);
							hashMap.put("car_send_provice", car_send_provice);
							hashMap.put("car_send_city", car_send_city);
							hashMap.put("car_send_xian", car_send_xian);
							hashMap.put("car_send_time", car_send_time);
							hashMap.put("car_bsc", car_bsc);
							hashMap.put("car_use", car_use);

							datas.add(hashMap);

							// Once the adapter exists, it is told after each appended row so the
							// list redraws; on the very first page there is no adapter yet, and
							// the block below creates it over the filled list.
							if (myadapter != null) {
								myadapter.notifyDataSetChanged();
							}
						}
						if (myadapter == null) {
							myadapter = new LookingForAdapter(LookingForListActivity.this, datas);
							xListView.setAdapter(myadapter);
						}
						// Advances even when the data array is empty, so an empty page still moves
						// the counter forward.
						page++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Same release and deferred-refresh handling as onSuccess; a failure leaves datas
				// and page untouched.
				getdata = true;
				if (reload) { reload = false; initData(); return; }
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	   
	@Override
	public void onRefresh() {
		// Load-more stays disabled until onLoad re-enables it, so a footer pull cannot append to
		// the list being rebuilt.
		xListView.setPullLoadEnable(false);

		page = 1;
		// Rows are dropped at once and the adapter notified, so the list shows empty until page 1
		// arrives.
		datas.clear();

		if (myadapter == null) {

			myadapter = new LookingForAdapter(this, datas);
			xListView.setAdapter(myadapter);
		} else {
			myadapter.notifyDataSetChanged();
		}

		// With no request in flight, page 1 is fetched now; otherwise reload makes the pending
		// callback fetch it once the current reply is dropped.
		if (getdata) {
			initData();
		} else {
			reload = true;
		}

		// The refresh header is closed by the timer, not by the reply.
		onLoad();

	}

	@Override
	public void onLoadMore() {

		// Refresh is disabled for the same window so the two gestures cannot overlap.
		xListView.setPullRefreshEnable(false);

		// No request while a page is still loading.
		if (getdata) {
			initData();
		}

		onLoad();

	}

	private void onLoad() {
		// After 3000 ms, whether or not the reply has come, both indicators are stopped, the
		// refresh time stamp is set from the device clock and both gestures are enabled again.
		// Each gesture posts its own runnable, so quick repeated pulls queue several of them.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);

			}
		}, 3000);
	}
}
