/*
 * Shows a paged list of cars for sale that match a set of search filters, in two views fed by one
 * shared row list: a pull-to-refresh list and a waterfall grid. The filters live in the same
 * PostmainBean object that SecondActivity.postmainBean refers to. They are filled from intent
 * extras, from SharedPreferences in onResume, from child screens in onActivityResult, and from the
 * sort popup and its switch. Each filter change calls onRefresh, which clears the rows, resets the
 * page to 1 and calls initData. initData posts the filters as JSON, and the UserInformationCall
 * callback passes the reply to handler, which appends rows and advances the page. The getdata and
 * reload flags keep at most one request in flight and let a refresh replace a pending request.
 */
package com.obterio.androids;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.google.gson.Gson;
import com.huewu.pla.lib.me.maxwin.view.PLAXListView;
import com.obterio.androids.adapter.HomeSearchCarListAdapter;
import com.obterio.androids.adapter.HomeSearchCarListAdapter2;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.bean.SortList;
import com.obterio.androids.mycarport.network.PostmainBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;
import me.mhao.widget.SlipButton;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import network.Network;
import network.UserInformationCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity1 extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, SlipButton.OnChangedListener, PLAXListView.IXListViewListener {
	/**
	 * Editor on MyApplication.Userinfo; onResume uses it to clear the one-shot hand-off keys once
	 * they have been read.
	 */
	private SharedPreferences.Editor e;
	/**
	 * The single backing list given to both adapters, so appending or clearing it and notifying
	 * each adapter updates the list and the grid together.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private XListView xListView;
	private HomeSearchCarListAdapter myadapter;
	private HomeSearchCarListAdapter2 myadapter2;//瀑布流
	private Network network;
	private PLAXListView glistView;
	private TextView tv_brands;
	private TextView tv_sorts;
	private View ll_choice;
	private TextView tv_choose;
	private TextView tv_recommend;
	private ImageView iv_qiehuan;
	private ArrayList<SortList> sortLists = new ArrayList<SortList>();
	/**
	 * Number of the next page to request: onRefresh resets it to 1, and handler raises it only
	 * after an "ok" reply that reaches the row loop.
	 */
	private int page = 1;
	/**
	 * True while no initData request is waiting for its callback; initData clears it and every
	 * UserInformationCall callback sets it again.
	 */
	boolean getdata = true;
	boolean reload = false;// 刷新时请求未返回：丢弃其结果，重新请求第一页
	private String sort_id = "0";
	private PopupWindow popupWindow2;
	private SortListAdapter sortListAdapter;
	private String q = "";
	/**
	 * Server sort code: "3" for the "最新发布" entry and "5" for "最新更新", chosen by name in the sort
	 * popup.
	 */
	private String sort="3";
	private String Dir = "2";
	/**
	 * Sent as the viewType parameter; tv_recommend toggles it between "0" and "1" and refreshes.
	 */
	private String viewType = "0";
	/**
	 * Mirrors the popup switch; when true the bean's mt filter is "1", otherwise empty.
	 */
	boolean is_show_from_person = false;
	/**
	 * Only decides which of the two views is visible; it is never sent to the server, so switching
	 * does not reload.
	 */
	String view_type = "list";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("SearchCar1", "SecondActivity1");
		super.onCreate(savedInstanceState);
		Log.e("触发顺序", "onCreate");
		initnetwork();
		setContentView(R.layout.activity_secondlist);
		e = MyApplication.Userinfo.edit();
		EventBus.getDefault().register(this);
		// Replaces the field's own new PostmainBean with the shared instance, so filters set here
		// also change SecondActivity.postmainBean; the region is then reloaded from the stored
		// preferences.
		postmainBean = SecondActivity.postmainBean;
		postmainBean.setRegion_id(MyApplication.Userinfo.getString("region_id", ""));
		// 初始隐藏软键盘 (SOFT_INPUT_STATE_HIDDEN)
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Views must be bound before the extras below, because the brandid branch writes into
		// tv_brands.
		init();
		// Each extra overrides its filter only when it is present; absent extras leave the shared
		// bean's earlier values in place.
		if (getIntent().getStringExtra("q") != null) {
			q = getIntent().getStringExtra("q");
		}
		if(getIntent().getStringExtra("price")!=null){
			postmainBean.setPrice(getIntent().getStringExtra("price"));
			Log.e("参数", postmainBean.getPrice());
		}
		if(getIntent().getStringExtra("caryear")!=null){
			postmainBean.setCaryear(getIntent().getStringExtra("caryear"));
		}
		if(getIntent().getStringExtra("cartype")!=null){
			postmainBean.setCar_type_id(getIntent().getStringExtra("cartype"));
			// A car type given by extra also resets the secondary type to "0".
			postmainBean.setCar_type_id1("0");
		}
		if(getIntent().getStringExtra("brandid")!=null){
			postmainBean.setOptBrand_id(getIntent().getStringExtra("brandid"));
			if(getIntent().getStringExtra("title")!= null){
				tv_brands.setText(getIntent().getStringExtra("title"));
			}
		}
		initSortList();
		// When the hand-off flag is set, onResume will call onRefresh right after onCreate;
		// loading here as well would start a request, and onRefresh would then only set reload, so
		// page 1 would be fetched twice.
		if(!MyApplication.Userinfo.getBoolean("is_from_first", false)){
			initData();
		}
		tv_choose.setOnClickListener(this);
		tv_sorts.setOnClickListener(this);
		tv_brands.setOnClickListener(this);
		tv_recommend.setOnClickListener(this);
		iv_qiehuan.setOnClickListener(this);
		et_search.setOnClickListener(this);
	}

	private void initnetwork() {
		network = new Network(this, userInformationCall);
	}

	/**
	 * Collects page, region, query, token, every bean filter, sort, Dir and viewType into one map,
	 * and Gson turns it into a single JSON string posted under the key sJson. Example: the first
	 * call after a refresh sends "page":"1". getdata stays false until a callback runs.
	 */
	private void initData(){
		getdata = false;
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String,String> pHashMap = new HashMap<>();
		pHashMap.put("page", page+"");
		pHashMap.put("regionid", postmainBean.getRegion_id());
		pHashMap.put("q", q);
		pHashMap.put("token", Data.token);
		pHashMap.put("brandid", postmainBean.getOptBrand_id());
		pHashMap.put("cartype", postmainBean.getCar_type_id());
		pHashMap.put("price", postmainBean.getPrice());
		pHashMap.put("caryear", postmainBean.getCaryear());
		pHashMap.put("mt", postmainBean.getMt());
		pHashMap.put("mileage", postmainBean.getMileage());
		pHashMap.put("color", postmainBean.getColor_id());
		pHashMap.put("type_two", postmainBean.getCar_type_id1());
		pHashMap.put("sort", sort);
		pHashMap.put("Dir", Dir);
		pHashMap.put("car_send_id", "");
		pHashMap.put("viewType", viewType);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,
				"https://api.carsearch.example/Search/SellCar.asmx/SearchCar");
	}

	/**
	 * Each callback first clears the in-flight state. If onRefresh ran while the request was out,
	 * the reply belongs to an old page and filter set, so it is dropped and page 1 is requested
	 * again with the current filters.
	 */
	private UserInformationCall userInformationCall = new UserInformationCall() {

		@Override
		public void onSuccess(JSONObject jsonObject, String url) {
			getdata = true;
			if (reload) { reload = false; initData(); return; }
			handler(jsonObject);
		}

		@Override
		public void onFailure(JSONObject jsonObject, String url) {
			getdata = true;
			if (reload) { reload = false; initData(); return; }
			// optString gives an empty string rather than null when msg is absent, so this branch
			// shows a toast on every failure callback.
			String msg = jsonObject.optString("msg");
			if (msg != null) {
				Toast.makeText(SecondActivity1.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onException(String url) {
			getdata = true;
			// Network exceptions only restore the flags and honour a pending reload; no message is
			// shown.
			if (reload) { reload = false; initData(); return; }

		}

	};
	/**
	 * Array from the most recent "ok" reply; onLoadMore uses its length to judge whether another
	 * page may exist.
	 */
	private JSONArray ja_data = null;

	/**
	 * Only replies whose code is "ok" are used. A missing data array shows the no-data panel on
	 * any page. An empty array shows it only on page 1; on later pages the loop adds nothing but
	 * page still rises. getString throws if a row lacks any of the nine fields; the catch then
	 * keeps the rows already added and leaves page unchanged.
	 */
	private void handler(JSONObject jsonObject) {
		try {
			String code = jsonObject.getString("code");
			if ("ok".equals(code)) {
				ja_data = jsonObject.optJSONArray("data");
				if(ja_data == null){//没有数据了
					ll_no_data.setVisibility(View.VISIBLE);
					ll_data.setVisibility(View.GONE);
				}else{
					Log.e("ja_data", ja_data.toString());
					if(page == 1 && ja_data.length()<=0){
						ll_no_data.setVisibility(View.VISIBLE);
						ll_data.setVisibility(View.GONE);
					}else{
						ll_no_data.setVisibility(View.GONE);
						ll_data.setVisibility(View.VISIBLE);
						// Rows are copied into plain maps keyed by the server's field names, which
						// the two adapters receive through datas.
						for(int i=0;i<ja_data.length();i++){
							String car_sell_id = ja_data.getJSONObject(i).getString("car_sell_id");
							String car_send_id = ja_data.getJSONObject(i).getString("car_send_id");
							String car_more = ja_data.getJSONObject(i).getString("car_more");
							String car_card_year = ja_data.getJSONObject(i).getString("car_card_year");
							String car_money = ja_data.getJSONObject(i).getString("car_money");
							String car_course_1 = ja_data.getJSONObject(i).getString("car_course_1");
							String domain = ja_data.getJSONObject(i).getString("domain");
							String car_pic_1 = ja_data.getJSONObject(i).getString("car_pic_1");
							String car_send_time = ja_data.getJSONObject(i).getString("car_send_time");
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("car_sell_id",car_sell_id);
							hashMap.put("car_send_id",car_send_id);
							hashMap.put("car_more",car_more);
							hashMap.put("car_card_year",car_card_year);
							hashMap.put("car_money",car_money);
							hashMap.put("car_course_1",car_course_1);
							hashMap.put("domain",domain);
							hashMap.put("car_pic_1",car_pic_1);
							hashMap.put("car_send_time",car_send_time);
							datas.add(hashMap);
							if (myadapter != null) {
								myadapter.notifyDataSetChanged();
							}
							if(myadapter2 != null){
								myadapter2.notifyDataSetChanged();
							}
						}
						// Adapters are created here only if onRefresh has not created them
						// already; both wrap the same datas list.
						if (myadapter == null) {
							myadapter = new HomeSearchCarListAdapter(this,
									datas);
							xListView.setAdapter(myadapter);
						}
						if(myadapter2==null){
							myadapter2 = new HomeSearchCarListAdapter2(this,datas);
							glistView.setAdapter(myadapter2);
						}
						// Reached only after a full pass of the loop. Example: page 1 with 20 rows
						// leaves page at 2 for the next onLoadMore.
						page++;//加载下一页
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registering here and unregistering in onStop keeps the receiver paired with each visible
	 * period, so a restart does not register it twice.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("触发顺序", "onStart");
		// 注册连接监听广播
		IntentFilter intentFilter = new IntentFilter();

		intentFilter
				.addAction("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED"); // 监听客服SDK的运行状态广播
		intentFilter.addAction("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED"); // 监听收到消息广播
		intentFilter
				.addAction("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS"); // 监听客服工作组在线状态
		registerReceiver(mXmppreceiver, intentFilter);

	}

	@Override
	protected void onPause() {
		Log.e("触发顺序", "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.e("触发顺序", "onStop");
		super.onStop();
		unregisterReceiver(mXmppreceiver);
	}

	@Override
	protected void onDestroy() {
		Log.e("触发顺序", "onDestroy");
		super.onDestroy();
		// Matches the EventBus registration made in onCreate, so the destroyed activity receives
		// no more events.
		EventBus.getDefault().unregister(this);
	}

	private ImageView et_search;

	private LinearLayout ll_no_data;
	private LinearLayout ll_data;

	/**
	 * Binds the views and routes pull gestures from both the list and the grid to this activity's
	 * onRefresh and onLoadMore. Both pull modes start enabled; onRefresh and onLoadMore switch one
	 * off and onLoad turns both back on.
	 */
	private void init() {
		et_search = (ImageView) findViewById(R.id.et_search);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		iv_qiehuan = (ImageView) findViewById(R.id.iv_qiehuan);
		tv_sorts = (TextView) findViewById(R.id.tv_sorts);
		tv_brands = (TextView) findViewById(R.id.tv_brands);
		tv_recommend = (TextView) findViewById(R.id.tv_recommend);
		ll_choice = (View) findViewById(R.id.ll_choice);
		xListView = (XListView) findViewById(R.id.xlistView);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		ll_data = (LinearLayout)findViewById(R.id.ll_data);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		glistView = (PLAXListView) findViewById(R.id.glistView);
		glistView.setPullLoadEnable(true);
		glistView.setPullRefreshEnable(true);
		glistView.setXListViewListener(this);
	}
	/**
	 * Both filter screens are started with request code 1, so the outcome is told apart by result
	 * code. Result 9 reads no extras and labels tv_brands from the brand the bean already holds.
	 * Result 1 copies brand, type, series and car from the extras, so it needs a non-null Intent.
	 * Both show "不限" for an empty brand and then reload from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 9) {
			if ("".equals(postmainBean.getOptBrand())) {
				tv_brands.setText("不限");
			} else {
				tv_brands.setText(postmainBean.getOptBrand());
			}
			onRefresh();
		} else
		if (resultCode == 1) {
			postmainBean.setOptBrand_id(data.getStringExtra("optBrand_id"));
			postmainBean.setOptBrand(data.getStringExtra("optBrand"));
			postmainBean.setCar_type_id(data.getStringExtra("car_type"));
			postmainBean.setCar_type_name(data.getStringExtra("car_type_text"));
			postmainBean.setOptSerial_id(data.getStringExtra("optSerial_id"));
			postmainBean.setOptSerial(data.getStringExtra("optSerial"));
			postmainBean.setOptCar(data.getStringExtra("optCar"));
			postmainBean.setOptCarName(data.getStringExtra("optCarName"));

			if ("".equals(postmainBean.getOptBrand())) {
				tv_brands.setText("不限");
			} else {
				tv_brands.setText(postmainBean.getOptBrand());
			}
			onRefresh();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both entries carry ID "0", so the click handler tells them apart by name, and the sort_id it
	 * stores is "0" either way.
	 */
	private void initSortList() {
		SortList sortList = new SortList("0", "最新发布");
		SortList sortList2 = new SortList("0", "最新更新");
		sortLists.add(sortList);
		sortLists.add(sortList2);

	}
	/**
	 * Only a default; onCreate replaces it with the instance shared with SecondActivity before any
	 * filter is read.
	 */
	public PostmainBean postmainBean = new PostmainBean();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search://搜索汽车
			Intent toSearchActivity = new Intent(this,GongchengSearchActivity2.class);
			startActivity(toSearchActivity);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		// Passes the current type and brand to ChooseActivity; the choice returns through
		// onActivityResult. When this activity is embedded in a parent activity, the transition is
		// set on the parent.
		case R.id.tv_choose:
			Intent toChooseActivity = new Intent(this, ChooseActivity.class);
			toChooseActivity.putExtra("car_type_id", postmainBean.getCar_type_id());
			toChooseActivity.putExtra("car_type_name", postmainBean.getCar_type_name());
			toChooseActivity.putExtra("optBrand_id", postmainBean.getOptBrand_id());
			toChooseActivity.putExtra("optBrand", postmainBean.getOptBrand());
			startActivityForResult(toChooseActivity, 1);
			if (getParent() != null) {
				getParent().overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			break;
		case R.id.tv_sorts:
			// The two tabs swap highlight colours so that only the tapped one looks selected.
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
			Intent toChooseCarBrandActivity = new Intent(this,ChooseCarBrandActivity.class);
			startActivityForResult(toChooseCarBrandActivity,1);
			if (getParent() != null) {
				getParent().overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			break;
		// viewType is part of the query, so toggling it reloads from page 1.
		case R.id.tv_recommend:
			if(viewType.equals("0")){
				viewType = "1";
				//获取车源信息
				tv_recommend.setTextColor(Color.parseColor("#2974CA"));
			}else{
				viewType = "0";
				tv_recommend.setTextColor(Color.parseColor("#a6a6a6"));
			}
			onRefresh();
			break;
		case R.id.iv_qiehuan:
			// Both views already hold the same rows, so switching only swaps visibility and the
			// toggle icon.
			if ("list".equals(view_type)) {// 列表模式切到网格模式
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

		default:
			break;
		}
	}
	/**
	 * Builds a new full-size popup under ll_choice each time it opens. The adapter is kept across
	 * openings, so the checked row persists. The switch starts from is_show_from_person and
	 * reports to onChanged. A row click sets the selection and label, maps the name to a sort
	 * code, closes the popup and refreshes.
	 */
	private void ChoiceSortList() {
		View popo_shop_type_list = getLayoutInflater().inflate(
				R.layout.popo_shop_type_list, null);
		ListView listview = (ListView) popo_shop_type_list
				.findViewById(R.id.listview);
		newMsgAlertStatusOnOff = (SlipButton) popo_shop_type_list
				.findViewById(R.id.newMsgAlertStatusOnOff);

		newMsgAlertStatusOnOff.setCheck(is_show_from_person);
		newMsgAlertStatusOnOff.setOnChangedListener(this);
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
				if (popupWindow2 != null)
					popupWindow2.dismiss();
				if("最新发布".equals(sortLists.get(position).getName())){
					sort="3";
				}else{
					if("最新更新".equals(sortLists.get(position).getName())){
						sort="5";
					}
				}
				onRefresh();
			}
		});
		popupWindow2 = new PopupWindow(popo_shop_type_list,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAsDropDown(ll_choice,
				1,
				getResources().getDimensionPixelSize(
						R.dimen.popmenu_yoff));
		// These flags are set after the popup is shown; update() then applies them to the window
		// already on screen.
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		// 刷新状态
		popupWindow2.update();
	}
	/**
	 * Lists sortLists and marks selectedPosition with a grey background and a visible check icon;
	 * position 0 starts selected, matching the default sort "3".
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
			// Returns the position itself, not the SortList; the click handler reads sortLists
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View sort_list_item = getLayoutInflater().inflate(
					R.layout.list_item_sort, null);

			RelativeLayout rl_sort_list_item = (RelativeLayout) sort_list_item
					.findViewById(R.id.rl_popo_list_item);
			TextView tv_item = (TextView) sort_list_item
					.findViewById(R.id.tv_item);
			ImageView is_check = (ImageView) sort_list_item
					.findViewById(R.id.is_check);
			tv_item.setText(sortLists.get(position).getName());
			if (selectedPosition == position) {
				rl_sort_list_item.setBackgroundColor(Color.argb(155, 192, 192,
						192));
				is_check.setVisibility(View.VISIBLE);
			} else {
				rl_sort_list_item.setBackgroundColor(Color.argb(155, 255, 255,
						255));
				is_check.setVisibility(View.INVISIBLE);
			}
			return sort_list_item;
		}
	}
	private boolean isfirst=true;
	/**
	 * Reads a filter hand-off that another screen left in preferences under is_from_first. The
	 * title names the car type when cartype is set, clearing the brand; otherwise it names the
	 * brand when brandid is set, clearing the type. Example: cartype "12" with title "X" sets type
	 * 12 named "X", empties the brand and labels tv_brands "X". On every resume, title, q, brandid
	 * and the flag are cleared so the hand-off applies once; cartype is left stored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("触发顺序", "onResume");
		Log.e("触发顺序", String.valueOf(MyApplication.Userinfo.getBoolean("is_from_first", false)));
		if (MyApplication.Userinfo.getBoolean("is_from_first", false)) {
			Log.e("触发顺序", "is_from_first");
			q = MyApplication.Userinfo.getString("q", "");
			postmainBean.setCar_type_id(MyApplication.Userinfo.getString("cartype", ""));
			postmainBean.setOptBrand_id(MyApplication.Userinfo.getString("brandid", ""));
			if(!"".equals(postmainBean.getCar_type_id())&&!"".equals(MyApplication.Userinfo.getString("title", ""))){
				postmainBean.setCar_type_name(MyApplication.Userinfo.getString("title", ""));
				postmainBean.setOptBrand_id("");
				postmainBean.setOptBrand("");
			}else{
				if(!"".equals(postmainBean.getOptBrand_id())&&!"".equals(MyApplication.Userinfo.getString("title", ""))){
					postmainBean.setOptBrand(MyApplication.Userinfo.getString("title", ""));
					postmainBean.setCar_type_id("");
					postmainBean.setCar_type_name("");
				}
			}
			if(!"".equals(MyApplication.Userinfo.getString("title", ""))){
				tv_brands.setText(MyApplication.Userinfo.getString("title", ""));
			}
			Log.e("触发顺序", "is_from_first");
			onRefresh();
		}
		e.putString("title","");
		e.putString("q", "");
		e.putString("brandid", "");
		e.putBoolean("is_from_first", false);
		e.commit();
	}

	/**
	 * Called through EventBus because the activity is registered in onCreate. == compares
	 * references, so it matches only when the event holds this very string instance. It copies the
	 * stored type and brand ids into the bean but does not reload.
	 */
	public void onEvent(Event event) {
		Log.e("触发顺序", "onEvent");
		if (event.getEvent()=="isrefresh") {
			postmainBean.setCar_type_id(MyApplication.Userinfo.getString("cartype", ""));
			postmainBean.setOptBrand_id(MyApplication.Userinfo.getString("brandid", ""));
		}
	}
	@Override
	public void onRefresh() {
		Log.e("触发顺序", "onRefresh");
		xListView.setPullLoadEnable(false);
		glistView.setPullLoadEnable(false);
		page = 1;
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
			initData();// 重新获取数据
		} else {
			reload = true;
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		Log.e("触发顺序", "onLoadMore");
		xListView.setPullRefreshEnable(false);
		glistView.setPullRefreshEnable(false);
		if(ja_data != null){
			if(ja_data.length()>=20 && getdata){
				initData();// 重新获取数据
			}
		}else if(getdata){
			initData();// 重新获取数据
		}
		
		onLoad();
	}
	/**
	 * Posts the same filter JSON through FinalHttp as form data, without the viewType field, and
	 * parses the reply inline like handler. It uses getJSONArray, so a missing data array throws
	 * and is caught. An empty first page returns before super.onSuccess. getdata is set true as
	 * soon as post() returns, not when the reply comes.
	 */
	private void initData1() {
		Log.e("触发顺序", "initData");
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String,String> pHashMap = new HashMap<>();
		pHashMap.put("page", page+"");
		pHashMap.put("regionid", postmainBean.getRegion_id());
		pHashMap.put("q", q);
		pHashMap.put("token", Data.token);
		pHashMap.put("brandid", postmainBean.getOptBrand_id());
		pHashMap.put("cartype", postmainBean.getCar_type_id());
		pHashMap.put("price", postmainBean.getPrice());
		pHashMap.put("caryear", postmainBean.getCaryear());
		pHashMap.put("mt", postmainBean.getMt());
		pHashMap.put("mileage", postmainBean.getMileage());
		pHashMap.put("color", postmainBean.getColor_id());
		pHashMap.put("type_two", postmainBean.getCar_type_id1());
		pHashMap.put("sort", sort);
		pHashMap.put("Dir", Dir);
		pHashMap.put("car_send_id", "");
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		Log.e("参数", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.carsearch.example/Search/SellCar.asmx/SearchCar",params,new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				Log.e("参数", t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
					if ("ok".equals(code)) {
						ja_data = jsonObject.getJSONArray("data");
						Log.e("ja_data", ja_data.toString());
						if(page == 1 && ja_data.length()<=0){
							ll_no_data.setVisibility(View.VISIBLE);
							ll_data.setVisibility(View.GONE);
							return;
						}else{
							ll_no_data.setVisibility(View.GONE);
							ll_data.setVisibility(View.VISIBLE);
							for(int i=0;i<ja_data.length();i++){
								String car_sell_id = ja_data.getJSONObject(i).getString("car_sell_id");
								String car_send_id = ja_data.getJSONObject(i).getString("car_send_id");
								String car_more = ja_data.getJSONObject(i).getString("car_more");
								String car_card_year = ja_data.getJSONObject(i).getString("car_card_year");
								String car_money = ja_data.getJSONObject(i).getString("car_money");
								String car_course_1 = ja_data.getJSONObject(i).getString("car_course_1");
								String domain = ja_data.getJSONObject(i).getString("domain");
								String car_pic_1 = ja_data.getJSONObject(i).getString("car_pic_1");
								String car_send_time = ja_data.getJSONObject(i).getString("car_send_time");
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("car_sell_id",car_sell_id);
								hashMap.put("car_send_id",car_send_id);
								hashMap.put("car_more",car_more);
								hashMap.put("car_card_year",car_card_year);
								hashMap.put("car_money",car_money);
								hashMap.put("car_course_1",car_course_1);
								hashMap.put("domain",domain);
								hashMap.put("car_pic_1",car_pic_1);
								hashMap.put("car_send_time",car_send_time);
								datas.add(hashMap);
								if (myadapter != null) {
									myadapter.notifyDataSetChanged();
								}
								if(myadapter2 != null){
									myadapter2.notifyDataSetChanged();
								}
							}
							if (myadapter == null) {
								myadapter = new HomeSearchCarListAdapter(SecondActivity1.this,
										datas);
								xListView.setAdapter(myadapter);
							}
							if(myadapter2==null){
								myadapter2 = new HomeSearchCarListAdapter2(SecondActivity1.this,datas);
								glistView.setAdapter(myadapter2);
							}
							page++;//加载下一页
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
		getdata = true;
	}

	/**
	 * 停止加载，设置刷新时间
	 */
	private void onLoad() {
		// The Handler is bound to the calling thread's looper. After 3000 ms it stops both views'
		// refresh and load indicators, stamps the refresh time and re-enables the pull modes that
		// onRefresh or onLoadMore turned off.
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

	private SlipButton newMsgAlertStatusOnOff;

	/**
	 * The switch maps to the mt filter, "1" when on and empty when off; the popup closes and the
	 * list reloads from page 1.
	 */
	@Override
	public void onChanged(boolean checkState, View v) {
		is_show_from_person = checkState;
		if(is_show_from_person==false){
			postmainBean.setMt("");
		}else{
			postmainBean.setMt("1");
		}
		if (popupWindow2 != null)
			popupWindow2.dismiss();
		onRefresh();
	}

	/**
	 * Opens the chat SDK's conversation screen for the named workgroup, with the given title and
	 * avatar image addresses.
	 */
	private void startChat() {
		// 打开客服聊天界面
		KFAPIs.startChat(SecondActivity1.this, "YOUR_KEFU_WORKGROUP", "客服小秘书",
				null, true, 5,
				"http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/kefu-avatar.png",
				"http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/user-avatar.png",
				false, true, null);
	}

	// 监听客服SDK广播
	private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
		// Handles the three actions registered in onStart. A connection change forwards new_state
		// to updateStatus; received messages and workgroup status are only logged.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED")) {
				int state = intent.getIntExtra("new_state", 0);
				updateStatus(state);

			}
			else if (action.equals("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED")) {
				String body = intent.getStringExtra("body");
				String from = StringUtils.parseName(intent.getStringExtra("from"));
				KFLog.d("body:" + body + " from:" + from);
			} else if(action.equals("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS")){
				String onlinestatus = intent.getStringExtra("onlinestatus");
				KFLog.d("客服工作组:"+onlinestatus);
				if(onlinestatus.equals("online"))
					KFLog.d("online");
				else
					KFLog.d("offline");
			}
		}
	};

	/**
	 * Only state 3 has an effect: it starts an asynchronous online check for workgroup "wgdemo".
	 * States 1, 2 and 4 to 6 do nothing. Any other value throws IllegalStateException; for
	 * example, a broadcast without new_state gives the default 0 and throws inside onReceive.
	 */
	private void updateStatus(int status) {

		switch (status) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			KFAPIs.checkKeFuIsOnlineAsync("wgdemo", this);
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		default:
			throw new IllegalStateException();
		}
	}
}
