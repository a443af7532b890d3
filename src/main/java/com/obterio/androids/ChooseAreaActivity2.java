/*
 * Lets the user pick a province and then a city from region lists fetched from the server, and
 * returns the choice to the caller as an activity result with code 2. onCreate requests the
 * top-level list (parent_id "0") into adatas. Tapping a province stores its name and id, clears
 * the lower lists and requests that province's children into bdatas, with a 不限 row placed first.
 * Tapping a non-不限 city packs the province and city into an Intent and closes the activity. All
 * three lists share this activity's data fields, which the adapters read directly, and each
 * adapter keeps its own highlighted row index.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obterio.androids.application.Data;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择区域
 *
 */
public class ChooseAreaActivity2 extends Activity implements View.OnClickListener {

	/**
	 * The three columns, backed in order by AAdapter over adatas, BAdapter over bdatas and
	 * CAdapter over cdatas.
	 */
	private ListView listview01;
	private ListView listview02;
	private ListView listview03;
	/**
	 * bAdapter and cAdapter are created in onCreate. aAdapter stays null until the first list's
	 * response succeeds.
	 */
	private BAdapter bAdapter;
	private CAdapter cAdapter;
	private AAdapter aAdapter;

	/**
	 * Each row is a map of string values under region_id, region_name and Pb. Adapters display
	 * region_name, and click handlers read region_name and region_id.
	 */
	private ArrayList<HashMap<String, Object>> adatas = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> bdatas = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> cdatas = new ArrayList<HashMap<String, Object>>();

	private FinalBitmap fb;
	/**
	 * These hold the last picked province and city for the result Intent. They are empty strings
	 * until a row is tapped.
	 */
	private String area_prov = "";
	private String area_prov_id = "";
	private String area_city = "";
	private String area_city_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area2);
		fb = FinalBitmap.create(this);
		listview01 = (ListView) findViewById(R.id.listview01);
		listview02 = (ListView) findViewById(R.id.listview02);
		listview03 = (ListView) findViewById(R.id.listview03);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// The request is asynchronous, so this returns before any data arrives, and listview01
		// gets no adapter until the response callback sets one.
		initFirstList(); // 初始化省列表
		// On a fresh instance both adapter fields are null, so the else branches run. The adapters
		// start with zero rows because bdatas and cdatas are empty.
		if (bAdapter != null) {
			listview02.setAdapter(bAdapter);
		} else {
			bAdapter = new BAdapter();
			listview02.setAdapter(bAdapter);
		}
		if (cAdapter != null) {
			listview03.setAdapter(cAdapter);
		} else {
			cAdapter = new CAdapter();
			listview03.setAdapter(cAdapter);
		}
		// 省份选择
		listview01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adatas receives only server rows, so this branch runs only if the server itself
				// sends a row with this name. It shows the toast and changes nothing else.
				if ("不限".equals(adatas.get(position).get("region_name")
						.toString())) {
					Toast.makeText(ChooseAreaActivity2.this, "请选择具体城市", Toast.LENGTH_SHORT)
							.show();
				} else {

					// aAdapter is non-null here, because listview01 only gets an adapter in
					// initFirstList's success callback.
					aAdapter.setSelection(position);
					aAdapter.notifyDataSetChanged();
					// Both lists are emptied at once so the previous province's cities disappear
					// before the new request returns. Resetting the selection to 0 puts the
					// highlight on the new list's first row.
					bdatas.clear();
					cdatas.clear();
					if (bAdapter != null) {
						bAdapter.setSelection(0);
						bAdapter.notifyDataSetChanged();
					}
					if (cAdapter != null) {
						cAdapter.setSelection(0);
						cAdapter.notifyDataSetChanged();
					}

					// 省份
					area_prov = adatas.get(position).get("region_name")
							.toString();
					area_prov_id = adatas.get(position).get("region_id")
							.toString();
					// The tapped region_id becomes parent_id, so the response lists that
					// province's children and replaces bdatas.
					initSecondList(adatas.get(position).get("region_id")
							.toString()); // 初始化市列表
				}
			}
		});
		// 地市
		listview02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 of this list is always the 不限 row added by initSecondList, so tapping
				// it only shows the toast and returns no result.
				if ("不限".equals(bdatas.get(position).get("region_name")
						.toString())) {
					Toast.makeText(ChooseAreaActivity2.this, "请选择具体城市", Toast.LENGTH_SHORT)
							.show();
				} else {

					bAdapter.setSelection(position);
					bAdapter.notifyDataSetChanged();

					if (cAdapter != null) {
						cAdapter.setSelection(0);
						cAdapter.notifyDataSetChanged();
					}

					cdatas.clear();

					// Tapping position 3, for example, copies bdatas.get(3)'s name and id. The
					// province fields still hold the values from the last first-list tap.
					area_city = bdatas.get(position).get("region_name")
							.toString();
					area_city_id = bdatas.get(position).get("region_id")
							.toString();
					Intent intent = new Intent();
					intent.putExtra("area_prov", area_prov);
					intent.putExtra("area_prov_id", area_prov_id);
					intent.putExtra("area_city", area_city);
					intent.putExtra("area_city_id", area_city_id);
					// The caller receives resultCode 2 with four string extras. No county extras
					// are set on this path.
					ChooseAreaActivity2.this.setResult(2, intent);
					// This override finishes the activity with a slide animation, and the result
					// set just above is delivered to the caller.
					ChooseAreaActivity2.this.onBackPressed();
				}
			}
		});
		// 区县
		listview03.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A tap on this list only moves the highlight and never returns a result.
				if ("不限".equals(cdatas.get(position).get("region_name")
						.toString())) {
					Toast.makeText(ChooseAreaActivity2.this, "请选择具体城市", Toast.LENGTH_SHORT)
							.show();
				} else {

					cAdapter.setSelection(position);
					cAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	// 填充省列表
	private void initFirstList() {

		// The request is a form post with a single field, sJson, holding a JSON object such as
		// {"parent_id":"0","token":...} built by Gson from the map.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();

		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("parent_id", "0");
		// Data.token is read when the request is built, not when the response arrives.
		pHashMap.put("token", Data.token);

		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));

		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");

		finalHttp.post("https://api.example/City/City.asmx/GetCityList", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {

						System.out.println(t.toString());
						try {
							// The response must be a JSON object with a code string and a data
							// array. Any code other than "ok" leaves the list unchanged.
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							if ("ok".equals(code)) {
								JSONArray ja_data = jsonObject
										.getJSONArray("data");
								// Each element must carry region_id, region_name and Pb. getString
								// throws if a key is missing; the loop then stops, earlier rows
								// stay in adatas, and the adapter is not set.
								for (int i = 0; i < ja_data.length(); i++) {
									String region_id = ja_data.getJSONObject(i)
											.getString("region_id");
									String region_name = ja_data
											.getJSONObject(i).getString(
													"region_name");
									String Pb = ja_data.getJSONObject(i)
											.getString("Pb");

									HashMap<String, Object> hashMap = new HashMap<String, Object>();
									hashMap.put("region_id", region_id);
									hashMap.put("region_name", region_name);
									hashMap.put("Pb", Pb);
									// adatas is appended to without being cleared, so each
									// successful call adds its rows after any already there.
									adatas.add(hashMap);
								}

								// Setting the adapter here, after the rows are added, is what
								// makes the first list appear at all.
								if (aAdapter != null) {
									listview01.setAdapter(aAdapter);
								} else {
									aAdapter = new AAdapter();
									listview01.setAdapter(aAdapter);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					// On failure nothing happens beyond the library default, so the list stays
					// empty.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	// 填充市列表
	private void initSecondList(String parent_id) {

		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();

		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("parent_id", parent_id);
		pHashMap.put("token", Data.token);

		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));

		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");

		finalHttp.post("https://api.example/City/City.asmx/GetCityList", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {

						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							if ("ok".equals(code)) {
								JSONArray ja_data = jsonObject
										.getJSONArray("data");

								// 首项为“不限”
								HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
								hashMap2.put("region_id", "");
								hashMap2.put("region_name", "不限");
								hashMap2.put("Pb", "");
								bdatas.clear();
								bdatas.add(hashMap2);

								for (int i = 0; i < ja_data.length(); i++) {
									String region_id = ja_data.getJSONObject(i)
											.getString("region_id");
									String region_name = ja_data
											.getJSONObject(i).getString(
													"region_name");
									String Pb = ja_data.getJSONObject(i)
											.getString("Pb");

									HashMap<String, Object> hashMap = new HashMap<String, Object>();
									hashMap.put("region_id", region_id);
									hashMap.put("region_name", region_name);
									hashMap.put("Pb", Pb);
									bdatas.add(hashMap);
								}

								// Setting the adapter again makes the list re-read bdatas and
								// redraw from the top.
								if (bAdapter != null) {
									listview02.setAdapter(bAdapter);
								} else {
									bAdapter = new BAdapter();
									listview02.setAdapter(bAdapter);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	// 填充县列表
	private void initThirdList(String parent_id) {

		// Uses the same request as the other lists, but cdatas is not cleared here, so the caller
		// must clear it first or rows will accumulate.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();

		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("parent_id", parent_id);
		pHashMap.put("token", Data.token);

		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));

		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");

		finalHttp.post("https://api.example/City/City.asmx/GetCityList", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {

						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							if ("ok".equals(code)) {
								JSONArray ja_data = jsonObject
										.getJSONArray("data");

								// 首项为“不限”
								HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
								hashMap2.put("region_id", "");
								hashMap2.put("region_name", "不限");
								hashMap2.put("Pb", "");

								// The 不限 row goes in before the loop, so any "ok" response leaves
								// cdatas with at least one row.
								cdatas.add(hashMap2);

								for (int i = 0; i < ja_data.length(); i++) {
									String region_id = ja_data.getJSONObject(i)
											.getString("region_id");
									String region_name = ja_data
											.getJSONObject(i).getString(
													"region_name");
									String Pb = ja_data.getJSONObject(i)
											.getString("Pb");

									HashMap<String, Object> hashMap = new HashMap<String, Object>();
									hashMap.put("region_id", region_id);
									hashMap.put("region_name", region_name);
									hashMap.put("Pb", Pb);
									cdatas.add(hashMap);
								}

								if (cAdapter != null) {
									listview03.setAdapter(cAdapter);
								} else {
									cAdapter = new CAdapter();
									listview03.setAdapter(cAdapter);
								}
							}

							// 没有区县时直接返回市级结果
							if (cdatas.size() <= 0) {
								Intent intent = new Intent();
								intent.putExtra("area_prov", area_prov);
								intent.putExtra("area_prov_id", area_prov_id);
								intent.putExtra("area_city", area_city);
								intent.putExtra("area_city_id", area_city_id);
								// County extras are sent as empty strings, and both name and name2
								// carry the city name.
								intent.putExtra("area_counties", "");
								intent.putExtra("area_counties_id", "");
								intent.putExtra("name", area_city);
								intent.putExtra("name2", area_city);
								ChooseAreaActivity2.this.setResult(2, intent);
								ChooseAreaActivity2.this.onBackPressed();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener.
		switch (v.getId()) {
		case R.id.btn_back:
			this.onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// finish comes first so the slide animation applies to this activity's closing.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	// 区县
	class CAdapter extends BaseAdapter {

		/**
		 * Starts at 0, so the first row is highlighted until a tap changes it.
		 */
		private int selectedPosition = 0;

		public void setSelection(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {

			return cdatas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map. Callers needing data index cdatas
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused, so each
			// redraw builds fresh views.
			View city_list_item = getLayoutInflater().inflate(
					R.layout.list_item, null);

			RelativeLayout city_rl_popo_list_item = (RelativeLayout) city_list_item
					.findViewById(R.id.rl_popo_list_item);
			TextView city_tv_item = (TextView) city_list_item
					.findViewById(R.id.tv_item);

			city_tv_item.setText(cdatas.get(position).get("region_name")
					.toString());

			// The selected row gets a gray tint (192,192,192), and the others get white; both use
			// alpha 155.
			if (selectedPosition == position) {
				city_rl_popo_list_item.setBackgroundColor(Color.argb(155, 192,
						192, 192));
			} else {
				city_rl_popo_list_item.setBackgroundColor(Color.argb(155, 255,
						255, 255));
			}
			return city_list_item;
		}
	}

	// 市
	class BAdapter extends BaseAdapter {

		/**
		 * Same highlight rule as CAdapter, but over bdatas.
		 */
		private int selectedPosition = 0;

		public void setSelection(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return bdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the same plain row layout and colors as CAdapter.
			View city_list_item = getLayoutInflater().inflate(
					R.layout.list_item, null);

			RelativeLayout city_rl_popo_list_item = (RelativeLayout) city_list_item
					.findViewById(R.id.rl_popo_list_item);
			TextView city_tv_item = (TextView) city_list_item
					.findViewById(R.id.tv_item);

			city_tv_item.setText(bdatas.get(position).get("region_name")
					.toString());

			if (selectedPosition == position) {
				city_rl_popo_list_item.setBackgroundColor(Color.argb(155, 192,
						192, 192));
			} else {
				city_rl_popo_list_item.setBackgroundColor(Color.argb(155, 255,
						255, 255));
			}
			return city_list_item;
		}
	}

	// 省
	class AAdapter extends BaseAdapter {

		/**
		 * Reset only by the first-list click handler. Its initial 0 highlights the first province
		 * before any tap.
		 */
		private int selectedPosition = 0;

		public void setSelection(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return adatas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The province list uses a different row layout whose root is a LinearLayout rather
			// than a RelativeLayout, so the cast differs from the other adapters.
			View province_list_item = getLayoutInflater().inflate(
					R.layout.list_item_has_pic, null);

			LinearLayout province_rl_popo_list_item = (LinearLayout) province_list_item
					.findViewById(R.id.rl_popo_list_item);
			ImageView iv_logo = (ImageView) province_list_item
					.findViewById(R.id.iv_logo);

			TextView province_tv_item = (TextView) province_list_item
					.findViewById(R.id.tv_item);

			province_tv_item.setText(adatas.get(position).get("region_name")
					.toString());

			// Uses the same gray-versus-white rule as the other two adapters, keyed on this
			// adapter's own selectedPosition.
			if (selectedPosition == position) {
				province_rl_popo_list_item.setBackgroundColor(Color.argb(155,
						192, 192, 192));
			} else {
				province_rl_popo_list_item.setBackgroundColor(Color.argb(155,
						255, 255, 255));
			}
			return province_list_item;
		}
	}

}
