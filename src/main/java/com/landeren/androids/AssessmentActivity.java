/*
 * A car valuation request form. Brand, series and model come back from one picker activity, and
 * province and city come back from another. The registration year and month come from a wheel date
 * dialog, while price, mileage and phone number are typed in. Picker results land in string fields
 * through onActivityResult. The submit button checks that those fields and the inputs are filled,
 * then InsertPingguMessage packs everything into one JSON parameter and posts it. Its asynchronous
 * callback shows the returned valuation in a dialog.
 */
package com.landeren.androids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obterio.androids.application.Data;
import com.obterio.androids.ChooseAreaActivity2;
import com.obterio.androids.ChooseCarBrandActivity2;
import com.gghl.view.wheelview.JudgeDate;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.google.gson.Gson;
import com.zf.iosdialog.widget.AlertDialog;
import com.zf.iosdialog.widget.MyAlertDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆评估
 *
 */
public class AssessmentActivity extends Activity implements OnClickListener{
	private ImageView btn_back;   //返回
	private TextView tv_car,tv_area,tv_data,sure; //车辆品牌，所在城市，上牌日期，提交
	private EditText et_price,et_distace,et_phone;  //价格 里程 手机号
	/**
	 * Every selection field starts as an empty string, and the submit check compares against "" to
	 * see whether a picker has run.
	 */
	private String area_prov = "",area_prov_id = "",area_city = "",area_city_id = "";   //所在城市
	/**
	 * These are all filled together when a result with resultCode 1 arrives, but only optBrand is
	 * checked before submitting.
	 */
	private String optBrand_id = "",optBrand= "" ,optSerial_id = "" ,optSerial= "" ,car_type= "" ,car_type_text= "" ,optCar= "",optCarName="";
	/**
	 * These are set only by the date dialog's confirm button, and both must be non-empty to
	 * submit.
	 */
	private String on_year = "",on_month = "";   //上牌时间
	/**
	 * This is the same pattern JudgeDate checks in the date dialog, so a date the dialog wrote
	 * into tv_data can be parsed back to preselect the wheels.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
	/**
	 * A new WheelMain is built each time the date dialog opens, and the confirm listener reads
	 * whichever instance is current.
	 */
	private WheelMain wheelMain;
	boolean isSelDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_car = (TextView) findViewById(R.id.tv_car);
		tv_area = (TextView) findViewById(R.id.tv_area);
		
		et_price = (EditText) findViewById(R.id.et_price);
		et_distace = (EditText) findViewById(R.id.et_distace);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_data = (TextView) findViewById(R.id.tv_data);
		LinearLayout ll_01,ll_02,ll_03;
		ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		ll_02 = (LinearLayout) findViewById(R.id.ll_02);
		ll_03 = (LinearLayout) findViewById(R.id.ll_03);
		sure = (TextView) findViewById(R.id.sure);
		
		btn_back.setOnClickListener(this);
		ll_01.setOnClickListener(this);
		ll_02.setOnClickListener(this);
		ll_03.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:   //返回
			onBackPressed();
			break;
		case R.id.ll_01:      //选择车辆品牌
			//车辆品牌选择
			Intent toChooseCarBrandActivity2 = new Intent(AssessmentActivity.this,ChooseCarBrandActivity2.class);
			// Both pickers use request code 1, so onActivityResult tells them apart by resultCode
			// only.
			startActivityForResult(toChooseCarBrandActivity2, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			break;
		case R.id.ll_02:     //上牌时间
			LayoutInflater inflater1 = LayoutInflater.from(this);
			final View timepickerview1 = inflater1.inflate(R.layout.timepicker,null);
			ScreenInfo screenInfo1 = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview1);
			wheelMain.screenheight = screenInfo1.getHeight();
			// If tv_data already holds a yyyy-MM-dd date from an earlier pick, the wheels start
			// there; otherwise they start at the current date.
			String time1 = tv_data.getText().toString();
			Calendar calendar1 = Calendar.getInstance();
			if (JudgeDate.isDate(time1, "yyyy-MM-dd")) {
				try {
					calendar1.setTime(dateFormat.parse(time1));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year1 = calendar1.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so March gives 2, and this value is passed to the
			// picker unchanged.
			int month1 = calendar1.get(Calendar.MONTH);
			int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year1, month1, day1);   //这里是时间选择器的方法
			
			MyAlertDialog dialog1 = new MyAlertDialog(this).builder()
					.setTitle("请选择上牌日期")
					.setView(timepickerview1)
					
					.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					// Cancel does nothing, so earlier values survive. Confirm copies the displayed
					// date and the year and month strings together.
					dialog1.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_data.setText(wheelMain.getTime());
							on_month = wheelMain.getmouth();
							on_year = wheelMain.getyear();
						}
					});
			dialog1
					 .show();
			break;
		case R.id.ll_03:    //所在城市选择
			//所在城市选择
			Intent toChooseAreaActivity2 = new Intent(AssessmentActivity.this, ChooseAreaActivity2.class);
			startActivityForResult(toChooseAreaActivity2, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.sure:     //提交评估
			// All three typed fields must be non-empty, and province, brand, year and month must
			// have been chosen. City and series are not checked on their own.
			if (!TextUtils.isEmpty(et_distace.getText().toString())  && !TextUtils.isEmpty(et_price.getText().toString())
					 && !TextUtils.isEmpty(et_phone.getText().toString())  &&  !"".equals(area_prov) && !"".equals(optBrand) && !"".equals(on_year) && !"".equals(on_month)) {
				InsertPingguMessage();
			} else {
				Toast.makeText(AssessmentActivity.this, "车辆信息请填写完整", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 评估提交接口
	 */
	private void InsertPingguMessage(){
		// The fields and the input texts go into one map with Data.token, Gson turns it into JSON,
		// and the JSON is sent as the single form parameter sJson.
		FinalHttp finalHttp = new FinalHttp();
		 AjaxParams params = new AjaxParams();
		 HashMap<String, String> pHashMap = new HashMap<String, String>();
		 pHashMap.put("area_prov_id", area_prov_id);
		 pHashMap.put("area_prov", area_prov);
		 pHashMap.put("area_city", area_city);
		 pHashMap.put("area_city_id", area_city_id);
		 pHashMap.put("optBrand_id", optBrand_id);
		 pHashMap.put("optBrand", optBrand);
		 pHashMap.put("optSerial_id", optSerial_id);
		 pHashMap.put("optSerial", optSerial);  
		 pHashMap.put("car_type", car_type);
		 pHashMap.put("car_type_text", car_type_text);
		 pHashMap.put("optCar", optCar);
		 pHashMap.put("optCarName", optCarName);
		 pHashMap.put("price", et_price.getText().toString());
		 pHashMap.put("gongli", et_distace.getText().toString());
		 pHashMap.put("on_year", on_year);
		 pHashMap.put("on_month", on_month);
		 pHashMap.put("mobile", et_phone.getText().toString());
		 pHashMap.put("token", Data.token);
		 Gson gson = new Gson();
		 params.put("sJson", gson.toJson(pHashMap));
		 finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		 finalHttp.post("https://api1.valuation-service.example/CarPingGu/CarPingGu.asmx/InsertPingguMessage", params,new AjaxCallBack<Object>() {
			 // This holds the valuation text from the response for use in the result dialog title.
			 private String pingguprice = "";
			@Override
			public void onSuccess(Object t) {
				  System.out.println(t.toString());
				try {
					// The response must be a JSON object with code, msg and pingguprice. If a key
					// is missing, a JSONException is caught and logged, and the rest is skipped.
					// For example, a missing pingguprice still toasts msg but shows no dialog.
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					// A non-empty msg is toasted whatever the code is.
					if (!"".equals(msg)) {
						Toast.makeText(AssessmentActivity.this, msg, Toast.LENGTH_SHORT).show();	
					}
					pingguprice = jsonObject.getString("pingguprice");
					// Only code "ok" shows the result dialog, and its button leaves the screen
					// through onBackPressed.
					if ("ok".equals(code)) {
						new AlertDialog(AssessmentActivity.this).builder()
						.setTitle("评估价："+pingguprice+"万元")
						.setMsg("已通过短信发送至您手机")
						.setNegativeButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								onBackPressed();
							} })
							.show();
					} else {

					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On any network failure the user gets a generic toast and the form stays filled,
				// so they can resubmit.
				Toast.makeText(AssessmentActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}
	
	@Override
	public void onBackPressed() {
		// This plays the same slide transition used when the pickers are opened.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 carries the brand extras and 2 carries the area extras. Any other code,
		// such as returning without a choice, leaves the fields unchanged.
		if (resultCode == 1) {
			optBrand_id = data.getStringExtra("optBrand_id");
			optBrand = data.getStringExtra("optBrand");
			optSerial_id = data.getStringExtra("optSerial_id");
			optSerial = data.getStringExtra("optSerial");
			
			car_type = data.getStringExtra("car_type");
			car_type_text = data.getStringExtra("car_type_text");
			optCar = data.getStringExtra("optCar");
			optCarName = data.getStringExtra("optCarName");
			// The brand, series and type text are shown joined with no separator.
			tv_car.setText(optBrand+optSerial+car_type_text);
		}else if(resultCode == 2) {
			area_prov = data.getStringExtra("area_prov");
			area_prov_id = data.getStringExtra("area_prov_id");
			area_city = data.getStringExtra("area_city");
			area_city_id = data.getStringExtra("area_city_id");
			// The province and city are shown joined, and the non-empty area_prov is what later
			// allows submission.
			tv_area.setText(area_prov+area_city);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
