/*
 * Shows one buy-car request loaded from the server and lets the user call its contact number.
 * onCreate reads the request id from the launching Intent. When that id is not empty, it posts the
 * id with Data.token to GetCarDetailed, and the first data record fills the views and the
 * selection fields. The selection fields hold id and name pairs that can also be set by the action
 * sheets in onClick and by onActivityResult from the chooser screens. SavebuyCar sends these pairs
 * with the view texts as one JSON string. A successful save or the back button closes the screen
 * with a slide animation.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookingForDetailActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;

	private TextView sure;

	private TextView tv_area;
	private EditText et_min_price;
	private EditText et_max_price;
	private TextView tv_car_type;
	private EditText et_car_chexing;
	private EditText et_year;
	private EditText et_name;
	private TextView et_phone;
	private TextView tv_biansuqi;
	private TextView tv_yongtu;
	private TextView tv_color;
	private EditText et_remark;

	/**
	 * Id and display-name pairs of the current choices. They start as empty strings so the checks
	 * under R.id.sure can compare with "", and they are overwritten by the loaded record, by the
	 * action sheets in onClick or by onActivityResult.
	 */
	private String area_prov = "";
	private String area_prov_id = "";
	private String area_city = "";
	private String area_city_id = "";
	private String car_type_name = "";
	private String car_type_id = "";
	private String color_id = "";
	private String color_name = "";
	private String car_bsc_id = "";
	private String car_bsc = "";
	private String car_use = "";

	/**
	 * Extras from the launching Intent. car_buy_id decides whether onCreate loads a record and
	 * whether SavebuyCar reuses that id or makes a new one. car_type is shown in tv_car_type once
	 * a record has loaded.
	 */
	private String car_buy_id = "";
	private String member_id = "";
	private String car_type = "";


	/**
	 * Contact number from the loaded record. It stays empty when nothing was loaded, and then the
	 * phone click shows a toast instead of the call dialog.
	 */
	private String tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_looking_for);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);

		car_buy_id=getIntent().getStringExtra("car_buy_id");
		member_id=getIntent().getStringExtra("member_id");
		car_type=getIntent().getStringExtra("car_type");
		

		LinearLayout ll_03 = (LinearLayout) this.findViewById(R.id.ll_03);
		LinearLayout ll_02 = (LinearLayout) this.findViewById(R.id.ll_02);
		LinearLayout ll_05 = (LinearLayout) this.findViewById(R.id.ll_05);
		LinearLayout ll_06 = (LinearLayout) this.findViewById(R.id.ll_06);
		LinearLayout ll_07 = (LinearLayout) this.findViewById(R.id.ll_07);

		tv_area = (TextView) this.findViewById(R.id.tv_area);
		et_min_price = (EditText) this.findViewById(R.id.et_min_price);
		et_max_price = (EditText) this.findViewById(R.id.et_max_price);
		tv_car_type = (TextView) this.findViewById(R.id.tv_car_type);
		et_car_chexing = (EditText) this.findViewById(R.id.et_car_chexing);
		et_year = (EditText) this.findViewById(R.id.et_year);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_phone = (TextView) this.findViewById(R.id.et_phone);
		tv_biansuqi = (TextView) this.findViewById(R.id.tv_biansuqi);
		tv_yongtu = (TextView) this.findViewById(R.id.tv_yongtu);
		tv_color = (TextView) this.findViewById(R.id.tv_color);
		et_remark = (EditText) this.findViewById(R.id.et_remark);

		sure = (TextView) this.findViewById(R.id.sure);

		// The request body is a single form field, sJson, holding the JSON text of the map, for
		// example {"car_buy_id":"<id>","token":"<token>"}.
		if(!"".equals(car_buy_id)){
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();

			HashMap<String, String> pHashMap = new HashMap<String, String>();
			pHashMap.put("car_buy_id", car_buy_id);
			pHashMap.put("token", Data.token);

			Gson gson = new Gson();
			params.put("sJson", gson.toJson(pHashMap));
			finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
			finalHttp.post("https://api.carsite.example/BuyCar/BuyCarInfo.asmx/GetCarDetailed", params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					System.out.println(t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// Both code and msg must be present, or getString throws a JSONException.
						// The catch only prints that exception, so the views keep their current
						// text.
						String code = jsonObject.getString("code");
						String msg = jsonObject.getString("msg");
						// Any non-empty server message is shown, whether the code is ok or error.
						if (!"".equals(msg)) {
							Toast.makeText(LookingForDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						if ("ok".equals(code)) {
							JSONArray array = jsonObject.getJSONArray("data");

							// Only the first record is used. An empty data array makes
							// getJSONObject throw here, and every view after this point keeps its
							// current text.
							JSONObject object = array.getJSONObject(0);

							area_prov = object.getString("car_provice");
							area_prov_id = object.getString("car_provice_id");
							area_city = object.getString("car_city");
							area_city_id = object.getString("car_city_id");

							color_id = object.getString("car_color_id");
							color_name = object.getString("car_color");

							car_bsc = object.getString("car_bsc");
							car_bsc_id = object.getString("car_bsc_id");

							car_use = object.getString("car_use");

							// Only the province is shown here, while onActivityResult shows the
							// province and city together.
							tv_area.setText(area_prov);
							// The figures alone: the layout shows the unit, and SavebuyCar sends
							// the field text unchanged.
							et_min_price.setText(object.getString("car_min_money"));
							et_max_price.setText(object.getString("car_max_money"));
							// car_type_name is still empty at this point unless a chooser result
							// came back first. The later setText with the Intent's car_type
							// replaces this text anyway.
							tv_car_type.setText(car_type_name);
							et_car_chexing.setText(object.getString("car_buy"));
							// Shown as "min-max" (the layout shows the unit). SavebuyCar sends the
							// part before "-" as car_min_use and the part after it as car_max_use.
							et_year.setText(object.getString("car_min_use") + "-" + object.getString("car_max_use"));
							tv_biansuqi.setText(car_bsc);
							tv_yongtu.setText(car_use);
							tv_color.setText(color_name);


							et_name.setText(object.getString("member_name"));
							// The number is kept in tel as well as shown, because the phone click
							// reads tel, not the view.
							tel=object.getString("member_mobile");
							et_phone.setText(tel);

							et_remark.setText(object.getString("car_note"));
							
							tv_car_type.setText(car_type);

						} else if ("error".equals(code)) {

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Every transport failure shows a fixed network-error toast. Bad JSON and
					// server error codes are handled in onSuccess instead.
					Toast.makeText(LookingForDetailActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}

			});
		}
		
		// Only these two views get this listener here. Nothing registers the views of the other
		// cases in onClick, so those cases never run.
		btn_back.setOnClickListener(this);
		et_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. All three chooser cases use request code 1, so
		// onActivityResult tells their results apart by the result code.
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.ll_02:
			Intent toChooseCarTypeActivity = new Intent(LookingForDetailActivity.this, ChooseCarTypeActivity.class);
			LookingForDetailActivity.this.startActivityForResult(toChooseCarTypeActivity, 1);
			// Called right after starting the chooser so the slide animation applies to that
			// transition.
			LookingForDetailActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.ll_03:
			Intent toChooseAreaActivity2 = new Intent(LookingForDetailActivity.this, ChooseAreaActivity2.class);
			LookingForDetailActivity.this.startActivityForResult(toChooseAreaActivity2, 1);
			LookingForDetailActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.ll_05:
			// A sheet with five transmission choices that cannot be cancelled. Each item sets the
			// label, car_bsc_id (0 to 4 in sheet order) and car_bsc together, so the saved id and
			// name always match.
			new ActionSheetDialog(LookingForDetailActivity.this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false).addSheetItem("自动", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_biansuqi.setText("自动");
							car_bsc_id = "0";
							car_bsc = "自动";
						}
					}).addSheetItem("手动", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_biansuqi.setText("手动");
							car_bsc_id = "1";
							car_bsc = "手动";
						}
					}).addSheetItem("无线变速/CVT", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_biansuqi.setText("无线变速/CVT");
							car_bsc_id = "2";
							car_bsc = "无线变速/CVT";
						}
					}).addSheetItem("双离合/DSG", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_biansuqi.setText("双离合/DSG");
							car_bsc_id = "3";
							car_bsc = "双离合/DSG";
						}
					}).addSheetItem("半自动", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_biansuqi.setText("半自动");
							car_bsc_id = "4";
							car_bsc = "半自动";
						}
					}).show();
			break;
		case R.id.ll_06:
			// Same pattern for vehicle use: non-commercial or commercial. No id is kept, only the
			// text in car_use.
			new ActionSheetDialog(LookingForDetailActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("非运营", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_yongtu.setText("非运营");
							car_use = "非运营";
						}
					}).addSheetItem("运营", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_yongtu.setText("运营");
							car_use = "运营";
						}
					}).show();
			break;
		case R.id.ll_07:
			Intent toChooseColorActivity = new Intent(LookingForDetailActivity.this, ChooseColorActivity.class);
			LookingForDetailActivity.this.startActivityForResult(toChooseColorActivity, 1);
			LookingForDetailActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.et_phone:
			// tel is empty when no record was loaded or when the record's member_mobile was empty.
			if ("".equals(tel)) {
				Toast.makeText(this, "该求购未设置联系电话", Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog(LookingForDetailActivity.this).builder().setTitle(tel)
						.setPositiveButton("呼叫", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_CALL places the call without the dialer's own
								// confirmation step and needs the CALL_PHONE permission. The
								// dialog title shows the number, so the user sees it before
								// tapping the call button.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
								startActivity(intent);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
			}

			break;
		case R.id.sure:
			// The checks run in order, and only the first one that fails shows a toast, so the
			// save starts only when all of them pass. Area and type are checked by their stored
			// ids; prices, model, years, name and phone are checked by the view text.
			if ("".equals(area_prov_id)) {
				Toast.makeText(this, "车辆所在地未设置", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_min_price.getText().toString()) || TextUtils.isEmpty(et_max_price.getText().toString())) {
				Toast.makeText(this, "求购价未设置", Toast.LENGTH_SHORT).show();
			} else if ("".equals(car_type_id)) {
				Toast.makeText(this, "车辆类型未设置", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_car_chexing.getText().toString())) {
				Toast.makeText(this, "车型未填写", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_year.getText().toString())) {
				Toast.makeText(this, "年限未填写", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_name.getText().toString())) {
				Toast.makeText(this, "联系人未填写", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
				Toast.makeText(this, "联系电话未填写", Toast.LENGTH_SHORT).show();
			} else {
				SavebuyCar();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the whole record as a flat map of strings, turns it into JSON with Gson, puts that
	 * JSON in the sJson form field and posts it to SavebuyCar. Choices come from the fields and
	 * free text from the views. Member data comes from MyApplication.Userinfo, with an empty
	 * string as the fallback for each key.
	 */
	private void SavebuyCar() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();

		HashMap<String, String> pHashMap = new HashMap<String, String>();
		// With no record id, a new id is made from the current time in milliseconds, written as
		// decimal text.
		if ("".equals(car_buy_id)) {
			pHashMap.put("car_buy_id", "" + System.currentTimeMillis());
		} else {
			pHashMap.put("car_buy_id", car_buy_id);
		}
		pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("token", Data.token);
		pHashMap.put("car_provice_id", area_prov_id);
		pHashMap.put("car_provice", area_prov);
		pHashMap.put("car_city", area_city);
		pHashMap.put("car_city_id", area_city_id);
		pHashMap.put("car_xian_id", "");
		pHashMap.put("car_xian", "");
		pHashMap.put("car_min_money", et_min_price.getText().toString());
		pHashMap.put("car_max_money", et_max_price.getText().toString());
		// Fixed values sent with every save: 30, with the text for one month.
		pHashMap.put("car_send_limit", "30");
		pHashMap.put("car_send_limit_text", "一个月");
		pHashMap.put("car_type_id", car_type_id);
		pHashMap.put("car_type", car_type_name);
		pHashMap.put("car_buy", et_car_chexing.getText().toString());
		// For years text "3-5", split gives "3" as the minimum, and the greedy replaceAll removes
		// everything up to the last "-", leaving "5" as the maximum. For "4" without a dash, both
		// become "4". For "1-2-3" they become "1" and "3". For "5-", the minimum is "5" and the
		// maximum is empty.
		pHashMap.put("car_min_use", et_year.getText().toString().split("-")[0]);
		pHashMap.put("car_max_use", et_year.getText().toString().replaceAll(".*-", ""));
		pHashMap.put("car_color_id", color_id);
		pHashMap.put("car_color", color_name);
		pHashMap.put("car_bsc_id", car_bsc_id);
		pHashMap.put("car_bsc", car_bsc);
		pHashMap.put("car_use", car_use);
		pHashMap.put("car_note", et_remark.getText().toString());
		pHashMap.put("membertype", "http://www.carsite.example/images/l_1.gif");
		pHashMap.put("jxstype", "");
		pHashMap.put("company", "");
		pHashMap.put("car_send_name", et_name.getText().toString());
		pHashMap.put("car_send_mobile", et_phone.getText().toString());
		pHashMap.put("car_send_phone_1", "");
		pHashMap.put("car_send_phone_2", "");
		pHashMap.put("car_send_add", "");
		pHashMap.put("car_qq", "");
		pHashMap.put("code", "");
		pHashMap.put("member_provice_id", MyApplication.Userinfo.getString("member_provice_id", ""));
		pHashMap.put("member_provice", MyApplication.Userinfo.getString("member_provice", ""));
		pHashMap.put("member_city", MyApplication.Userinfo.getString("member_city", ""));
		pHashMap.put("member_city_id", MyApplication.Userinfo.getString("member_city_id", ""));
		pHashMap.put("member_xian_id", MyApplication.Userinfo.getString("member_xian_id", ""));
		pHashMap.put("member_xian", MyApplication.Userinfo.getString("member_xian", ""));

		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		// Waits up to 30000 ms and encodes the form as UTF-8, so the Chinese names in the JSON
		// keep their characters.
		finalHttp.configTimeout(30000);
		finalHttp.configCharset("UTF-8");
		finalHttp.post("https://api.carsite.example/BuyCar/CarInfo.asmx/SavebuyCar", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {
						Toast.makeText(LookingForDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					// Only code ok closes the screen. On any other code the form stays open with
					// the user's input.
					if ("ok".equals(code)) {
						LookingForDetailActivity.this.onBackPressed();
					} else if ("error".equals(code)) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Transport failures show nothing here, unlike the load in onCreate.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 返回退出
	 */

	@Override
	public void onBackPressed() {
		// finish comes first and the animation call right after it, so the slide applies to this
		// close. The superclass call then runs Activity's default back handling.
		finish();
		LookingForDetailActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * 选择页面回传数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chooser screens are told apart only by resultCode: 2 for area, 3 for car type, 8 for
		// color. Any other code, such as a cancel, changes nothing, and data is not read.
		if (resultCode == 2) {
			area_prov = data.getStringExtra("area_prov");
			area_prov_id = data.getStringExtra("area_prov_id");
			area_city = data.getStringExtra("area_city");
			area_city_id = data.getStringExtra("area_city_id");
			// Province and city are joined with no separator, for example "A" and "B" show as
			// "AB".
			tv_area.setText(area_prov + area_city);
		} else if (resultCode == 3) {
			car_type_name = data.getStringExtra("car_type_name");
			car_type_id = data.getStringExtra("car_type_id");
			tv_car_type.setText(car_type_name);
		} else if (resultCode == 8) {
			tv_color.setText(data.getStringExtra("color_name"));
			color_name = data.getStringExtra("color_name");
			color_id = data.getStringExtra("color_id");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
