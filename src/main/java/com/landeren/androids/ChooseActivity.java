/*
 * Screen for picking used-car search filters (area, brand and series, car type, listing source,
 * price, age, mileage, colour) that returns them all to its caller. Filters can be preset from
 * launch extras, come back from sub-screens through onActivityResult, or come from action-sheet
 * dialogs built inline in onClick. Every choice is kept as string fields shared by these methods;
 * confirming copies them into a result Intent with result code 9. Choosing an area also starts a
 * form POST through GetCityByName, whose callback fills region_id later.
 */
package com.landeren.androids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obterio.androids.ChooseAreaActivity;
import com.obterio.androids.ChooseCarBrandActivity;
import com.obterio.androids.application.Data;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single OnClickListener routes every tappable view here through one switch on the view id, so a
 * new row needs both a listener in onCreate and a case in onClick.
 */
public class ChooseActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	// 车型
	private String car_type_name = "";
	/**
	 * Names and ids start as empty strings rather than null, so the "".equals checks and the
	 * result extras work before any choice is made.
	 */
	private String car_type_id = "";
	// 颜色
	private String color_id = "";
	private String color_name = "";
	// 地区
	private String area_prov = "";
	private String area_prov_id = "";
	private String area_city = "";
	private String area_city_id = "";
	private String area_counties = "";
	private String area_counties_id = "";
	// 品牌车系
	private String optBrand_id = "";
	private String optBrand = "";
	private String optSerial_id = "";
	private String optSerial = "";
	
	/**
	 * Filled from the result-code-1 branch of onActivityResult, together with the brand, series
	 * and car fields, and sent back unchanged on confirm.
	 */
	private String car_type = "";
	private String car_type_text = "";	
	
	private String optCar = "";
	private String optCarName = "";
	
	/**
	 * Source filter code: "0" matches the 不限 sheet item, "1" personal and "2" dealer listings; it
	 * is the only filter field that starts non-empty.
	 */
	private String mt = "0";
	/**
	 * Price, age and mileage hold the numeric code strings set by the action sheets, with ""
	 * meaning no limit.
	 */
	private String price = "";
	private String caryear = "";
	private String mileage = "";
	/**
	 * Server-side region id, cleared on each area choice and set only when the GetCityByName
	 * response carries code "ok".
	 */
	private String region_id = "";

	// 地区
	private TextView tv_area;
	// 品牌车系
	private TextView tv_brand;

	private TextView tv_type;
	private TextView tv_from;
	private TextView tv_price;
	private TextView tv_years;
	private TextView tv_re_choose;
	private TextView tv_distance;
	private TextView tv_color;

	/**
	 * Confirm button; its click builds the result Intent in onClick.
	 */
	private TextView sure;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Launch extras can preselect the car type and brand; everything else starts empty.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_choose);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		// The id is taken whenever present, even empty, but the name below only when non-empty, so
		// the label can keep its layout default while an id is set.
		if (getIntent().getStringExtra("car_type_id") != null) {
			car_type_id = getIntent().getStringExtra("car_type_id");
		}
		if (getIntent().getStringExtra("car_type_name") != null
				&& !"".equals(getIntent().getStringExtra("car_type_name"))) {
			car_type_name = getIntent().getStringExtra("car_type_name");
		}

		if (getIntent().getStringExtra("optBrand_id") != null) {
			optBrand_id = getIntent().getStringExtra("optBrand_id");
		}
		if (getIntent().getStringExtra("optBrand") != null
				&& !"".equals(getIntent().getStringExtra("optBrand"))) {
			optBrand = getIntent().getStringExtra("optBrand");
		}

		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_years = (TextView) findViewById(R.id.tv_years);
		tv_re_choose = (TextView) findViewById(R.id.tv_re_choose);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_color = (TextView) findViewById(R.id.tv_color);

		// Eight tappable rows, each opening either a sub-screen or an action sheet handled in
		// onClick.
		LinearLayout ll_set_password = (LinearLayout) findViewById(R.id.ll_set_password);
		LinearLayout ll_set_profile = (LinearLayout) findViewById(R.id.ll_set_profile);
		LinearLayout ll_set_profile2 = (LinearLayout) findViewById(R.id.ll_set_profile2);
		LinearLayout ll_set_profile3 = (LinearLayout) findViewById(R.id.ll_set_profile3);
		LinearLayout ll_set_profile4 = (LinearLayout) findViewById(R.id.ll_set_profile4);
		LinearLayout ll_set_profile5 = (LinearLayout) findViewById(R.id.ll_set_profile5);
		LinearLayout ll_set_profile6 = (LinearLayout) findViewById(R.id.ll_set_profile6);
		LinearLayout ll_set_profile7 = (LinearLayout) findViewById(R.id.ll_set_profile7);

		// Labels change only when a preset name arrived, otherwise they keep the layout's text.
		if (!"".equals(car_type_name)) {
			tv_type.setText(car_type_name);
		}
		if (!"".equals(optBrand)) {
			tv_brand.setText(optBrand);
		}

		sure = (TextView) findViewById(R.id.sure);
		// All eleven views share this activity as listener.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Copies all 23 filter fields into extras under the same names as the fields,
			// including empty ones, so the caller always finds every key.
			Intent i = new Intent();
			i.putExtra("car_type_name", car_type_name);
			i.putExtra("car_type_id", car_type_id);
			i.putExtra("color_id", color_id);
			i.putExtra("color_name", color_name);
			i.putExtra("area_prov", area_prov);
			i.putExtra("area_prov_id", area_prov_id);
			i.putExtra("area_city", area_city);
			i.putExtra("area_city_id", area_city_id);
			i.putExtra("area_counties", area_counties);
			i.putExtra("area_counties_id", area_counties_id);
			i.putExtra("region_id", region_id);
			i.putExtra("optBrand_id", optBrand_id);
			i.putExtra("optBrand", optBrand);
			i.putExtra("optSerial_id", optSerial_id);
			i.putExtra("optSerial", optSerial);
			i.putExtra("car_type", car_type);
			i.putExtra("car_type_text", car_type_text);
			i.putExtra("optCar", optCar);
			i.putExtra("optCarName", optCarName);
			i.putExtra("mt", mt);
			i.putExtra("price", price);
			i.putExtra("caryear", caryear);
			i.putExtra("mileage", mileage);
			// Result code 9 is what the caller receives as resultCode for this screen's confirmed
			// filters.
			setResult(9, i);
			onBackPressed();
			// falls through to btn_back
		case R.id.btn_back:
			onBackPressed();
			break;

		// Clears every filter field to "" and resets all eight labels to 不限, without closing the
		// screen.
		case R.id.tv_re_choose:
			car_type_name = "";
			car_type_id = "";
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

		/**
		 * @Description:选择地区
		 */
		case R.id.ll_set_password:
			// All four sub-screens start with request code 1, so onActivityResult tells their
			// replies apart by result code only.
			Intent toChooseAreaActivity = new Intent(this,
					ChooseAreaActivity.class);
			startActivityForResult(toChooseAreaActivity, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		/**
		 * @Description:选择品牌车系
		 */
		case R.id.ll_set_profile:

			// The brand picker's reply is handled in the resultCode == 1 branch.
			Intent toChooseCarBrandActivity = new Intent(this,
					ChooseCarBrandActivity.class);
			startActivityForResult(toChooseCarBrandActivity, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			break;
		/**
		 * @Description:选择车型
		 */
		case R.id.ll_set_profile2:
			// The car type picker's reply is handled in the resultCode == 3 branch.
			Intent toChooseCarTypeActivity = new Intent(this,
					ChooseCarTypeActivity.class);
			startActivityForResult(toChooseCarTypeActivity, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		/**
		 * @Description:车源来自于
		 */
		case R.id.ll_set_profile3:

			// Each item sets both the label and the code, so display and value stay in step: 不限
			// gives "0", 个人车源 "1", 商家车源 "2".
			new ActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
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

		/**
		 * @Description:价格
		 */
		case R.id.ll_set_profile4:
			// Eleven items: 不限 clears price to "", and the ten ranges map in ascending order to
			// "1" through "10", e.g. 8万-12万元 gives "4".
			new ActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("不限", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							tv_price.setText("不限");
							price = "";
						}
					}).addSheetItem("三万元以下", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("三万元以下");
							price = "1";
						}
					}).addSheetItem("3万-5万元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("3万-5万元");
							price = "2";
						}
					}).addSheetItem("5万-8万元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("5万-8万元");
							price = "3";

						}
					}).addSheetItem("8万-12万元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("8万-12万元");
							price = "4";
						}
					}).addSheetItem("12万-18万元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("12万-18万元");
							price = "5";

						}
					}).addSheetItem("18万-24万元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("18万-24万元");
							price = "6";

						}
					}).addSheetItem("24万-35万元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("24万-35万元");
							price = "7";
						}
					}).addSheetItem("35万-60万元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("35万-60万元");
							price = "8";

						}
					}).addSheetItem("60万-100万元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("60万-100万元");
							price = "9";
						}
					}).addSheetItem("100万元以上", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_price.setText("100万元以上");
							price = "10";
						}
					}).show();

			break;
		/**
		 * @Description:车龄
		 */
		case R.id.ll_set_profile5:
			// Same pattern for car age: 不限 gives "", and 1年内 through 9年以上 give "1" through "10",
			// e.g. 3-4年 gives "4".
			new ActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("不限", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							tv_years.setText("不限");
							caryear = "";
						}
					}).addSheetItem("1年内", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("1年内");
							caryear = "1";
						}
					}).addSheetItem("1-2年", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("1-2年");
							caryear = "2";
						}
					}).addSheetItem("2-3年", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("2-3年");
							caryear = "3";

						}
					}).addSheetItem("3-4年", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("3-4年");
							caryear = "4";

						}
					}).addSheetItem("4-5年", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("4-5年");
							caryear = "5";
						}
					}).addSheetItem("5-6年", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("5-6年");
							caryear = "6";

						}
					}).addSheetItem("6-7年", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("6-7年");
							caryear = "7";
						}
					}).addSheetItem("7-8年", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("7-8年");
							caryear = "8";
						}
					}).addSheetItem("8-9年", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("8-9年");
							caryear = "9";
						}
					}).addSheetItem("9年以上", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_years.setText("9年以上");
							caryear = "10";
						}
					}).show();

			break;
		/**
		 * @Description:里程
		 */
		case R.id.ll_set_profile6:
			// Mileage thresholds: 不限 gives "", and the four limits give "1" to "4" in increasing
			// distance, e.g. 5万公里以下 gives "3".
			new ActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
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
		/**
		 * @Description:颜色
		 */
		case R.id.ll_set_profile7:
			// The colour picker's reply is handled in the resultCode == 8 branch.
			Intent toChooseColorActivity = new Intent(this,
					ChooseColorActivity.class);
			startActivityForResult(toChooseColorActivity, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Finishes the screen and applies the same slide animation used when opening the
		// sub-screens.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Dispatches on resultCode, which tells which sub-screen answered: 8 colour, 3 car type, 2
		// area, 1 brand and series; other codes change nothing.
		if (resultCode == 8) {
			// The label and the stored name both come from the color_name extra, so they show the
			// same text.
			tv_color.setText(data.getStringExtra("color_name"));
			color_name = data.getStringExtra("color_name");
			color_id = data.getStringExtra("color_id");
		} else if (resultCode == 3) {
			tv_type.setText(data.getStringExtra("car_type_name"));
			car_type_name = data.getStringExtra("car_type_name");
			car_type_id = data.getStringExtra("car_type_id");

		} else if (resultCode == 2) {
			// A non-empty area_prov means a concrete area was picked; an empty one means the area
			// filter was cleared.
			if (!"".equals(data.getStringExtra("area_prov"))) {
				area_prov = data.getStringExtra("area_prov");
				area_prov_id = data.getStringExtra("area_prov_id");
				area_city = data.getStringExtra("area_city");
				area_city_id = data.getStringExtra("area_city_id");
				area_counties = data.getStringExtra("area_counties");
				area_counties_id = data.getStringExtra("area_counties_id");
				// Cleared first, so an old region id never survives a new area choice; it stays
				// empty until the lookup response arrives, and a confirm before that sends "".
				region_id = "";
				// Runs asynchronously, so this method returns before region_id is known.
				GetCityByName(area_prov, area_city, area_counties);
				data.getStringExtra("name");
				String name2 = data.getStringExtra("name2");
				// The label text comes from the name2 extra, not from the province, city and
				// county names stored above.
				tv_area.setText(name2);
			} else if ("".equals(data.getStringExtra("area_prov"))) {
				// Chained assignment sets all seven area fields, region_id included, to "" in one
				// statement.
				area_prov = area_prov_id = area_city = area_city_id = area_counties = area_counties_id = region_id = "";
				data.getStringExtra("name");
				String name2 = data.getStringExtra("name2");
				tv_area.setText(name2);
			}
		} else if (resultCode == 1) {
			// Brand, series, car type and car fields are replaced as a group from one reply, so
			// none of them keeps a value from an earlier pick.
			optBrand_id = data.getStringExtra("optBrand_id");
			optBrand = data.getStringExtra("optBrand");
			optSerial_id = data.getStringExtra("optSerial_id");
			optSerial = data.getStringExtra("optSerial");
			car_type = data.getStringExtra("car_type");
			car_type_text = data.getStringExtra("car_type_text");	
			optCar = data.getStringExtra("optCar");
			optCarName = data.getStringExtra("optCarName");
			// The label joins the three names with no separator, e.g. brand "A", series "B" and
			// type "C" show as "ABC".
			tv_brand.setText(optBrand + optSerial + car_type_text);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Resolves the picked province, city and county names to a region id by POSTing them to the
	 * city service; the response arrives later in a callback that writes region_id and may show a
	 * toast.
	 */
	private void GetCityByName(String provice_name,String city_name,String counties_name) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The three names and the shared Data.token are serialised by Gson into one JSON object
		// and sent as the single form field sJson.
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("provice_name", provice_name);
		pHashMap.put("city_name", city_name);
		pHashMap.put("counties_name", counties_name);
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		// The post is asynchronous; onSuccess or onFailure runs after this method has already
		// returned.
		finalHttp.post("https://api1.carsource.example/City/City.asmx/GetCityByName", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						System.out.println(t.toString());
						try {
							// The response is parsed as a JSON object; getString throws
							// JSONException when code, msg or region_id is missing, which is
							// caught below and leaves region_id as it was.
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							// Any non-empty server message is shown to the user, whatever the
							// code.
							if(!"".equals(msg)){
								Toast.makeText(ChooseActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							// Only code "ok" stores a region id; "error" and other codes leave
							// region_id at "".
							if("ok".equals(code)){
								region_id = jsonObject.getString("region_id");
							}else if("error".equals(code)){
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Failures show a generic network-error toast, and region_id stays "".
						Toast.makeText(ChooseActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT)
								.show();
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

}
