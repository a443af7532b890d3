/*
 * Shows one used-car listing and lets the user bookmark it, share it, call the seller, open the
 * seller's shop and browse related cars. onCreate opens a local SQLite table of bookmarks, reads
 * car_sell_id and car_more from the Intent and sizes the picture slider. It then starts two
 * asynchronous form posts. initData fills the detail views, the banners list and the fields the
 * click handlers later read, such as car_send_id, tel, dizhi and company.
 * initGetCarListFourByCarId fills datas for the related-car grid. Tapping a grid row replaces
 * car_sell_id and reruns both loads in the same activity, so every field reflects whichever car
 * was loaded last.
 */
package com.obterio.androids;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.mycarport.Main2Activity;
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

/**
 * Implements OnClickListener so that one onClick, switching on view id, handles the back, share,
 * shop, bookmark and call taps.
 */
public class GoodDetailActivity2 extends Activity implements OnClickListener {
	private ImageView btn_back;
	private ScrollView sl;
	private ImageView img;
	private TextView iv_car_id;
	private ImageView iv_shoucang;
	private TextView tv_00;
	private TextView tv_01;
	private TextView tv_02;
	private TextView tv_hit;
	private TextView tv_03;
	private RelativeLayout rl_a;
	private RelativeLayout rl_c;
	private LinearLayout ll_company;
	private LinearLayout carbottom;
	private TextView tv_04;
	private TextView tv_05;
	private TextView tv_06;
	private TextView tv_07;
	private TextView tv_08;
	private TextView tv_09;
	private TextView tv_10;
	private TextView tv_11;
	private TextView tv_12;
	private TextView tv_13;
	private TextView tv_company;
	private TextView tv_toshop;
	private TextView tv_14;
	private TextView tv_15;
	private GridView gd_01;
	private ArrayList<View> allListView;
	private AbSlidingPlayView viewPager;
	/**
	 * Holds the picture URLs from the detail response; the slider, the picture list screen and the
	 * bookmark thumbnail all read this list.
	 */
	private ArrayList<String> banners = new ArrayList<String>();
	/**
	 * The related-car adapter is given this same list object, so the grid shows whatever is
	 * cleared into it or added to it.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private FinalBitmap fb;
	private String shen = "";
	private String shi = "";
	private String qu = "";
	private String dizhi = "";
	/**
	 * Stays empty until the detail response arrives; the call handler treats an empty value as a
	 * shop with no phone.
	 */
	private String tel = "";
	private String car_sell_id = "";
	private String car_more = "";
	/**
	 * Stays empty until the detail response sets it; the shop button checks for an empty value
	 * before navigating.
	 */
	private String car_send_id = "";
	private String car_brand = "";
	private String car_serial = "";
	private String memo1 = "";
	private String car_money = "";
	private String company = "";
	private String hit = "0";
	private String carname = "";
	
	// 创建SQLiteOpenHelper子类
	static class DBOpenHelper extends SQLiteOpenHelper {
		/**
		 * Holds one row per bookmarked car, looked up by car_sell_id; that column has no
		 * uniqueness constraint, so callers query before inserting.
		 */
		private static final String DB_CREATE = "create table usertable(_id integer primary key autoincrement,img text,title text,time text,money text,car_sell_id text)";
		public DBOpenHelper(Context context, String name,
				CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DB_CREATE);
		}
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			// An upgrade drops every saved bookmark and recreates an empty table.
			_db.execSQL("DROP TABLE IF EXISTS usertable");
			onCreate(_db);
		}
	}
	private final static String DB_NAME = "stu.db";
	private final static String DB_TABLE = "usertable";
	/**
	 * Raising this number triggers onUpgrade and therefore clears the bookmark table.
	 */
	private final static int DB_VERSION = 1;
	private SQLiteDatabase db;
	/**
	 * These permissions are requested with request code 22 from the call handler and checked again
	 * when the request result arrives.
	 */
	String[] perms = {Manifest.permission.CALL_PHONE};
	
	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail);
		DBOpenHelper dbOpenHelper = new DBOpenHelper(this, DB_NAME, null,
				DB_VERSION);
		// Falls back to a readable handle when opening for writing throws.
		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbOpenHelper.getReadableDatabase();
		}
        //用尚未登录的用户账号登录到客服系统
        KFAPIs.visitorLogin(this);
        fb = FinalBitmap.create(MyApplication.getInstance());
		btn_back = (ImageView)findViewById(R.id.btn_back);
		// If the extra is absent this is null, and String.valueOf later turns it into the text
		// "null" in the bookmark query.
		car_sell_id = getIntent().getStringExtra("car_sell_id");
		car_more = getIntent().getStringExtra("car_more");

		sl = (ScrollView)findViewById(R.id.sl);

		TextView tv_share = (TextView) findViewById(R.id.tv_share);
		img = (ImageView) findViewById(R.id.img);
		
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		rl_a = (RelativeLayout) findViewById(R.id.rl_a);
		rl_c = (RelativeLayout) findViewById(R.id.rl_c);
		
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		carbottom = (LinearLayout) findViewById(R.id.carbottom);
		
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
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_toshop = (TextView) findViewById(R.id.tv_toshop);
		tv_14 = (TextView) findViewById(R.id.tv_14);
		tv_15 = (TextView) findViewById(R.id.tv_15);
		
		gd_01 = (GridView) this.findViewById(R.id.gd_01);
		viewPager = (AbSlidingPlayView)findViewById(R.id.viewPager_menu);
		//设置播放方式
		viewPager.setPlayType(1);
		//设置播放间隔时间
		viewPager.setSleepTime(3000);
		//设置首页4/3比例
		LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager wm = getWindowManager();
		// The width is divided by 4 before multiplying, so integer division applies: a width of
		// 1080 gives 270*3 = 810 px, and a width of 1082 also gives 810.
		l_params.height = wm.getDefaultDisplay().getWidth()/4*3;
		viewPager.setLayoutParams(l_params);
		
		// Both loads need the views and db set up above; their network callbacks can arrive in
		// either order.
		initData();
		initGetCarListFourByCarId();
		
		btn_back.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		// rl_a is not registered here; it gets its listener only after the detail response
		// succeeds.
		rl_c.setOnClickListener(this);
		
		tv_toshop.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Only status 3 starts an online check; statuses 1, 2, 4, 5 and 6 do nothing, and any other
	 * value throws IllegalStateException.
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
				KFAPIs.checkKeFuIsOnlineAsync("KEFU_ACCOUNT_PLACEHOLDER", this);
                break;
			default:
				throw new IllegalStateException();
		}
	}
	
	/**
	 * Posts the current car_sell_id and fills the related-car grid from the reply.
	 */
	private void initGetCarListFourByCarId() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// 构建json对象
		HashMap<String, String> pHashMap1 = new HashMap<String, String>();
		pHashMap1.put("carsellid", car_sell_id);
		pHashMap1.put("token", Data.token);
		Gson gson = new Gson();
		// The body has a single form field, sJson, holding the JSON of carsellid and token.
		params.put("sJson", gson.toJson(pHashMap1));
		System.out.println(gson.toJson(pHashMap1));
		fh.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		fh.post("https://api.usedcars.example/SellCar/CarInfo.asmx/GetCarListFourByCarId", params, new AjaxCallBack<Object>() {
					// Each call creates a new callback object, so this field starts as null every
					// time; the grid therefore gets a fresh adapter after the loop instead of a
					// notify.
					private HomeSearchCarListAdapter2 myadapter;
					
					@Override
					public void onSuccess(Object t) {
						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// A missing code or msg throws JSONException and skips the grid
							// update; the scroll below still runs.
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							if(!"".equals(msg)){
							}
							if ("ok".equals(code)) {
								JSONArray ja_data = jsonObject.getJSONArray("data");
								
								// Cleared before refilling so that rows from the previously shown
								// car do not remain.
								datas.clear();
								
								for(int i = 0;i<ja_data.length();i++ ){
									// These locals shadow the activity fields of the same name;
									// the activity's car_sell_id is not changed here.
									String car_sell_id = ja_data.getJSONObject(i).getString("car_sell_id"); 
									String car_send_id = ja_data.getJSONObject(i).getString("car_send_id"); 
									String car_more = ja_data.getJSONObject(i).getString("car_more"); 
									String course = ja_data.getJSONObject(i).getString("course"); 
									String year = ja_data.getJSONObject(i).getString("year"); 
									String imgurl = ja_data.getJSONObject(i).getString("imgurl"); 
									String price = ja_data.getJSONObject(i).getString("price"); 
									
									HashMap<String, Object> hashMap = new HashMap<String, Object>();
									
									hashMap.put("car_sell_id", car_sell_id);
									hashMap.put("car_send_id", car_send_id);
									hashMap.put("car_more", car_more);
									// Keys are renamed to the ones the adapter reads; for example,
									// the reply's "course" is stored as "car_course_1".
									hashMap.put("car_course_1", course);
									hashMap.put("car_card_year", year);
									hashMap.put("car_pic_1", imgurl);
									hashMap.put("car_money", price);

									datas.add(hashMap);
									
									if(myadapter!= null){
										myadapter.notifyDataSetChanged();
									}
								}
								
								if(myadapter == null){
									myadapter = new HomeSearchCarListAdapter2(GoodDetailActivity2.this, datas);
									gd_01.setAdapter(myadapter);
								}
								
							}else if("error".equals(code)) {
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after every successful response, even one that fails to parse, so a
						// car opened from the grid is shown from the top.
						sl.scrollTo(0, 0);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	/**
	 * First sets the bookmark icon from the local table, then posts LoadCarInfo. On the first call
	 * car_send_id is still empty; on later calls it holds the previous car's value.
	 */
	private void initData() {
		Cursor cursor = db.query(DB_TABLE, null, "car_sell_id=?",
				new String[]{String.valueOf(car_sell_id)}, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			iv_shoucang.setImageResource(R.drawable.had_shoucang);
			cursor.getString(2);
		} else{
			iv_shoucang.setImageResource(R.drawable.shoucang);
		}
		cursor.close();
		
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// 构建json对象
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("car_sell_id", car_sell_id);
		pHashMap.put("car_send_id", car_send_id);
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		Log.e("jsonObject", gson.toJson(pHashMap));
		fh.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		fh.post("https://api.usedcars.example/SellCar/CarInfo.asmx/LoadCarInfo", params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						Log.e("jsonObject", t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							if(!"".equals(msg)){
							}
							if ("ok".equals(code)) {
								JSONArray ja_data = jsonObject.getJSONArray("data");
								// Only the first element is used; an empty array throws
								// JSONException and leaves the previous car's text on screen.
								JSONObject jsonObject2  = ja_data.getJSONObject(0);
								car_brand = jsonObject2.getString("car_brand");
								// Overwrites car_send_id from the reply, which enables the shop
								// button.
								car_send_id = jsonObject2.getString("car_send_id");
								car_serial = jsonObject2.getString("car_serial");
								carname = jsonObject2.getString("carname");
								
								memo1 = jsonObject2.getString("memo1");
								iv_car_id.setText("【编号】："+car_sell_id);
								tv_00.setText(memo1);
								iv_car_id.setText("【编号】："+car_sell_id);
								// A reply of "12.5" becomes "12.5万元"; Collect stores this suffixed
								// text as the money column.
								car_money = jsonObject2.getString("car_money")+"万元";
								hit = jsonObject2.getString("hit")+"人看过";
								tv_01.setText(car_money);
								tv_02.setText("出售中");
								tv_hit.setText(hit);
								// Year and month are joined with a dash, so 2015 and 6 give
								// "2015-6".
								tv_03.setText("【上牌时间】："+jsonObject2.getString("car_card_year")+"-"+jsonObject2.getString("car_card_month"));
								tv_04.setText("【里程】："+jsonObject2.getString("car_course")+"公里");
								tv_05.setText("【排量】："+jsonObject2.getString("pailiang"));
								tv_06.setText("【变速器】："+jsonObject2.getString("car_bsc"));
								// Only "2" shows the second label; "1" and every other value show
								// the first.
								if("1".equals(jsonObject2.getString("car_use"))){
									tv_07.setText("【原车用途】：代步");
								}else if("2".equals(jsonObject2.getString("car_use"))){
									tv_07.setText("【原车用途】：商用");
								}else{
									tv_07.setText("【原车用途】：代步");
								}
								tv_08.setText("【颜色】："+jsonObject2.getString("car_color"));
								tv_09.setText("【保险】："+jsonObject2.getString("car_fj_1")+"-"+jsonObject2.getString("car_fj_2"));
								tv_10.setText("【年检】："+jsonObject2.getString("car_fj_3")+"-"+jsonObject2.getString("car_fj_4"));
								// Province and city are concatenated without a separator; the
								// result is also passed as the address to the shop screen.
								dizhi = jsonObject2.getString("car_provice")+jsonObject2.getString("car_city");
								tv_11.setText("看车地点："+dizhi);
								tv_12.setText("车辆描述："+jsonObject2.getString("car_note"));
								
								company = jsonObject2.getString("company");
								tv_company.setText(company);
								// An empty company hides its whole row.
								if("".equals(company)){
									ll_company.setVisibility(View.GONE);
								}else{
									ll_company.setVisibility(View.VISIBLE);
								}
								tv_13.setText("联系人："+jsonObject2.getString("car_send_name"));
								tel = jsonObject2.getString("car_send_mobile");
								tv_14.setText("联系电话："+tel);
								tv_15.setText("微信号："+jsonObject2.getString("wx"));
								
								// Each element of pic is an object whose "data" member holds one
								// image URL.
								JSONArray ImgList= jsonObject2.getJSONArray("pic");
								banners.clear();
								for (int i = 0; i < ImgList.length(); i++) {
									String Photo = ImgList.getJSONObject(i).getString("data");
									banners.add(Photo);
								}
								// With no pictures the slider is not rebuilt.
								if (banners.size() > 0) {
									initViewPager();
								}
								
								// Attached only here, so a bookmark can be saved only after brand,
								// serial and money have been loaded.
								rl_a.setOnClickListener(GoodDetailActivity2.this);
								
								carbottom.setVisibility(View.VISIBLE);
							}else if("error".equals(code)) {
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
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
	/**
	 * 初始化轮播图
	 */
	private void initViewPager() {
		// Stops autoplay and removes the old slides before adding new ones, so reloading from a
		// grid tap replaces the slides instead of stacking them.
		viewPager.stopPlay();
		viewPager.removeAllViews();  
		if(allListView != null){
			allListView.clear();
			allListView = null;
		}
		allListView = new ArrayList<View>();
		for(int i=0;i<banners.size();i++){
			View view = LayoutInflater.from(this).inflate(R.layout.pic_item, null);
			ImageView imageView =(ImageView) view.findViewById(R.id.pic_item);
			fb.display(imageView, banners.get(i));
			allListView.add(view);
		}
		viewPager.addViews(allListView);
		viewPager.startPlay();
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				Intent toPicListActivity = new Intent(GoodDetailActivity2.this, PicListActivity.class);
				// The whole URL list is passed; the tapped position is not sent.
				toPicListActivity.putStringArrayListExtra("banners", banners);
				startActivity(toPicListActivity);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// finish followed by overridePendingTransition plays the slide animation on exit.
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// Stops the slider's autoplay before the views are torn down.
		viewPager.stopPlay();
		viewPager.removeAllViews();
		if(allListView != null){
			allListView.clear();
			allListView = null;
		}
		Log.e("onDestroy", "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Builds the shared page address from car_sell_id and adds car_brand to the text; before the
	 * detail response, car_brand is empty.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.usedcars.example/sellcarinfo_" + car_sell_id + ".html");
		// text是分享文本
		oks.setText("我在好车集市看到一辆不错的车，你也来看看吧"+car_brand+ "http://www.usedcars.example/sellcarinfo_" + car_sell_id + ".html");
		// url是分享链接
		oks.setUrl("http://www.usedcars.example/sellcarinfo_" + car_sell_id + ".html");
		// comment是对这条分享的评论
		oks.setComment("我在好车集市看到一辆不错的车，你也来看看吧"+car_brand+ "http://www.usedcars.example/sellcarinfo_" + car_sell_id + ".html");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.usedcars.example/");
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_share:
			showShare();
			break;
		case R.id.tv_toshop:
			// Before the detail response sets car_send_id, a toast is shown instead of opening the
			// shop screen.
			if("".equals(car_send_id)){
				Toast.makeText(this, "店铺获取失败", Toast.LENGTH_SHORT).show();
			}else{
				Intent toMain2Activity = new Intent(this, Main2Activity.class);
				toMain2Activity.putExtra("title", company);
				toMain2Activity.putExtra("address", dizhi);
				// q, cartype and brandid are sent as empty strings; only title, address and
				// car_send_id carry values.
				toMain2Activity.putExtra("q", "");
				toMain2Activity.putExtra("car_send_id", car_send_id);
				toMain2Activity.putExtra("cartype", "");
				toMain2Activity.putExtra("brandid", "");
				startActivity(toMain2Activity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			break;
		case R.id.rl_a:
			// Works as a toggle: an existing row for this car is deleted, otherwise a new one is
			// inserted.
			Cursor cursor = db.query(DB_TABLE, null, "car_sell_id=?",
					new String[]{String.valueOf(car_sell_id)}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				iv_shoucang.setImageResource(R.drawable.had_shoucang);
				DeCollect();
				Toast.makeText(GoodDetailActivity2.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
			} else{
				Collect();
				iv_shoucang.setImageResource(R.drawable.had_shoucang);
				Toast.makeText(GoodDetailActivity2.this, "收藏成功,可在我的收藏查看", Toast.LENGTH_SHORT).show();
			}
			cursor.close();
			break;
		case R.id.rl_c:
			// Without CALL_PHONE, the permission is requested with code 22 and nothing is dialled;
			// the user must tap again after granting.
			if(ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED){
				if("".equals(tel)){
					Toast.makeText(GoodDetailActivity2.this, "该门店未设置联系电话", Toast.LENGTH_SHORT).show();
				}else{
					new AlertDialog(this).builder()
					.setTitle(tel)
					.setPositiveButton("呼叫", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_CALL dials at once without opening the dialer, which is why
							// CALL_PHONE is required.
							Intent intent = new Intent(Intent.ACTION_CALL,
									(Uri.parse("tel:" + tel)));
							startActivity(intent);
						}
					})
					.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}else{
				ActivityCompat.requestPermissions(this, perms, 22);
			}
			break;
		}
	}
	private boolean islacksOfPermission(String permission) {
		// Below API 23 this always returns false, because permissions are granted at install time.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Handles only code 22; if any entry in perms is still denied, a toast asks the user to
		// enable calling.
		if(requestCode == 22){
			boolean is = true;
			for(int i =0;i<perms.length;i++){
				if (islacksOfPermission(perms[i])) {
					is = false;
				}
			}
			if(is){
				
			}else{
				Toast.makeText(GoodDetailActivity2.this, "请打开通话权限", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * A non-static inner class, so its row click handler can rewrite the activity's car fields and
	 * rerun both loads.
	 */
	public class HomeSearchCarListAdapter2 extends BaseAdapter {
		private static final String TAG = "HomeSearchCarListAdapter";
		private ArrayList<HashMap<String, Object>> data = null;
		private Context context = null;
		private FinalBitmap fb;
		
		public HomeSearchCarListAdapter2(Context context, ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			this.context = context;
			fb = FinalBitmap.create(MyApplication.getInstance());//初始化FinalBitmap模块 
			fb.configLoadfailImage(R.drawable.sale_beijingtu);//图片加载失败时显示的图片
			fb.configLoadingImage(R.drawable.sale_beijingtu);//configLoadingImage:设置图片正在加载的时候显示的图片
		}

		@Override
		public int getCount() {
			// data is the activity's datas list, so its size changes whenever a response refills
			// that list.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView.
			View rowView = LayoutInflater.from(context).inflate(R.layout.grid_item_home_search_car, null);
			ImageView iv_car_pic_1 = (ImageView) rowView.findViewById(R.id.iv_car_pic_1);
			final TextView tv_car_more = (TextView) rowView.findViewById(R.id.tv_car_more);
			TextView tv_car_send_time = (TextView) rowView.findViewById(R.id.tv_car_send_time);
			TextView tv_car_course_1 = (TextView) rowView.findViewById(R.id.tv_car_course_1);
			
			tv_car_more.setText(data.get(position).get("car_more").toString());
			// Year 2016 with course 50000 shows "2016年/50000公里".
			tv_car_send_time.setText(data.get(position).get("car_card_year").toString()+"年/"+data.get(position).get("car_course_1").toString()+"公里");
			tv_car_course_1.setText("￥"+data.get(position).get("car_money").toString()+"万元");
			
			// The sale background image is shown while the picture loads and if loading fails.
			fb.display(iv_car_pic_1, data.get(position).get("car_pic_1").toString());
			
			// 点击后在当前页面加载该车辆的详情
			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replaces the current car's ids with the tapped row's values, then reloads
					// the details and the related grid for that car.
					car_sell_id = data.get(position).get("car_sell_id").toString();
					car_more = data.get(position).get("car_more").toString();
					initData();
					initGetCarListFourByCarId();
				}
			});
			
			return rowView;
		}

		/**
		 * Points the adapter at a different list and redraws the grid.
		 */
		public void notify(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}
	}
	
	private void DeCollect() {
		// Deletes every row with this car_sell_id, so any duplicate rows are removed together.
		db.delete(DB_TABLE, "car_sell_id=?", new String[]{String.valueOf(car_sell_id)});
		iv_shoucang.setImageResource(R.drawable.shoucang);
	}
	private void Collect() {
		ContentValues cValue = new ContentValues();
		if(banners.size()>0){
			// Uses the first picture URL as the thumbnail, or an empty string when the car has no
			// pictures.
			cValue.put("img", banners.get(0));
		}else{
			cValue.put("img", "");
		}
		// Brand, serial and name are joined with no separator to form the saved title.
		cValue.put("title", car_brand+car_serial+carname);
		// Stores the current time as text formatted for the device locale.
		cValue.put("time", new  Date().toLocaleString());
		cValue.put("money", car_money);
		cValue.put("car_sell_id", car_sell_id);
		// 调用insert()方法插入数据
		db.insert(DB_TABLE, null, cValue);
		iv_shoucang.setImageResource(R.drawable.had_shoucang);
	}
}
