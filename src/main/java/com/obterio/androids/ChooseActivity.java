/*
 * Shows a filter screen for car listings and edits a working copy of the filters held in the
 * shared static bean SecondActivity.postmainBean. onCreate copies every value from that bean into
 * fields and shows each one as a label, with "不限" where it is empty. Rows either open picker
 * activities, whose answers arrive in onActivityResult keyed by result code, or show action sheets
 * that store numeric codes indexing the label arrays. Reset clears only the local copy. Confirm
 * writes every field back to the bean before finishing, and picking an area also starts a server
 * lookup that fills region_id later.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each click on the screen is routed to onClick; the filter values live in fields until the user
 * confirms.
 */
public class ChooseActivity extends Activity implements View.OnClickListener {
	private TextView tv_area, tv_brand, tv_type, tv_from, tv_price, tv_years, tv_re_choose, tv_distance, tv_color;

	private ImageView btn_back;

	/**
	 * Working copy of each filter; an empty string means no restriction and is shown as "不限".
	 * These defaults are replaced in onCreate by the bean's values.
	 */
	private String car_type_name = "";
	private String car_type_id = "";
	private String car_type_id1 = "";
	private String color_id = "";
	private String color_name = "";
	private String area_prov = "";
	private String area_prov_id = "";
	private String area_city = "";
	private String area_city_id = "";
	private String area_counties = "";
	private String area_counties_id = "";
	private String optBrand_id = "";
	private String optBrand = "";
	private String optSerial_id = "";
	private String optSerial = "";
	private String car_type = "";
	private String car_type_text = "";
	private String optCar = "";
	private String optCarName = "";
	/**
	 * Holds the codes chosen in the action sheets; each is an index into the matching label array
	 * below, or empty.
	 */
	private String mt = "";
	private String price = "";
	private String caryear = "";
	private String mileage = "";
	/**
	 * Only the server reply in GetCityByName sets this to a value; the area picker result itself
	 * never carries it.
	 */
	private String region_id = "";
	private TextView sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		// Clearing the "shaixuan" preferences here keeps a type pick stored during an earlier
		// visit from being applied by a later onResume.
		SharedPreferences sp = getSharedPreferences("shaixuan", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		Log.e("onCreate", "onCreate");
		Log.e("onCreate", "111");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		// 结果赋值
		car_type_id = SecondActivity.postmainBean.getCar_type_id();
		car_type_id1 = SecondActivity.postmainBean.getCar_type_id1();
		car_type_name = SecondActivity.postmainBean.getCar_type_name();
		color_id = SecondActivity.postmainBean.getColor_id();
		color_name = SecondActivity.postmainBean.getColor_name();
		area_prov = SecondActivity.postmainBean.getArea_prov();
		area_prov_id = SecondActivity.postmainBean.getArea_prov_id();
		area_city = SecondActivity.postmainBean.getArea_city();
		area_city_id = SecondActivity.postmainBean.getArea_city_id();
		area_counties = SecondActivity.postmainBean.getArea_counties();
		area_counties_id = SecondActivity.postmainBean.getArea_counties_id();
		optBrand_id = SecondActivity.postmainBean.getOptBrand_id();
		optBrand = SecondActivity.postmainBean.getOptBrand();
		optSerial_id = SecondActivity.postmainBean.getOptSerial_id();
		optSerial = SecondActivity.postmainBean.getOptSerial();
		car_type = SecondActivity.postmainBean.getCar_type();
		car_type_text = SecondActivity.postmainBean.getCar_type_text();
		optCar = SecondActivity.postmainBean.getOptCar();
		optCarName = SecondActivity.postmainBean.getOptCarName();
		mt = SecondActivity.postmainBean.getMt();
		price = SecondActivity.postmainBean.getPrice();
		caryear = SecondActivity.postmainBean.getCaryear();
		mileage = SecondActivity.postmainBean.getMileage();
		region_id = SecondActivity.postmainBean.getRegion_id();

		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_years = (TextView) findViewById(R.id.tv_years);
		tv_re_choose = (TextView) findViewById(R.id.tv_re_choose);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_color = (TextView) findViewById(R.id.tv_color);
		Log.e("onCreate", car_type_name);

		// The area label joins the three names directly, and shows "不限" only when all three are
		// empty.
		inittext(tv_area, area_prov + area_city + area_counties);
		inittext(tv_brand, optBrand);
		inittext(tv_type, car_type_name);
		// initChoice further down overwrites this text with the label for the mileage code, so the
		// code decides what is finally shown.
		inittext(tv_distance, mileage);
		inittext(tv_color, color_name);
		// Codes become labels by index, for example price "2" shows prices[2], "5万以上10万元以下", and
		// caryear "4" shows years[4], "8年以上".
		initChoice(price, tv_price, prices);
		initChoice(caryear, tv_years, years);
		initChoice(mt, tv_from, options);
		initChoice(mileage, tv_distance, mileages);

		LinearLayout ll_set_password = (LinearLayout) this.findViewById(R.id.ll_set_password);
		LinearLayout ll_set_profile = (LinearLayout) this.findViewById(R.id.ll_set_profile);
		LinearLayout ll_set_profile2 = (LinearLayout) this.findViewById(R.id.ll_set_profile2);
		LinearLayout ll_set_profile3 = (LinearLayout) this.findViewById(R.id.ll_set_profile3);
		LinearLayout ll_set_profile4 = (LinearLayout) this.findViewById(R.id.ll_set_profile4);
		LinearLayout ll_set_profile5 = (LinearLayout) this.findViewById(R.id.ll_set_profile5);
		LinearLayout ll_set_profile6 = (LinearLayout) this.findViewById(R.id.ll_set_profile6);
		LinearLayout ll_set_profile7 = (LinearLayout) this.findViewById(R.id.ll_set_profile7);
		if (!"".equals(car_type_name)) {
		}
		if (!"".equals(optBrand)) {

			tv_brand.setText(optBrand);
		}
		sure = (TextView) findViewById(R.id.sure);
		btn_back.setOnClickListener(this);
		tv_re_choose.setOnClickListener(this);
		ll_set_password.setOnClickListener(this);
		ll_set_profile.setOnClickListener(this);
		ll_set_profile2.setOnClickListener(this);
		ll_set_profile3.setOnClickListener(this);
		ll_set_profile4.setOnClickListener(this);
		ll_set_profile5.setOnClickListener(this);
		ll_set_profile6.setOnClickListener(this);
		ll_set_profile7.setOnClickListener(this);
		sure.setOnClickListener(this);

	}

	/**
	 * An empty code shows "不限"; any other code is parsed as an int and used as the array index. It
	 * must be numeric and below labels.length (0 to 2 for options, 0 to 4 for the others), or
	 * parsing or indexing throws.
	 */
	private void initChoice(String code, TextView tv, String[] labels) {
		if (TextUtils.isEmpty(code)) {
			tv.setText("不限");
		} else {
			int index = Integer.valueOf(code);
			tv.setText(labels[index]);
		}
	}

	/**
	 * Shows the text, or "不限" when it is null or empty.
	 */
	private void inittext(TextView tv, String text) {
		if (!TextUtils.isEmpty(text)) {
			tv.setText(text);
		} else {
			tv.setText("不限");

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("onStart", "onStart");
	}

	/**
	 * Separates the first onResume after onCreate from later resumes, for example after returning
	 * from a picker.
	 */
	boolean isfirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "onResume");
		// On the first resume the preferences were just cleared in onCreate, so only the value
		// loaded from the bean is shown.
		if (isfirst) {
			if (TextUtils.isEmpty(car_type_name)) {
				tv_type.setText("不限");
			} else {
				tv_type.setText(car_type_name);
			}

			isfirst = false;
		} else {
			// On later resumes a type name stored in "shaixuan" replaces all three type fields.
			// The preferences are then cleared, so one pick is applied once. Android calls
			// onActivityResult before onResume, so a stored name here wins over a type that
			// arrived with result code 3.
			SharedPreferences sp = getSharedPreferences("shaixuan", Context.MODE_PRIVATE);
			String pickedTypeName = sp.getString("car_type_name", "");
			if (!TextUtils.isEmpty(pickedTypeName)) {
				// a grid pick of the type picker
				car_type_name = pickedTypeName;
				car_type_id = sp.getString("car_type_id", "");
				car_type_id1 = sp.getString("car_type_id1", "");
				sp.edit().clear().commit();
			}
			if (TextUtils.isEmpty(car_type_name)) {
				tv_type.setText("不限");
			} else {
				tv_type.setText(car_type_name);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("onStop", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "onDestroy");

	}

	/**
	 * Index 0 of each array is "不限"; the codes 1 to 4 (1 to 2 for options) written by the action
	 * sheets are the indexes of the other labels.
	 */
	String[] years = { "不限", "2年以内", "2年以上5年以内", "5年以上8年以内", "8年以上" };
	String[] prices = { "不限", "5万元以下", "5万以上10万元以下", "10万元以上20万以下", "20万以上" };
	String[] options = { "不限", "个人车源", "商家车源" };
	String[] mileages = { "不限", "1万公里以下", "3万公里以下", "5万公里以下", "10万公里以下" };

	/**
	 * Rows that open activities use request code 1, while action sheets change fields and labels
	 * in place.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm writes every working field back into the static bean. The returned intent
		// carries no extras, so the values travel only through the bean, and the result code is 9.
		case R.id.sure:
			Intent intent = new Intent();

			SecondActivity.postmainBean.setCar_type_id1(car_type_id1);
			SecondActivity.postmainBean.setCar_type_name(car_type_name);
			SecondActivity.postmainBean.setCar_type_id(car_type_id);// 设置
			SecondActivity.postmainBean.setColor_id(color_id);
			SecondActivity.postmainBean.setColor_name(color_name);
			SecondActivity.postmainBean.setArea_prov(area_prov);
			SecondActivity.postmainBean.setArea_prov_id(area_prov_id);
			SecondActivity.postmainBean.setArea_city(area_city);
			SecondActivity.postmainBean.setArea_city_id(area_city_id);
			SecondActivity.postmainBean.setArea_counties(area_counties);
			SecondActivity.postmainBean.setArea_counties_id(area_counties_id);
			SecondActivity.postmainBean.setRegion_id(region_id);
			SecondActivity.postmainBean.setOptBrand_id(optBrand_id);
			SecondActivity.postmainBean.setOptBrand(optBrand);
			SecondActivity.postmainBean.setOptSerial_id(optSerial_id);
			SecondActivity.postmainBean.setOptSerial(optSerial);
			SecondActivity.postmainBean.setCar_type(car_type);
			SecondActivity.postmainBean.setCar_type_text(car_type_text);
			SecondActivity.postmainBean.setOptCar(optCar);
			SecondActivity.postmainBean.setOptCarName(optCarName);
			SecondActivity.postmainBean.setMt(mt);
			SecondActivity.postmainBean.setPrice(price);
			SecondActivity.postmainBean.setCaryear(caryear);
			SecondActivity.postmainBean.setMileage(mileage);
			// The result has to be set before finishing, or the caller would not receive it.
			setResult(9, intent);
			this.onBackPressed();
			break;
		case R.id.btn_back:

			this.onBackPressed();
			break;
		// Reset clears the fields and labels but not the bean. Leaving with the back button
		// instead of confirming therefore keeps the filters that were in place before.
		case R.id.tv_re_choose:
			this.car_type_name = "";
			this.car_type_id = "";
			car_type_id1 = "";
			color_id = "";
			color_name = "";
			area_prov = "";
			area_prov_id = "";
			area_city = "";
			area_city_id = "";
			area_counties = "";
			area_counties_id = "";
			region_id = "";
			optBrand_id = "";
			optBrand = "";
			optSerial_id = "";
			optSerial = "";
			car_type = "";
			car_type_text = "";
			optCar = "";
			optCarName = "";
			mt = "";
			price = "";
			caryear = "";
			mileage = "";
			tv_area.setText("不限");
			tv_brand.setText("不限");
			tv_color.setText("不限");
			tv_distance.setText("不限");
			tv_from.setText("不限");
			tv_price.setText("不限");
			tv_type.setText("不限");
			tv_years.setText("不限");
			break;
		// All four pickers share request code 1, and onActivityResult tells them apart by result
		// code alone.
		case R.id.ll_set_password:
			Intent toChooseAreaActivity = new Intent(this, ChooseAreaActivity.class);
			startActivityForResult(toChooseAreaActivity, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.ll_set_profile:
			Intent toChooseCarBrandActivity = new Intent(this, ChooseCarBrandActivity.class);
			startActivityForResult(toChooseCarBrandActivity, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.ll_set_profile2:
			Intent toChooseCarTypeActivity = new Intent(this, ChooseCarTypeActivity.class);
			startActivityForResult(toChooseCarTypeActivity, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.ll_set_profile3:
			// Cancelling by touching outside or by back is turned off, so the sheet closes only
			// through an item. Here the unrestricted item stores "0" instead of an empty string;
			// initChoice still maps "0" to options[0], which is "不限".
			new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("不限", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_from.setText("不限");
							mt = "0";
						}
					}).addSheetItem("个人车源", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_from.setText("个人车源");
							mt = "1";
						}
					}).addSheetItem("商家车源", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_from.setText("商家车源");
							mt = "2";
						}
					}).show();
			break;
		case R.id.ll_set_profile4:
			// Price codes 1 to 4 match the indexes of the prices array; the unrestricted item
			// stores an empty string.
			new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("不限", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("不限");
							price = "";
						}
					}).addSheetItem("5万元以下", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("5万元以下");
							price = "1";
						}
					}).addSheetItem("5万以上10万元以下", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("5万以上10万元以下");
							price = "2";
						}
					}).addSheetItem("10万元以上20万以下", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("10万元以上20万以下");
							price = "3";
						}
					}).addSheetItem("20万以上", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("20万以上");
							price = "4";
						}
					}).show();

			break;
		case R.id.ll_set_profile5:
			// Age codes 1 to 4 match the indexes of the years array.
			new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("不限", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("不限");
							caryear = "";
						}
					}).addSheetItem("2年以内", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("2年以内");
							caryear = "1";
						}
					}).addSheetItem("2年以上5年以内", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("2年以上5年以内");
							caryear = "2";
						}
					}).addSheetItem("5年以上8年以内", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("5年以上8年以内");
							caryear = "3";
						}
					}).addSheetItem("8年以上", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("8年以上");
							caryear = "4";
						}
					}).show();

			break;
		case R.id.ll_set_profile6:
			// Mileage codes 1 to 4 match the indexes of the mileages array, for example "2" is
			// mileages[2], "3万公里以下".
			new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("不限", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_distance.setText("不限");
							mileage = "";
						}
					}).addSheetItem("1万公里以下", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_distance.setText("1万公里以下");
							mileage = "1";
						}
					}).addSheetItem("3万公里以下", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_distance.setText("3万公里以下");
							mileage = "2";
						}
					}).addSheetItem("5万公里以下", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_distance.setText("5万公里以下");
							mileage = "3";
						}
					}).addSheetItem("10万公里以下", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_distance.setText("10万公里以下");
							mileage = "4";
						}
					}).show();

			break;
		case R.id.ll_set_profile7:
			Intent toChooseColorActivity = new Intent(this, ChooseColorActivity.class);
			startActivityForResult(toChooseColorActivity, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		}
	}

	/**
	 * Finishes with the same slide animation used when opening the pickers, then lets the
	 * superclass handle back as well.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Result codes select the picker: 8 is color, 3 is type, 2 is area, and 1 is brand. Any other
	 * code changes nothing, including RESULT_CANCELED (0) from a picker left with back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == 8) {
			tv_color.setText(data.getStringExtra("color_name"));
			color_name = data.getStringExtra("color_name");
			color_id = data.getStringExtra("color_id");
		} else if (resultCode == 3) {
			tv_type.setText(data.getStringExtra("car_type_name"));
			car_type_name = data.getStringExtra("car_type_name");
			car_type_id = data.getStringExtra("car_type_id");
			// A type picked here comes without a secondary id, so the old one is cleared instead
			// of being sent with the new type.
			car_type_id1 = "";
		} else if (resultCode == 2 && !"".equals(data.getStringExtra("area_prov"))) {
			area_prov = data.getStringExtra("area_prov");
			area_prov_id = data.getStringExtra("area_prov_id");
			area_city = data.getStringExtra("area_city");
			area_city_id = data.getStringExtra("area_city_id");
			area_counties = data.getStringExtra("area_counties");
			area_counties_id = data.getStringExtra("area_counties_id");
			// region_id is not set here; it changes only when the lookup reply arrives. Confirming
			// before then keeps whatever value region_id held.
			GetCityByName(area_prov, area_city, area_counties);
			String name2 = data.getStringExtra("name2");
			// The label comes from the picker's own "name2" text rather than from joining the
			// names as onCreate does.
			tv_area.setText(name2);
		} else if (resultCode == 2 && "".equals(data.getStringExtra("area_prov"))) {
			// An empty province means the picker chose no restriction, so every area field is
			// cleared, including region_id.
			area_prov = area_prov_id = area_city = area_city_id = area_counties = area_counties_id = region_id = "";

			String name2 = data.getStringExtra("name2");
			tv_area.setText(name2);
		} else if (resultCode == 1) {
			optBrand_id = data.getStringExtra("optBrand_id");
			optBrand = data.getStringExtra("optBrand");
			optSerial_id = data.getStringExtra("optSerial_id");
			optSerial = data.getStringExtra("optSerial");
			car_type = data.getStringExtra("car_type");
			car_type_text = data.getStringExtra("car_type_text");
			optCar = data.getStringExtra("optCar");
			optCarName = data.getStringExtra("optCarName");
			// The label joins brand, series and type text with no separator.
			tv_brand.setText(optBrand + optSerial + car_type_text);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the three area names with the session token as one JSON string in the form field
	 * "sJson". Only a reply whose code is "ok" updates region_id. Other codes, unparsable replies
	 * and request failures leave it unchanged.
	 */
	private void GetCityByName(String provice_name, String city_name, String counties_name) {
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("provice_name", provice_name);
		pHashMap.put("city_name", city_name);
		pHashMap.put("counties_name", counties_name);
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		// Gson turns the map into a flat JSON object whose keys are provice_name, city_name,
		// counties_name and token.
		ap.put("sJson", gson.toJson(pHashMap));
		fh.addHeader("Content-Type", "application/x-www-form-urlencoded");
		fh.post("https://api.example/City/City.asmx/GetCityByName", ap, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				System.out.println(t.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t.toString());
					// getString throws JSONException when a key is missing; the catch below then
					// leaves region_id untouched.
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {

					}
					if ("ok".equals(code)) {
						// This assignment happens in the callback, after onActivityResult has
						// already returned.
						region_id = jsonObject.getString("region_id");
						Log.e("sJson", region_id);
					} else if ("error".equals(code)) {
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
	}

}
