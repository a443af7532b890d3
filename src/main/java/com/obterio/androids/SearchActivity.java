/*
 * Shows car listings fetched page by page from a search web service and feeds them to an XListView
 * through the datas list. Every request goes through initData, which posts the current page and
 * filters as one JSON string in the sJson form field; an ok reply appends rows and advances page.
 * onRefresh clears datas and resets page before asking again, while onLoadMore just asks for the
 * next page. The getdata and reload pair keeps at most one request in flight. onLoad ends the pull
 * animations three seconds after either gesture, whether or not the reply has come.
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

/**
 * Car search results. The cartype, q and brandid filters from the launching intent hold until a
 * search is typed. Pull-down restarts at page 1 and pull-up appends the next page.
 */
public class SearchActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private EditText et_search;
	private TextView tv_search;

	private HomeSearchCarListAdapter myadapter;
	/**
	 * False while a request is in flight: load-more then asks nothing, and a refresh sets reload, so
	 * that the reply in flight is dropped and page 1 is asked instead.
	 */
	boolean getdata;
	boolean reload;
	/**
	 * Each adapter created here is given this same list instance, so the list is cleared and
	 * appended in place rather than replaced.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Next page to ask for, starting at 1. It is advanced only after an ok reply, so a failed or
	 * non-ok page is asked for again on the next load-more.
	 */
	private int page = 1;

	private XListView xListView;

	/**
	 * These filters start empty but are overwritten by the intent extras in onCreate. A typed
	 * search clears cartype and brandid and keeps only q.
	 */
	private String cartype = "";
	private String q = "";
	private String brandid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		cartype = getIntent().getStringExtra("cartype");
		q = getIntent().getStringExtra("q");
		brandid = getIntent().getStringExtra("brandid");
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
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
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A typed search drops the brand and type filters from the intent, so q alone
				// decides the results. Returning false means the listener does not consume the
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					brandid = "";
					cartype = "";
					page = 1;
					q = et_search.getText().toString();
					onRefresh();
				}
				return false;
			}
		});
		initData();
	}

	private void initData() {
		// Marks a request as in flight before it is posted. Both callbacks set it back to true
		// first, so onRefresh and onLoadMore can tell whether to start a new request.
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Example: after two ok replies page is 3, so this sends page "3". The keys with empty
		// values are sent as empty strings rather than left out.
		paramMap.put("page", page + "");
		paramMap.put("regionid", MyApplication.Userinfo.getString("region_id", ""));
		paramMap.put("car_send_id", "");
		paramMap.put("q", q);
		paramMap.put("token", Data.token);
		paramMap.put("brandid", brandid);
		paramMap.put("cartype", cartype);
		paramMap.put("price", "");
		paramMap.put("caryear", "");
		paramMap.put("mt", "");
		paramMap.put("mileage", "");
		paramMap.put("color", "");
		paramMap.put("sort", "");
		paramMap.put("Dir", "");
		Gson gson = new Gson();
		// The whole map travels as one JSON string under the sJson form field, not as separate
		// form fields.
		params.put("sJson", gson.toJson(paramMap));
		Log.e("SearchCar", gson.toJson(paramMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.carmarket.example/Search/SellCar.asmx/SearchCar", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object response) {
				Log.e("SearchCar", response.toString());
				getdata = true;
				// A refresh arrived while this request was out, so datas has already been cleared
				// and page reset to 1. This reply is therefore discarded and page 1 is asked for
				// instead.
				if (reload) { reload = false; initData(); return; }
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					// A missing code or unparsable text throws JSONException. That lands in the
					// catch and leaves datas and page unchanged.
					String code = jsonObject.getString("code");
					if ("ok".equals(code)) {
						JSONArray dataArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							// Each field is read with getString, so an item missing any key throws
							// and ends the loop. Items added before it stay in datas, but page is
							// not advanced.
							String car_sell_id = dataArray.getJSONObject(i).getString("car_sell_id");
							String car_send_id = dataArray.getJSONObject(i).getString("car_send_id");
							String car_more = dataArray.getJSONObject(i).getString("car_more");
							String car_card_year = dataArray.getJSONObject(i).getString("car_card_year");
							String car_money = dataArray.getJSONObject(i).getString("car_money");
							String car_course_1 = dataArray.getJSONObject(i).getString("car_course_1");
							String domain = dataArray.getJSONObject(i).getString("domain");
							String car_pic_1 = dataArray.getJSONObject(i).getString("car_pic_1");
							String car_send_time = dataArray.getJSONObject(i).getString("car_send_time");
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
							// Once an adapter exists, the list is redrawn after each appended row.
							// If no adapter exists yet, one is created after the loop instead.
							if (myadapter != null) {
								myadapter.notifyDataSetChanged();
							}
						}
						if (myadapter == null) {
							myadapter = new HomeSearchCarListAdapter(SearchActivity.this, datas);
							xListView.setAdapter(myadapter);
						}
						// Advanced on any ok reply, even when data is empty. For example, a page-1
						// reply of 10 rows leaves page at 2 for the next load-more.
						page++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, int errorNo, String strMsg) {
				getdata = true;
				// Same reload handling as onSuccess, so a failed stale request still leads to a
				// page-1 request.
				if (reload) { reload = false; initData(); return; }
				super.onFailure(error, errorNo, strMsg);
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
				// Same reset as the keyboard search action; onRefresh then sets page to 1 again
				// itself.
				page = 1;
				brandid = "";
				cartype = "";
				q = et_search.getText().toString();
				onRefresh();
				break;
			default:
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
		// Load-more stays blocked until onLoad re-enables it, so a pull-up cannot append to the
		// list while it is being rebuilt.
		xListView.setPullLoadEnable(false);
		page = 1;
		datas.clear();
		if (myadapter == null) {
			myadapter = new HomeSearchCarListAdapter(this, datas);
			xListView.setAdapter(myadapter);
		} else {
			myadapter.notifyDataSetChanged();
		}
		// Either way datas is already empty and page is 1, so the next reply that is used fills
		// page 1.
		if (getdata) {
			initData();
		} else {
			reload = true;
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Refresh stays blocked until onLoad re-enables it three seconds later. onLoad runs even
		// when no request was started.
		xListView.setPullRefreshEnable(false);
		if (getdata) {
			initData();
		}
		onLoad();
	}

	/**
	 * Ends both pull animations after a fixed 3000 ms delay, not when the reply arrives. It then
	 * re-enables whichever gesture the caller turned off.
	 */
	private void onLoad() {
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
	 * Returns the MD5 digest of the UTF-8 bytes of inStr as 32 lowercase hex characters.
	 */
	public static String MD5Encrypt(String inStr) {
		byte[] byteArray = null;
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
		byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// 0xFF & turns the signed byte into 0..255, so -1 becomes 255 and gives ff.
			// Single-digit values get a leading zero, so 10 gives 0a and every byte yields two
			// characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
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
