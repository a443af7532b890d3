/*
 * Shows the details of one car listing. onCreate opens a local SQLite favourites table and starts
 * two asynchronous POST requests: one for the car's details, which fill the text views and picture
 * carousel, and one for related cars, which fill the grid. The details response also supplies
 * car_send_id, tel, car_brand and the pictures that the click handlers later depend on, and the
 * favourite button on rl_a is wired only once that response is parsed. A broadcast receiver for
 * chat-library events is registered in onStart and unregistered in onStop.
 */
package com.landeren.androids;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.utils.KFLog;
import com.appkefu.smack.util.StringUtils;
import com.landeren.androids.adapter.HomeSearchCarListAdapter2;
import com.obterio.androids.application.Data;
import com.obterio.androids.HomeSearchCarListActivity2;
import com.obterio.androids.PicListActivity;
import com.google.gson.Gson;
import com.lanrivo.ab.view.AbOnItemClickListener;
import com.lanrivo.ab.view.AbSlidingPlayView;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GoodDetailActivity2 extends Activity implements View.OnClickListener {
	/**
	 * Picture URLs taken from the "pic" array of the details response. They feed the carousel and
	 * PicListActivity, and the first one is stored as a favourite's image.
	 */
	private ArrayList<String> banners = new ArrayList<String>();// 轮播图片数据
	/**
	 * Rows for the related-car grid. Each map uses the key names the adapter reads, not the
	 * server's field names.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private ImageView btn_back, img;
	private GridView gd_01;
	private RelativeLayout rl_a, rl_b, rl_c;
	private LinearLayout ll_company;
	private TextView tv_00, tv_01, tv_02, tv_03, tv_04, tv_05, tv_06, tv_07, tv_08, tv_09,
			tv_10, tv_11, tv_12, tv_13, tv_14, tv_15, iv_car_id, tv_hit,tv_toshop,tv_company;
	private AbSlidingPlayView viewPager;
	private ArrayList<View> allListView;
	private FinalBitmap fb;
	private ImageView iv_shoucang;
	/**
	 * tel stays empty until the details response sets it, and the call button checks for that
	 * empty value.
	 */
	private String shen = "", shi = "", qu = "", dizhi = "", tel = "";
	private ScrollView sl;
	/**
	 * car_sell_id comes from the launching intent. car_send_id, car_brand, car_money and company
	 * stay empty until the details response fills them, and car_money and hit hold their display
	 * text with units appended.
	 */
	private String car_sell_id = "", car_more = "", car_send_id = "", car_brand = "", car_money = "",company="", hit = "0";

	private SQLiteDatabase db; // 本地数据库
	private static final String DB_NAME = "stu.db"; // 数据库名
	private static final String DB_TABLE = "usertable"; // 表名
	/**
	 * Raising this value makes onUpgrade drop and recreate the table, so every stored favourite is
	 * lost.
	 */
	private static final int DB_VERSION = 1;// 数据库版本
	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail);
		// The helper creates the favourites table on first open through DBOpenHelper.onCreate.
		DBOpenHelper dbOpenHelper = new DBOpenHelper(this, DB_NAME, null,
				DB_VERSION);
		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			// If the database cannot be opened for writing, it is opened read-only so the
			// favourite state can still be read.
			db = dbOpenHelper.getReadableDatabase();
		}
		// Logs into the chat library as a visitor before the chat can be started from rl_b.
		KFAPIs.visitorLogin(GoodDetailActivity2.this);

		fb = FinalBitmap.create(this);// 初始化fb
		btn_back = (ImageView) findViewById(R.id.btn_back);

		// If the extra is missing, car_sell_id becomes null, and String.valueOf then turns it into
		// the literal "null" in the favourite queries.
		car_sell_id = getIntent().getStringExtra("car_sell_id");
		// Shown as the heading in tv_00 and saved as the favourite's title.
		car_more = getIntent().getStringExtra("car_more");
		sl = (ScrollView) findViewById(R.id.sl);

		TextView tv_share = (TextView) findViewById(R.id.tv_share);

		img = (ImageView) findViewById(R.id.img);

		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);

		rl_a = (RelativeLayout) findViewById(R.id.rl_a);
		rl_b = (RelativeLayout) findViewById(R.id.rl_b);
		rl_c = (RelativeLayout) findViewById(R.id.rl_c);


		ll_company=(LinearLayout) findViewById(R.id.ll_company);
		
		iv_car_id = (TextView) findViewById(R.id.iv_car_id);
		tv_00 = (TextView) findViewById(R.id.tv_00);
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_hit = (TextView) findViewById(R.id.tv_hit);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		tv_04 = (TextView) findViewById(R.id.tv_04);
		tv_05 = (TextView) findViewById(R.id.tv_05);
		tv_06 = (TextView) findViewById(R.id.tv_06);
		tv_07 = (TextView) findViewById(R.id.tv_07);

		tv_08 = (TextView) findViewById(R.id.tv_08);
		tv_09 = (TextView) findViewById(R.id.tv_09);

		tv_10 = (TextView) findViewById(R.id.tv_10);

		tv_11 = (TextView) findViewById(R.id.tv_11);
		tv_12 = (TextView) findViewById(R.id.tv_12);
		tv_13 = (TextView) findViewById(R.id.tv_13);

		tv_company=(TextView) findViewById(R.id.tv_company);

		tv_toshop=(TextView) findViewById(R.id.tv_toshop);
		tv_14 = (TextView) findViewById(R.id.tv_14);
		tv_15 = (TextView) findViewById(R.id.tv_15);
		gd_01 = (GridView) findViewById(R.id.gd_01);

		viewPager = (AbSlidingPlayView) findViewById(R.id.viewPager_menu);
		viewPager.setPlayType(1);
		viewPager.setSleepTime(3000);

		LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		WindowManager wm = this.getWindowManager();

		// Gives the carousel a 4:3 height. The division happens first in integer arithmetic, so a
		// width of 1080 gives 270 * 3 = 810, and a width of 1083 gives the same 810.
		l_params.height = wm.getDefaultDisplay().getWidth() / 4 * 3;

		viewPager.setLayoutParams(l_params);

		// Both requests return at once. Their views are filled later in the callbacks, after
		// onCreate has finished.
		initData();

		initGetCarListFourByCarId();

		// 查询收藏表，如果有id则为已收藏
		Cursor cursor = db.query(DB_TABLE, null, "car_sell_id=?",
				new String[] { String.valueOf(car_sell_id) }, null, null, null);
		// A matching row means the car is already a favourite.
		if (cursor != null && cursor.moveToFirst()) {
			iv_shoucang.setImageResource(R.drawable.had_shoucang);
			// With all columns selected, index 2 is title (_id, img, title, ...). Its value is
			// read and thrown away.
			cursor.getString(2);
		} else {
			iv_shoucang.setImageResource(R.drawable.shoucang);
		}
		cursor.close();

		btn_back.setOnClickListener(this);

		tv_share.setOnClickListener(this);

		rl_b.setOnClickListener(this);
		rl_c.setOnClickListener(this);
		tv_toshop.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		// Registration here is paired with the unregister in onStop, so the receiver only gets
		// events while the activity is visible.
		super.onStart();

		// 注册Receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED");
		intentFilter.addAction("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED");
		intentFilter.addAction("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS");

		registerReceiver(mXmppreceiver, intentFilter);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// 卸载当前activity的注册的Receiver
		this.unregisterReceiver(mXmppreceiver);

	}

	/**
	 * Sends the three chat-library actions to their handlers. Message bodies and workgroup status
	 * are only logged.
	 */
	private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED")) {
				// A missing new_state extra reads as 0, which reaches updateStatus's default
				// branch.
				updateStatus(intent.getIntExtra("new_state", 0));
			} else if (action.equals("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED")) {
				final String body = intent.getStringExtra("body");
				final String from = StringUtils.parseName(intent
						.getStringExtra("from"));

				KFLog.d("body:" + body + " from:" + from);

			} else if (action
					.equals("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS")) {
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
	 * States 1, 2, 4, 5 and 6 are ignored. State 3 starts an asynchronous online check for
	 * workgroup "wgdemo". Any other value, including 0, throws IllegalStateException.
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
			KFAPIs.checkKeFuIsOnlineAsync("wgdemo",
						GoodDetailActivity2.this);

			break;
		default:
			throw new IllegalStateException();
		}

	}

	/**
	 * Posts {carsellid, token} as JSON in the form field sJson. On code "ok", each element of data
	 * is copied into datas, and the grid adapter is created after the loop.
	 */
	private void initGetCarListFourByCarId() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();

		HashMap<String, String> pHashMap1 = new HashMap<String, String>();
		// The key is "carsellid" here, while the details request uses "car_sell_id".
		pHashMap1.put("carsellid", car_sell_id);
		pHashMap1.put("token", Data.token);
		Gson gson = new Gson();

		params.put("sJson", gson.toJson(pHashMap1));

		System.out.println(gson.toJson(pHashMap1));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.usedcars.example/SellCar/CarInfo.asmx/GetCarListFourByCarId", params,
				new AjaxCallBack<Object>() {
					// The adapter is held by this callback object. Since the object serves a
					// single response, the adapter is still null for the whole loop and is built
					// once afterwards.
					private HomeSearchCarListAdapter2 myadapter;

					@Override
					public void onSuccess(Object t) {

						System.out.println(t.toString());
						try {

							JSONObject jsonObject = new JSONObject(t.toString());

							// getString throws JSONException if code or msg is missing. The catch
							// below then skips the rest of the parsing, but the scroll reset still
							// runs.
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");

							if (!"".equals(msg)) {
							}

							if ("ok".equals(code)) {

								JSONArray ja_data = jsonObject
										.getJSONArray("data");

								for (int i = 0; i < ja_data.length(); i++) {

									// This local variable hides the activity field of the same
									// name, so the field keeps the id of the car being viewed.
									String car_sell_id = ja_data.getJSONObject(
											i).getString("car_sell_id");
									String car_send_id = ja_data.getJSONObject(
											i).getString("car_send_id");
									String car_more = ja_data.getJSONObject(i)
											.getString("car_more");
									String course = ja_data.getJSONObject(i)
											.getString("course");
									String year = ja_data.getJSONObject(i)
											.getString("year");
									String imgurl = ja_data.getJSONObject(i)
											.getString("imgurl");
									String price = ja_data.getJSONObject(i)
											.getString("price");

									HashMap<String, Object> hashMap = new HashMap<String, Object>();

									hashMap.put("car_sell_id", car_sell_id);
									hashMap.put("car_send_id", car_send_id);
									hashMap.put("car_more", car_more);
									// The server's course, year, imgurl and price fields are
									// renamed to the car_* keys the adapter expects.
									hashMap.put("car_course_1", course);
									hashMap.put("car_card_year", year);
									
									hashMap.put("car_pic_1", imgurl);									
									hashMap.put("car_money", price);
									datas.add(hashMap);

									if (myadapter != null) {
										myadapter.notifyDataSetChanged();
									}

								}

								if (myadapter == null) {
									myadapter = new HomeSearchCarListAdapter2(
											GoodDetailActivity2.this, datas);

								
									gd_01.setAdapter(myadapter);
								}

							} else {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Returns the page to the top once the grid has been filled. It also runs
						// when parsing fails or the code is not "ok".
						sl.scrollTo(0, 0);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(GoodDetailActivity2.this,
								"网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * 获取网络数据
	 */
	private void initData() {

		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();

		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("car_sell_id", car_sell_id);
		pHashMap.put("car_send_id", car_send_id);
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();

		params.put("sJson", gson.toJson(pHashMap));

		System.out.println(gson.toJson(pHashMap));
		

		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.usedcars.example/SellCar/CarInfo.asmx/LoadCarInfo", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());

							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");

							if (!"".equals(msg)) {
							}

							if ("ok".equals(code)) {
								JSONArray ja = jsonObject.getJSONArray("data");
								JSONObject jsonObject2 = ja.getJSONObject(0);

								car_brand = jsonObject2.getString("car_brand");
								// The seller id is needed by the shop button and is available only
								// from here on.
								car_send_id = jsonObject2
										.getString("car_send_id");

								iv_car_id.setText("【编号】：" + car_sell_id);
								tv_00.setText(car_more);
								// The price gets a unit suffix, e.g. "12.5" becomes "12.5万元". The
								// same suffixed text is saved with a favourite.
								car_money = jsonObject2.getString("car_money")
										+ "万元";
								// The view count gets a suffix, e.g. "30" becomes "30人看过".
								hit = jsonObject2.getString("hit") + "人看过";
								tv_01.setText(car_money);
								tv_02.setText("出售中");
								tv_hit.setText(hit);
								tv_03.setText("【上牌时间】："
										+ jsonObject2.getString("car_card_year")
										+ "-"
										+ jsonObject2.getString("car_card_month"));
								tv_04.setText("【里程】："
										+ jsonObject2.getString("car_course")
										+ "公里");
								tv_05.setText("【排量】："
										+ jsonObject2.getString("pailiang"));
								tv_06.setText("【变速器】："
										+ jsonObject2.getString("car_bsc"));

								// Only "2" shows as operating use; "1" and any other value show as
								// non-operating.
								if ("1".equals(jsonObject2.getString("car_use"))) {
									tv_07.setText("【原车用途】：非运营");

								} else if ("2".equals(jsonObject2
										.getString("car_use"))) {
									tv_07.setText("【原车用途】：运营");
								} else {
									tv_07.setText("【原车用途】：非运营");
								}
								tv_08.setText("【颜色】："
										+ jsonObject2.getString("car_color"));
								// Insurance and inspection text each join two fields with "-",
								// e.g. car_fj_1 "2024" and car_fj_2 "05" give "2024-05".
								tv_09.setText("【保险】："
										+ jsonObject2.getString("car_fj_1")
										+ "-"
										+ jsonObject2.getString("car_fj_2"));

								tv_10.setText("【年检】："
										+ jsonObject2.getString("car_fj_3")
										+ "-"
										+ jsonObject2.getString("car_fj_4"));

								// Province, city and address are joined with no separator.
								tv_11.setText("看车地点："
										+ jsonObject2
												.getString("car_card_provice")
										+ jsonObject2
												.getString("car_card_city")
										+ jsonObject2.getString("address"));
								tv_12.setText("车辆描述："
										+ jsonObject2.getString("car_note"));

								company=jsonObject2.getString("company");
								tv_company.setText(company);
								// An empty company name hides the company row.
								if("".equals(company)){
									ll_company.setVisibility(View.GONE);
								}
								
								tv_13.setText("联系人："
										+ jsonObject2.getString("car_send_name"));
								// Kept for the call dialog opened from rl_c.
								tel = jsonObject2.getString("car_send_mobile");
								tv_14.setText("联系电话：" + tel);
								tv_15.setText("微信号：");

								// 取车辆的图片
								JSONArray ImgList = jsonObject2
										.getJSONArray("pic");
								// Each element's "data" string is appended to banners. The
								// carousel is built only when there is at least one picture.
								for (int i = 0; i < ImgList.length(); i++) {
									String Photo = ImgList.getJSONObject(i)
											.getString("data");
									banners.add(Photo);

								}
								if (banners.size() > 0) {
									initViewPager();
								}

								// The favourite toggle is enabled only at this point. It is
								// reached only on code "ok" with no JSON error, so Collect never
								// runs before the title, price and pictures are known.
								rl_a.setOnClickListener(GoodDetailActivity2.this);

							} else {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(GoodDetailActivity2.this,
								"网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Rebuilds the carousel pages: one inflated pic_item per URL in banners, each loaded by
	 * FinalBitmap. A tap on any page opens PicListActivity with the whole list; the tapped
	 * position is not passed.
	 */
	private void initViewPager() {
		if (allListView != null) {
			allListView.clear();
			allListView = null;
		}

		allListView = new ArrayList<View>();
		for (int i = 0; i < banners.size(); i++) {

			View view = LayoutInflater.from(GoodDetailActivity2.this).inflate(
					R.layout.pic_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			fb.display(imageView, banners.get(i));

			allListView.add(view);
		}

		viewPager.addViews(allListView);

		viewPager.startPlay();
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {

			@Override
			public void onClick(int position) {
				Intent toPicListActivity = new Intent(GoodDetailActivity2.this,
						PicListActivity.class);
				toPicListActivity.putStringArrayListExtra("banners", banners);
				startActivity(toPicListActivity);

			}
		});


	}

	@Override
	public void onBackPressed() {

		finish();
		// Applies the slide animation to the exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}


	private void startChat() {

		
		
		// Opens the chat window with a fixed customer-service account, a display title and two
		// avatar URLs. The remaining positional flags are passed as given.
		KFAPIs.startChat(GoodDetailActivity2.this,
				"YOUR_KEFU_ACCOUNT", "客服小秘书", null, true,
				5,
				"http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/kefu-avatar.png",
				"http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/user-avatar.png",
				false, true, null);



		
	}

	/**
	 * Builds the listing page URL from car_sell_id, e.g. "123" gives .../sellcarinfo_123.html.
	 * That URL is used as the title link and the link, and is appended to the text and comment
	 * after car_brand, which stays empty if the details have not arrived.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl("http://www.usedcars.example/sellcarinfo_" + car_sell_id
				+ ".html");
		oks.setText("我在优选车市看到一辆不错的车，你也来看看吧" + car_brand
				+ "http://www.usedcars.example/sellcarinfo_" + car_sell_id + ".html");
		oks.setUrl("http://www.usedcars.example/sellcarinfo_" + car_sell_id + ".html");
		oks.setComment("我在优选车市看到一辆不错的车，你也来看看吧" + car_brand
				+ "http://www.usedcars.example/sellcarinfo_" + car_sell_id + ".html");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.usedcars.example/");

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		// Handles clicks for back, share, shop, favourite (rl_a), chat (rl_b) and call (rl_c).
		switch (v.getId()) {
		case R.id.btn_back:

			onBackPressed();

			break;
		case R.id.tv_share:
			showShare();

			break;
		case R.id.tv_toshop:
		{
			// car_send_id is empty until the details response arrives, so the seller's list cannot
			// be opened before then.
			if("".equals(car_send_id)){
				Toast.makeText(this, "店铺获取失败", Toast.LENGTH_SHORT).show();
			}else{
				Intent toHomeSearchCarListActivity2 = new Intent(
						this, HomeSearchCarListActivity2.class);
				// Of the search extras, only car_send_id carries a value; the company name is
				// passed as the list title.
				toHomeSearchCarListActivity2.putExtra("title", company);
				toHomeSearchCarListActivity2.putExtra("q", "");
				toHomeSearchCarListActivity2
						.putExtra("car_send_id", car_send_id);
				toHomeSearchCarListActivity2.putExtra("cartype", "");
				toHomeSearchCarListActivity2.putExtra("brandid", "");

				startActivity(toHomeSearchCarListActivity2);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			break;
		}
		case R.id.rl_a:

			// 查询收藏表，有则取消收藏，无则收藏
			Cursor cursor = db.query(DB_TABLE, null,
					"car_sell_id=?", new String[] { String.valueOf(car_sell_id) },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				iv_shoucang.setImageResource(R.drawable.had_shoucang);
				DeCollect();
				Toast.makeText(GoodDetailActivity2.this, "取消收藏成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Collect();
				iv_shoucang.setImageResource(R.drawable.had_shoucang);
				Toast.makeText(GoodDetailActivity2.this, "收藏成功,可在我的收藏查看",
						Toast.LENGTH_SHORT).show();

			}
			cursor.close();

			break;

		case R.id.rl_b:

			startChat();


			break;
		case R.id.rl_c:

			// An empty tel means the details have not loaded or the seller has no number, so a
			// toast is shown instead of the dialog.
			if ("".equals(tel)) {
				Toast.makeText(GoodDetailActivity2.this, "该门店未设置联系电话",
						Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog(GoodDetailActivity2.this).builder()
						.setTitle(tel)
						.setPositiveButton("呼叫", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// ACTION_CALL places the call directly, unlike ACTION_DIAL, and
								// requires the CALL_PHONE permission.
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:" + tel));
								startActivity(intent);

							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

							}
						}).show();
			}

			break;

		}
	}

	/**
	 * Deletes every row with this car_sell_id, so duplicate favourites of one car are removed
	 * together.
	 */
	private void DeCollect() {

		db.delete(DB_TABLE, "car_sell_id=?",
				new String[] { String.valueOf(car_sell_id) });
		iv_shoucang.setImageResource(R.drawable.shoucang);

	}

	/**
	 * Stores the first picture (or an empty string), the title, the current time as a locale
	 * string, the suffixed price text and the id. All are text columns in the table.
	 */
	private void Collect() {
		ContentValues cValue = new ContentValues();
		if (banners.size() > 0) {
			cValue.put("img", banners.get(0));
		} else {
			cValue.put("img", "");
		}
		cValue.put("title", car_more);
		cValue.put("time", new Date().toLocaleString());
		cValue.put("money", car_money);
		cValue.put("car_sell_id", car_sell_id);

		db.insert(DB_TABLE, null, cValue);

		iv_shoucang.setImageResource(R.drawable.had_shoucang);
	}

	// ///////////////////////////////////////本地数据库操作 ///////////////////////////

	private static class DBOpenHelper extends SQLiteOpenHelper {

		/**
		 * Columns are _id, img, title, time, money, car_sell_id, so title is at index 2, as read
		 * in the activity's onCreate.
		 */
		private static final String DB_CREATE = "create table " + DB_TABLE
				+ "(" + "_id integer primary key autoincrement," + "img text,"
				+ "title text," + "time text," + "money text,"
				+ "car_sell_id text" +
				")";

		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		/**
		 * Runs only when stu.db does not exist yet.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DB_CREATE);

		}

		/**
		 * Replaces the table on any version increase, discarding all stored favourites.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			_db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
			onCreate(_db);

		}

	}

}
