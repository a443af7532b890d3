/*
 * Runs a paged vehicle search against the SellCar search service and shows the results in a
 * pull-to-refresh XListView. initData posts one page, appends its entries to datas, which the
 * adapter shares, and advances page. onRefresh clears the list and restarts from page 1, while
 * onLoadMore requests the next page. The getdata and reload flags keep one request in flight at a
 * time. A refresh made during a request waits for that response and drops its content, and a
 * load-more made during a request is ignored. The search box and button clear the brand and type
 * filters, take the typed keyword and refresh.
 */
package com.obterio.androids;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obterio.androids.adapter.HomeSearchCarListAdapter;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

public class GongchengSearchActivity2 extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private ImageView btn_back;
	private XListView xListView;
	/**
	 * False from the start of each initData call until its response or failure arrives, and it
	 * gates new requests.
	 */
	boolean getdata;
	boolean reload;// 刷新时请求未返回：丢弃其结果，重新请求第一页
	private HomeSearchCarListAdapter myadapter;
	/**
	 * Shared by reference with myadapter, so it is changed in place by add and clear, each change
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private EditText et_search;
	private TextView tv_search;
	/**
	 * Next page to request. It is reset to 1 by a refresh or search and incremented only after an
	 * "ok" response.
	 */
	private int page = 1;
	private String cartype = "", q = "", brandid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Log.e("SearchCar1", "GongchengSearchActivity2");
		// Each extra is null when the intent lacks it.
		cartype = getIntent().getStringExtra("cartype");
		q = getIntent().getStringExtra("q");
		brandid = getIntent().getStringExtra("brandid");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		btn_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		et_search.setText(q);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					brandid = "";
					cartype = "";
					page = 1;
					q = et_search.getText().toString();
					onRefresh();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}

		});
		initData();
	}

	/**
	 * Builds one page request, whose body is the form field sJson holding the JSON of paramMap.
	 */
	private void initData() {
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams params = new AjaxParams();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("page", page + "");
		paramMap
				.put("regionid",
						MyApplication.Userinfo.getString("region_id",
								""));
		paramMap.put("car_send_id", "");
		paramMap.put("q", q);
		paramMap.put("token", Data.token);
		paramMap.put(
				"brandid",
				brandid);
		paramMap.put("cartype", "15");
		paramMap.put("type_two", "0");
		paramMap
				.put("price",
						"");
		paramMap.put("caryear", "");
		paramMap.put("mt", "");
		paramMap.put("mileage", "");
		paramMap.put("color", "");
		paramMap.put("sort", "");
		paramMap.put("Dir", "");

		Gson gson = new Gson();
		params.put("sJson", gson.toJson(paramMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		finalHttp.post("https://api.example/Search/SellCar.asmx/SearchCar", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						Log.e("SearchCar1", t.toString());
						getdata = true;
						// A refresh arrived while this request ran. Its result is dropped and page
						// 1 is requested again, since onRefresh already reset page and cleared
						// datas.
						if (reload) { reload = false; initData(); return; }
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");

							if ("ok".equals(code)) {
								JSONArray dataArray = jsonObject
										.getJSONArray("data");
								// Each entry becomes a map of nine strings. A missing key throws
								// and stops the loop, which keeps the entries already appended but
								// leaves page unchanged.
								for (int i = 0; i < dataArray.length(); i++) {
									String car_sell_id = dataArray
											.getJSONObject(i).getString(
													"car_sell_id");
									String car_send_id = dataArray
											.getJSONObject(i).getString(
													"car_send_id");
									String car_more = dataArray
											.getJSONObject(i).getString(
													"car_more");
									String car_card_year = dataArray
											.getJSONObject(i).getString(
													"car_card_year");
									String car_money = dataArray
											.getJSONObject(i).getString(
													"car_money");
									String car_course_1 = dataArray
											.getJSONObject(i).getString(
													"car_course_1");
									String domain = dataArray
											.getJSONObject(i).getString("domain");
									String car_pic_1 = dataArray
											.getJSONObject(i).getString(
													"car_pic_1");
									String car_send_time = dataArray
											.getJSONObject(i).getString(
													"car_send_time");

									HashMap<String, Object> carMap = new HashMap<String, Object>();
									carMap.put("car_sell_id", car_sell_id);
									carMap.put("car_send_id", car_send_id);
									carMap.put("car_more", car_more);
									carMap.put("car_card_year", car_card_year);
									carMap.put("car_money", car_money);
									carMap.put("car_course_1", car_course_1);
									carMap.put("domain", domain);
									carMap.put("car_pic_1", car_pic_1);
									carMap.put("car_send_time", car_send_time);
									datas.add(carMap);
									if (myadapter != null) {
										myadapter.notifyDataSetChanged();
									}
								}
								// The adapter is created on the first successful page if onRefresh
								// has not made one yet; later pages reuse it.
								if (myadapter == null) {
									myadapter = new HomeSearchCarListAdapter(
											GongchengSearchActivity2.this,
											datas);
									xListView.setAdapter(myadapter);
								}
								// For example, after page 1 loads, page becomes 2 and the next
								// onLoadMore fetches page 2. An empty data array still advances
								// page.
								page++;

							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failure also releases the gate and carries out a pending refresh, so
						// that refresh still issues its page 1 request.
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
		case R.id.tv_search:
			// Same reset as the keyboard search action.
			page = 1;
			brandid = "";
			cartype = "";
			q = et_search.getText().toString();
			onRefresh();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// The slide pair is applied right after finish, so it animates this screen's close.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		// Load-more stays disabled until onLoad turns it back on, so a refresh and a load-more
		// gesture don't overlap.
		xListView.setPullLoadEnable(false);
		page = 1;
		datas.clear();
		if (myadapter == null) {
			myadapter = new HomeSearchCarListAdapter(this, datas);
			xListView.setAdapter(myadapter);
		} else {
			myadapter.notifyDataSetChanged();
		}
		// If a request is in flight, only reload is set, and that request's callback then issues
		// the page 1 request.
		if (getdata) {
			initData();
		} else {
			reload = true;
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// While a request is in flight this gesture requests nothing.
		xListView.setPullRefreshEnable(false);
		if (getdata) {
			initData();
		}
		onLoad();
	}

	private void onLoad() {
		// Stops both indicators after a fixed 3000 ms, whether or not the response has arrived,
		// then turns both gestures back on.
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

	/**
	 * Returns the MD5 digest of inStr's UTF-8 bytes as 32 lowercase hex characters. If MD5 is
	 * unavailable, the process exits.
	 */
	public static String MD5Encrypt(String inStr) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(inStr.getBytes("UTF-8"));

		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// toHexString drops leading zeros, so a one-digit byte gets a "0" in front: byte 0x0A
			// gives "a" and is written "0a", while 0xFF is written "ff".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}

		return md5StrBuff.toString();
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onPause() {

		super.onPause();
	}
}
