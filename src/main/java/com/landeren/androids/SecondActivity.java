/*
 * Shows a searchable, filterable list of cars for sale, fetched a page at a time from a web
 * service and shown as either a list or a grid. The filters live in string fields. They are filled
 * from the launching intent, from a one-time handoff in shared preferences, from chooser screens'
 * results, from the sort popup and from its switch. Each change goes through onRefresh, which
 * empties the shared datas list, resets page to 1 and calls initData to post the filters as JSON
 * and append the returned rows. Both adapters wrap the same datas list, so one fetch fills both
 * views. While started, the activity also listens for broadcasts from the chat library, and the
 * kefu button opens a chat.
 */
package com.landeren.androids;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.utils.KFLog;
import com.appkefu.smack.util.StringUtils;
import com.landeren.androids.adapter.HomeSearchCarListAdapter;
import com.landeren.androids.adapter.HomeSearchCarListAdapter2;
import com.obterio.androids.ChooseCarBrandActivity;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.bean.SortList;
import com.google.gson.Gson;
import com.huewu.pla.lib.me.maxwin.view.PLAXListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;
import me.mhao.widget.SlipButton;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onRefresh/onLoadMore pair serves both pull-to-refresh interfaces, so pulling either
 * list view runs the same search code.
 */
public class SecondActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener,SlipButton.OnChangedListener,PLAXListView.IXListViewListener {
	private EditText et_search;
	private TextView tv_choose, tv_sorts, tv_brands,kefu;
	private ImageView iv_qiehuan;
	private XListView xListView;
	private PLAXListView glistView;

	private HomeSearchCarListAdapter myadapter;
	private HomeSearchCarListAdapter2 myadapter2;
	
	/**
	 * Rows shared by reference with both adapters; clearing or appending here and then notifying
	 * updates the list and the grid together.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private PopupWindow popupWindow2;
	private SlipButton newMsgAlertStatusOnOff;
	private SortListAdapter sortListAdapter;
	/**
	 * Filled once by initSortList; the popup's positions index straight into it.
	 */
	private ArrayList<SortList> sortLists = new ArrayList<SortList>();
	/**
	 * 1-based number of the next page to request; onRefresh puts it back to 1.
	 */
	private int page = 1;
	private int last_load = 0;
	private String sort_id = "0";
	private LinearLayout ll_no_data;
	private LinearLayout  ll_data;
	/**
	 * Starts false, so onRefresh fetches nothing until onCreate's first initData has run; initData
	 * sets it true once its request is queued, not once the reply arrives.
	 */
	boolean getdata;

	/**
	 * An empty string means no filter, and mileage starts at "0". Only q, optBrand_id,
	 * car_type_id, price, caryear, mt, mileage and color_id go into the request. The other fields
	 * hold what the choosers returned, and a few are passed back to ChooseActivity.
	 */
	private String q = "", car_type_name = "", car_type_id = "", color_id = "",
			color_name = "", area_prov = "", area_prov_id = "", area_city = "",
			area_city_id = "", area_counties = "", area_counties_id = "",optBrand_id = "",optBrand = "",
    		optSerial_id = "",optSerial = "",optCar = "",optCarName = "",mt = "",price = "",
    		caryear = "",mileage = "0";
	/**
	 * Loaded from preferences in onCreate and replaced only by a full filter result (result code
	 * 9).
	 */
	private String region_id = "";
	private View ll_choice;
	/**
	 * sort "3" with Dir "2" is the same pair the click handler sets for the default sort entry,
	 * which the sort adapter marks as selected at start.
	 */
	private String sort = "3";
	private String Dir = "2";

	/**
	 * Created in onCreate; onResume writes through it, which works because onCreate always runs
	 * before the first onResume.
	 */
	SharedPreferences.Editor editor;

	@Override
	protected void onResume() {
		// A one-time handoff from another screen: when the flag is set, q, cartype, brandid and
		// title are read from preferences. If cartype is non-empty, title names the car type and
		// the brand is cleared. Otherwise a non-empty brandid takes title as the brand name. For
		// example, cartype "5" with title "SUV" sets car_type_name to "SUV" and empties
		// optBrand_id.
		if (MyApplication.Userinfo.getBoolean("is_from_first", false)) {
			q = MyApplication.Userinfo.getString("q", "");
			car_type_id = MyApplication.Userinfo.getString("cartype", "");
			optBrand_id = MyApplication.Userinfo.getString("brandid", "");
			if (!"".equals(car_type_id)
					&& !"".equals(MyApplication.Userinfo.getString("title", ""))) {
				car_type_name = MyApplication.Userinfo.getString("title", "");
				optBrand_id = "";
				optBrand = "";
			} else if (!"".equals(optBrand_id)
					&& !"".equals(MyApplication.Userinfo.getString("title", ""))) {
				optBrand = MyApplication.Userinfo.getString("title", "");
				car_type_id = "";
				car_type_name = "";
			}
			et_search.setText(q);
			if (!"".equals(MyApplication.Userinfo.getString("title", ""))) {
				tv_brands.setText(MyApplication.Userinfo.getString("title", ""));
			}
			// Reruns the search from page 1 with the handed-over filters.
			onRefresh();
		}
		// The keys are cleared even when the flag was false, so a handoff is consumed exactly once
		// and a later resume does not repeat it.
		editor.putString("title", "");
		editor.putString("q", "");
		editor.putString("cartype", "");
		editor.putString("brandid", "");
		editor.putBoolean("is_from_first", false);
		editor.commit();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		editor = MyApplication.Userinfo.edit();
        // Keeps the soft keyboard closed when the screen opens, even though et_search can take
        // focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		region_id = MyApplication.Userinfo.getString("region_id","");
		et_search = (EditText) findViewById(R.id.et_search);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		iv_qiehuan = (ImageView) findViewById(R.id.iv_qiehuan);
		tv_sorts = (TextView) findViewById(R.id.tv_sorts);
		tv_brands = (TextView) findViewById(R.id.tv_brands);
		kefu = (TextView) findViewById(R.id.kefu);
		ll_choice = findViewById(R.id.ll_choice);
		xListView = (XListView) findViewById(R.id.xlistView);
		ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
		ll_data = (LinearLayout)findViewById(R.id.ll_data);
		// Both views get the same settings and the same listener, so whichever one is visible
		// behaves alike.
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		glistView = (PLAXListView) findViewById(R.id.glistView);
		glistView.setPullLoadEnable(true);
		glistView.setPullRefreshEnable(true);
		glistView.setXListViewListener(this);
		// Intent extras are applied before the first initData so the first page already uses them;
		// the title is shown only when a brand id came with it.
		if (getIntent().getStringExtra("q") != null) {
			q = getIntent().getStringExtra("q");
			et_search.setText(q);
		}
		if (getIntent().getStringExtra("cartype") != null) {
			car_type_id = getIntent().getStringExtra("cartype");
		}
		if (getIntent().getStringExtra("brandid") != null) {
			optBrand_id = getIntent().getStringExtra("brandid");
			if (getIntent().getStringExtra("title") != null) {
				tv_brands.setText(getIntent().getStringExtra("title"));
			}
		}
		initSortList();
		// Loads the first page and, by setting getdata, allows later refreshes to fetch.
		initData();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search key starts a new search; returning false lets the default
            // editor handling carry on.
            switch (actionId){
                case EditorInfo.IME_ACTION_SEARCH:
                    page = 1;
                    q = et_search.getText().toString();
                    onRefresh();
                    break;
                default:
                    break;
            }
            return false;
        }
	});
		tv_choose.setOnClickListener(this);
		tv_sorts.setOnClickListener(this);
		tv_brands.setOnClickListener(this);
		iv_qiehuan.setOnClickListener(this);
		kefu.setOnClickListener(this);
	}

	/**
	 * The five entries are in display order. The popup's click handler picks sort and Dir by
	 * matching these names as text, so renaming an entry here means changing that handler too. The
	 * IDs only end up in sort_id.
	 */
	private void initSortList() {
		SortList sortList1 = new SortList("0", "默认排序");
		SortList sortList2 = new SortList("1", "价格最低");
		SortList sortList3 = new SortList("2", "价格最高");
		SortList sortList4 = new SortList("2", "车龄最短");
		SortList sortList5 = new SortList("2", "里程最少");
		sortLists.add(sortList1);
		sortLists.add(sortList2);
		sortLists.add(sortList3);
		sortLists.add(sortList4);
		sortLists.add(sortList5);
	}

	// 访问网络
	private void initData() {
		// Cleared while the request is being built so a refresh cannot start a second fetch from
		// inside this method.
		getdata = false;
		// A reply to an earlier request than the last one is dropped: its rows and page are stale.
		final int load = ++last_load;

		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Every filter goes into one map, which is serialized below into a single form field named
		// sJson.
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("page", "" + page);// 页数
		pHashMap.put("regionid", region_id);// 地区
		pHashMap.put("q", q);//搜索内容
		pHashMap.put("token", Data.token);// token
		pHashMap.put("brandid", optBrand_id);// 品牌id
		pHashMap.put("cartype", car_type_id);// 车型id
		pHashMap.put("price", price);// 价格
		pHashMap.put("caryear", caryear);// 车年限
		pHashMap.put("mt", mt);
		pHashMap.put("mileage", mileage);// 公里数
		pHashMap.put("color", color_id);// 颜色
		pHashMap.put("sort", sort);// 排序
		pHashMap.put("Dir", Dir);// 方向 1升序 2降序
		pHashMap.put("car_send_id", "");// id
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		finalHttp.post("https://api1.usedcars.example/Search/SellCar.asmx/SearchCar", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t
									.toString());
							// getString throws JSONException when the key is missing; the catch
							// below then drops the rest of the reply.
							String code = jsonObject.getString("code");
							if ("ok".equals(code) && load == last_load) {
								JSONArray ja_data = jsonObject.getJSONArray("data");
								// An empty first page swaps in the no-data layout and returns
								// before page advances, so the next pull asks for page 1 again.
								if(page == 1 && ja_data.length()<=0){
									ll_no_data.setVisibility(View.VISIBLE);
									ll_data.setVisibility(View.GONE);
									return;
								}else{
									ll_no_data.setVisibility(View.GONE);
									ll_data.setVisibility(View.VISIBLE);
									// Each row must carry every field read here. If one is
									// missing, the rows already added stay in datas and page is
									// not advanced.
									for (int i = 0; i < ja_data.length(); i++) {
										String car_sell_id = ja_data.getJSONObject(
												i).getString("car_sell_id");
										String car_send_id = ja_data.getJSONObject(
												i).getString("car_send_id");
										String car_more = ja_data.getJSONObject(i)
												.getString("car_more");
										String car_card_year = ja_data
												.getJSONObject(i).getString("car_card_year");
										String car_money = ja_data.getJSONObject(i)
												.getString("car_money");
										String car_course_1 = ja_data.getJSONObject(
												i).getString("car_course_1");
										String domain = ja_data.getJSONObject(i)
												.getString("domain");
										String car_pic_1 = ja_data.getJSONObject(i)
												.getString("car_pic_1");
										String car_send_time = ja_data.getJSONObject(
												i).getString("car_send_time");
	
										HashMap<String, Object> hashMap = new HashMap<String, Object>();
										hashMap.put("car_sell_id", car_sell_id);
										hashMap.put("car_send_id", car_send_id);
										hashMap.put("car_more", car_more);
										hashMap.put("car_card_year", car_card_year);
										hashMap.put("car_money", car_money);
										hashMap.put("car_course_1", car_course_1);
										hashMap.put("domain", domain);
										hashMap.put("car_pic_1", car_pic_1);
										hashMap.put("car_send_time", car_send_time);
										datas.add(hashMap);
										// Both adapters are notified after each appended row, so
										// the views grow as the array is walked.
										if (myadapter != null) {
											myadapter.notifyDataSetChanged();
										}
										if (myadapter2 != null) {
											myadapter2.notifyDataSetChanged();
										}
									}
									// The first load from onCreate runs before onRefresh has ever
									// made the adapters, so they are created here on the first
									// successful reply.
									if (myadapter == null) {
										myadapter = new HomeSearchCarListAdapter(
												SecondActivity.this, datas);
										xListView.setAdapter(myadapter);
									}
									if (myadapter2 == null) {
										myadapter2 = new HomeSearchCarListAdapter2(
												SecondActivity.this, datas);
										glistView.setAdapter(myadapter2);
									}
									// This advances after every "ok" reply to the last request except an empty
									// first page. For example, the first load sends page 1 and
									// leaves page at 2, so the next load-more asks for page 2.
									page++;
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
						Toast.makeText(SecondActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
		// Set as soon as the asynchronous post is queued, so onRefresh may issue a new request
		// while this one is still pending; last_load then makes the older reply be ignored.
		getdata = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 9 carries the full filter set, including region and color. Result code 1
		// carries only brand, series, car type and car. Any other result code changes nothing.
		// Both branches run onRefresh to search again from page 1.
		if (resultCode == 9) {
			car_type_name = data.getStringExtra("car_type_name");
			car_type_id = data.getStringExtra("car_type_id");
			color_id = data.getStringExtra("color_id");
			color_name = data.getStringExtra("color_name");
			area_prov = data.getStringExtra("area_prov");
			area_prov_id = data.getStringExtra("area_prov_id");
			area_city = data.getStringExtra("area_city");
			area_city_id = data.getStringExtra("area_city_id");
			area_counties = data.getStringExtra("area_counties");
			area_counties_id = data.getStringExtra("area_counties_id");
			region_id = data.getStringExtra("region_id");

			optBrand_id = data.getStringExtra("optBrand_id");
			optBrand = data.getStringExtra("optBrand");
			optSerial_id = data.getStringExtra("optSerial_id");
			optSerial = data.getStringExtra("optSerial");
			// Read after the car_type_id extra above, so the value from the car_type extra is the
			// one kept.
			car_type_id = data.getStringExtra("car_type");
			car_type_name = data.getStringExtra("car_type_text");
			optCar = data.getStringExtra("optCar");
			optCarName = data.getStringExtra("optCarName");
			mt = data.getStringExtra("mt");
			price = data.getStringExtra("price");
			caryear = data.getStringExtra("caryear");
			mileage = data.getStringExtra("mileage");
			// An empty brand name is shown as "不限" (no limit).
			if ("".equals(optBrand)) {
				tv_brands.setText("不限");
			} else {
				tv_brands.setText(optBrand);
			}
			onRefresh();
		} else if (resultCode == 1) {
			optBrand_id = data.getStringExtra("optBrand_id");
			optBrand = data.getStringExtra("optBrand");
			optSerial_id = data.getStringExtra("optSerial_id");
			optSerial = data.getStringExtra("optSerial");
			car_type_id = data.getStringExtra("car_type");
			car_type_name = data.getStringExtra("car_type_text");
			optCar = data.getStringExtra("optCar");
			optCarName = data.getStringExtra("optCarName");

			if ("".equals(optBrand)) {
				tv_brands.setText("不限");
			} else {
				tv_brands.setText(optBrand);
			}
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kefu:
			startChat();
			break;
		// The current car type and brand are passed along so the filter screen opens with them.
		case R.id.tv_choose:
			Intent toChooseActivity = new Intent(this, ChooseActivity.class);
			toChooseActivity.putExtra("car_type_id", car_type_id);
			toChooseActivity.putExtra("car_type_name", car_type_name);
			toChooseActivity.putExtra("optBrand_id", optBrand_id);
			toChooseActivity.putExtra("optBrand", optBrand);
			startActivityForResult(toChooseActivity, 1);
			// When this activity is hosted inside a parent activity, the slide transition must be
			// set on the parent for it to take effect.
			if (getParent() != null) {
				getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			break;
		case R.id.tv_sorts:
			// Highlights the sort tab and greys the brand tab before opening the sort popup.
			tv_sorts.setBackgroundResource(R.drawable.login_change);
			tv_sorts.setTextColor(Color.parseColor("#2974CA"));
			tv_brands.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_brands.setTextColor(Color.parseColor("#A6A6A6"));
			if (sortLists.size() > 0) {
				ChoiceSortList();
			}
			break;
		case R.id.tv_brands:
			tv_brands.setBackgroundResource(R.drawable.login_change);
			tv_brands.setTextColor(Color.parseColor("#2974CA"));
			tv_sorts.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_sorts.setTextColor(Color.parseColor("#A6A6A6"));
			// Shares request code 1 with the filter screen; the two results are told apart only by
			// resultCode in onActivityResult.
			Intent toChooseCarBrandActivity = new Intent(this,
					ChooseCarBrandActivity.class);
			startActivityForResult(toChooseCarBrandActivity, 1);
			if (getParent() != null) {
				getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			break;
		case R.id.iv_qiehuan:
			// Only visibility and the icon change; both views share datas, so switching needs no
			// new fetch.
			if ("list".equals(view_type)) {
				view_type = "grid";
				iv_qiehuan.setImageResource(R.drawable.qiehuan);
				xListView.setVisibility(View.GONE);
				glistView.setVisibility(View.VISIBLE);
			} else if ("grid".equals(view_type)) {
				view_type = "list";
				iv_qiehuan.setImageResource(R.drawable.qiehuan2);
				glistView.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * A new popup view is inflated on every open, but the adapter is kept, so the selected sort
	 * survives between opens. The switch is set from is_show_from_person before its listener is
	 * attached. Tapping a row selects it, relabels the tab, closes the popup, maps the entry name
	 * to sort and Dir, and refreshes.
	 */
	private void ChoiceSortList() {
		View popo_shop_type_list = getLayoutInflater().inflate(
				R.layout.popo_shop_type_list, null);
		ListView listview = (ListView) popo_shop_type_list
				.findViewById(R.id.listview);
		newMsgAlertStatusOnOff = (SlipButton) popo_shop_type_list
					.findViewById(R.id.newMsgAlertStatusOnOff);
		newMsgAlertStatusOnOff.setCheck(is_show_from_person);
		newMsgAlertStatusOnOff.setOnChangedListener(SecondActivity.this);
		if (sortListAdapter != null) {
			listview.setAdapter(sortListAdapter);
		} else {
			sortListAdapter = new SortListAdapter();
			listview.setAdapter(sortListAdapter);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sortListAdapter.setSelection(position);
				sortListAdapter.notifyDataSetChanged();
				tv_sorts.setText(sortLists.get(position).getName());
				sort_id = sortLists.get(position).getID();
				if (popupWindow2 != null) {
					popupWindow2.dismiss();
				}

				// 按照排序来判断
				if ("默认排序".equals(sortLists.get(position).getName())) {
					sort = "3";
					Dir = "2";
				} else if ("价格最低".equals(sortLists.get(position).getName())) {
					sort = "1";
					Dir = "1";
				} else if ("价格最高".equals(sortLists.get(position).getName())) {
					sort = "1";
					Dir = "2";
				} else if ("车龄最短".equals(sortLists.get(position).getName())) {
					sort = "2";
					Dir = "";
				} else if ("里程最少".equals(sortLists.get(position).getName())) {
					sort = "4";
					Dir = "1";
				}

				onRefresh();
			}
		});
		popupWindow2 = new PopupWindow(popo_shop_type_list,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A PopupWindow needs a background drawable before outside touches can dismiss it;
		// setFocusable after showing only applies once update() is called.
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAsDropDown(ll_choice,
				1,
				getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.update();
	}

	/**
	 * Marks one row as chosen. selectedPosition starts at 0, the default sort, and changes only
	 * through setSelection from the click handler.
	 */
	class SortListAdapter extends BaseAdapter {
		private int selectedPosition = 0;
		public void setSelection(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return sortLists.size();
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
			// A fresh row is inflated for every call; the selected row gets a grey background and
			// a visible check mark, and the others get white with the mark hidden.
			View sort_list_item = getLayoutInflater().inflate(
					R.layout.list_item_sort, null);
			RelativeLayout rl_sort_list_item = (RelativeLayout) sort_list_item
					.findViewById(R.id.rl_popo_list_item);
			TextView area_tv_item = (TextView) sort_list_item
					.findViewById(R.id.tv_item);
			ImageView is_check = (ImageView) sort_list_item
					.findViewById(R.id.is_check);
			area_tv_item.setText(sortLists.get(position).getName());
			if (selectedPosition == position) {
				rl_sort_list_item.setBackgroundColor(Color.argb(155, 192, 192,
						192));
				is_check.setVisibility(View.VISIBLE);
			} else {
				rl_sort_list_item		
						.setBackgroundColor(Color.argb(155, 255, 255, 255));
				is_check.setVisibility(View.INVISIBLE);
			}
			return sort_list_item;
		}

	}

	@Override
	public void onRefresh() {
		// Load-more is turned off while the list restarts, so a pull-up cannot request a stale
		// page. onLoad turns it back on.
		xListView.setPullLoadEnable(false);
		glistView.setPullLoadEnable(false);
		page = 1;
		// Clearing and notifying empties both views at once. For example, after pages 1 to 3 have
		// loaded, page is 4; a refresh sets it back to 1, and the new request's higher last_load
		// makes any pending reply be ignored.
		datas.clear();
		if (myadapter == null) {
			myadapter = new HomeSearchCarListAdapter(this, datas);
			xListView.setAdapter(myadapter);
		} else {
			myadapter.notifyDataSetChanged();
		}
		if (myadapter2 == null) {
			myadapter2 = new HomeSearchCarListAdapter2(this, datas);
			glistView.setAdapter(myadapter2);
		} else {
			myadapter2.notifyDataSetChanged();
		}
		if (getdata) {
			initData();
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Refresh is turned off during a load-more so the list is not cleared while a page is
		// being appended. initData then asks for the current page value.
		xListView.setPullRefreshEnable(false);
		glistView.setPullRefreshEnable(false);
		initData();
		onLoad();
	}

	private void onLoad() {
		// Runs after a fixed three seconds, whether or not the reply has come; it closes both
		// views' header and footer and turns pull-to-refresh and load-more back on.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);

				glistView.stopRefresh();
				glistView.stopLoadMore();
				glistView.setRefreshTime(new Date().toLocaleString());
				glistView.setPullLoadEnable(true);
				glistView.setPullRefreshEnable(true);
			}
		}, 3000);
	}

    /**
     * "list" or "grid"; onClick switches between the two and shows the matching view.
     */
    String view_type = "list";
    /**
     * State of the popup's switch; onChanged keeps mt in step with it.
     */
    boolean is_show_from_person = false;

	@Override
    public void onChanged(boolean checkState, View v) {
    	is_show_from_person =checkState;
    	if(!is_show_from_person){
    		mt = "";
    	}else{
    		mt = "1";
    	}
    	if(popupWindow2 != null){
			popupWindow2.dismiss();
		}
    	onRefresh();
	    
    }
    
    /**
     * Opens the chat library's customer-service screen with fixed arguments.
     */
    private void startChat() {
        // 进入与客服聊天界面
	    KFAPIs.startChat(this, "your_workgroup_id", "客服小秘书", null, true, 5, "http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/kefu-avatar.png",
			    "http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/user-avatar.png", false, true, null);
    }

	@Override
	protected void onStart() {
		super.onStart();
		/* 注册广播事件，接收XMPP服务发来的广播 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED");
		intentFilter.addAction("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED");

         /* 注册广播事件，接收当前客服工作组的在线状态 */
		intentFilter
				.addAction("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS");

		registerReceiver(mXmppreceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mXmppreceiver); // 取消广播事件注册
	}

	private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Connection changes go to updateStatus; messages and the workgroup's online status
			// are only logged.
			String action = intent.getAction();
			if (action.equals("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED")) {
				updateStatus(intent.getIntExtra("new_state", 0));
			} else if (action.equals("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED")) {
				String body = intent.getStringExtra("body");
				String from = StringUtils.parseName(intent.getStringExtra("from"));
				KFLog.d("body:" + body + " from:" + from);
			} else if (action
					.equals("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS"))
			{
				String onlinestatus = intent.getStringExtra("onlinestatus");
				KFLog.d("客服工作组:" + onlinestatus);
				if (onlinestatus.equals("online")) {
					KFLog.d("online");
				} else {
					KFLog.d("offline");
				}

			}
		}
	};
	/**
	 * Only state 3 triggers an action: an asynchronous check of the workgroup's online status,
	 * while the receiver above listens for the workgroup status broadcast. States 1, 2, 4, 5 and 6
	 * are ignored. Any other value throws IllegalStateException out of onReceive.
	 */
	private void updateStatus(int status) {
		switch (status) {
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
				break;
			case 3:
				// 查询当前工作组的在线状态
				KFAPIs.checkKeFuIsOnlineAsync("wgdemo", SecondActivity.this);
				break;
			default:
				throw new IllegalStateException();
		}
	}
}
