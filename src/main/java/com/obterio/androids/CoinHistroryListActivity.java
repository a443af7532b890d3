/*
 * Lists the member's balance changes page by page from GetMoneyChangeList in a pull-to-refresh
 * XListView. initData posts member_id, the shared token and the current page. It appends each
 * returned entry's change_desc, change_time and user_money to datas, and advances page only when
 * the reply's code is "ok". Refresh resets page to 1 and clears the rows before loading; load-more
 * fetches the next page. The pull indicators stop after a fixed one-second delay, not when the
 * reply arrives.
 */
package com.obterio.androids;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.obterio.androids.adapter.CoinHistoryAdapter;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;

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
 * 活动记录：会员余额的变动（充值、消费），每页10条
 */
public class CoinHistroryListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView xListView;
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Next page to request: it starts at 1 and is raised after each successful load, so the first
	 * load-more asks for page 2.
	 */
	private int page = 1;
	private CoinHistoryAdapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin_history_list);
		findViewById(R.id.btn_back).setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		myadapter = new CoinHistoryAdapter(this, datas);
		xListView.setAdapter(myadapter);
		initData();
	}

	private void initData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("token", Data.token);
		pHashMap.put("page", page + "");
		// All three values travel as a single form field, sJson, whose value is the Gson JSON of
		// this map.
		params.put("sJson", new Gson().toJson(pHashMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.example/MemberInfo/MemberInfo.asmx/GetMoneyChangeList", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Any other code leaves datas and page unchanged, so the next load-more asks
					// for the same page again; a malformed body only prints the JSONException.
					if ("ok".equals(jsonObject.getString("code"))) {
						JSONArray ja_data = jsonObject.getJSONArray("data");
						for (int i = 0; i < ja_data.length(); i++) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("change_desc", ja_data.getJSONObject(i).getString("change_desc"));
							hashMap.put("change_time", ja_data.getJSONObject(i).getString("change_time"));
							hashMap.put("user_money", ja_data.getJSONObject(i).getString("user_money"));
							datas.add(hashMap);
						}
						myadapter.notifyDataSetChanged();
						page++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		// Page and rows are reset before the request, so the fresh first page is not appended
		// after the old rows.
		page = 1;
		datas.clear();
		myadapter.notifyDataSetChanged();
		initData();
		// onLoad runs right after the request starts, so the indicators close after one second
		// whether or not the reply has arrived.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		initData();
		onLoad();
	}

	private void onLoad() {
		new Handler().postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				// Date.toLocaleString is deprecated, which the annotation suppresses; the header
				// shows the device-local time at which loading stopped.
				xListView.setRefreshTime(new Date().toLocaleString());
			}
		}, 1000);
	}
}
