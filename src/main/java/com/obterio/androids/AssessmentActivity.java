/*
 * A form screen that gathers a car's type and brand, area, registration date, price, distance and
 * phone number, posts them to a remote valuation service, and shows the returned price in a
 * dialog. Row clicks drive the flow: the first row fetches car types and then shows a sheet whose
 * pick opens a brand chooser, the second opens a date wheel, and the third opens an area chooser.
 * Choices come back through onActivityResult or the date dialog and are kept in string fields.
 * Both requests go through one Network instance, whose callback dispatches on the request URL, so
 * each URL string must match exactly in the request and in onSuccess.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gghl.view.wheelview.JudgeDate;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.obterio.androids.bean.CartypeBean;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;
import com.zf.iosdialog.widget.MyAlertDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import network.Network;
import network.UserInformationCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentActivity extends Activity implements View.OnClickListener{
	private ImageView btn_back;
	private TextView tv_car,tv_area,tv_data,sure;
	private EditText et_price,et_distace,et_phone;
	/**
	 * All selections start as "", which the submit check treats as "not chosen yet"; they are
	 * filled by onActivityResult and the date dialog.
	 */
	private String area_prov = "",area_prov_id = "",area_city = "",area_city_id = "",optBrand_id = "",
			optBrand = "",optSerial_id = "",optSerial = "",car_type = "",car_type_text ="",optCar = "",
			optCarName = "",on_year = "",on_month = "";
	private Network network;
	private WheelMain wheelMain;
	boolean isSelDate;
	/**
	 * Parses the date shown in tv_data to seed the picker; the pattern matches the one passed to
	 * JudgeDate.isDate.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set when a car type is picked in the action sheet.
	 */
	private String cartypeid = "",cartypetext="";
	/**
	 * Reused across requests; handler clears it before refilling, so repeated clicks on the first
	 * row do not pile up duplicates.
	 */
	List<CartypeBean> cartypeBeanList = new ArrayList<CartypeBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment);
		// Must run before any click can fire a request, because every request goes through the
		// network field. userInformationCall is a field initializer, so it is already set at this
		// point.
		initnetwork();
		btn_back = (ImageView)findViewById(R.id.btn_back);
		tv_car = (TextView)findViewById(R.id.tv_car);
		tv_area = (TextView)findViewById(R.id.tv_area);
		et_price = (EditText)findViewById(R.id.et_price);
		et_distace = (EditText)findViewById(R.id.et_distace);
		et_phone = (EditText)findViewById(R.id.et_phone);
		tv_data = (TextView)findViewById(R.id.tv_data);
		LinearLayout ll_01 = (LinearLayout)findViewById(R.id.ll_01);
		LinearLayout ll_02 = (LinearLayout)findViewById(R.id.ll_02);
		LinearLayout ll_03 = (LinearLayout)findViewById(R.id.ll_03);
		sure = (TextView)findViewById(R.id.sure);
		btn_back.setOnClickListener(this);
		ll_01.setOnClickListener(this);
		ll_02.setOnClickListener(this);
		ll_03.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	private void initnetwork() {
		network = new Network(this, userInformationCall);
	}

	/**
	 * The body is one "sJson" parameter that holds the JSON of a map containing only the token.
	 * The response reaches handler through the callback's URL match.
	 */
	private void initcartypeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String,String> pHashMap = new HashMap<String,String>();
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params, "https://api.example/SellCar/carinfo.asmx/GetCarTypeList");
	}
	/**
	 * Sends every stored selection plus the raw text of the three edit fields; price and gongli
	 * are passed as strings without parsing.
	 */
	private void InsertPingguMessage(){
		HashMap<String,String> params = new HashMap<String,String>();
		HashMap<String,String> pHashMap = new HashMap<String,String>();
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
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params, "https://api.example/CarPingGu/CarPingGu.asmx/InsertPingguMessage");
	}
	
	/**
	 * Handles only code "ok". Each element of "data" must have CarTypeID and CarTypeText. A
	 * missing key throws JSONException, which is caught, so no sheet is shown and the list keeps
	 * only the items added before the failure.
	 */
	private void handler(JSONObject jsonObject) {

		try {

			String code = jsonObject.getString("code");

			if ("ok".equals(code)) {
				JSONArray ja_data = jsonObject.getJSONArray("data");

				cartypeBeanList.clear();
				for (int i = 0; i < ja_data.length(); i++) {
					CartypeBean cartypeBean = new CartypeBean();
					String carTypeId = ja_data.getJSONObject(i).getString("CarTypeID");
					String carTypeText = ja_data.getJSONObject(i).getString("CarTypeText");
					cartypeBean.setCarTypeID(carTypeId);
					cartypeBean.setCarTypeText(carTypeText);
					cartypeBeanList.add(cartypeBean);
				}
				bottom_popup(cartypeBeanList);

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
	/**
	 * The toast appears for any non-empty msg, whatever the code. pingguprice is read before code
	 * is checked, so a response without it throws, and no dialog is shown even when code is "ok".
	 */
	private void handlerPingguMessage(JSONObject jsonObject){
		try {
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			if(!"".equals(msg)){
				Toast.makeText(AssessmentActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			String pingguprice = jsonObject.getString("pingguprice");
			if("ok".equals(code)){
				// The dialog's only button leaves the screen through onBackPressed.
				new AlertDialog(AssessmentActivity.this).builder()
			     .setTitle("评估价："+pingguprice+"万元" )
			     .setMsg("已通过短信发送至您手机") 			     
			     .setNegativeButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					}).show() ;
				

			}else if("error".equals(code)){
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
private UserInformationCall userInformationCall = new UserInformationCall() {

	@Override
	public void onSuccess(JSONObject jsonObject,
			String url) {
			// Uses exact string equality against the URLs used in the request methods; responses
			// for any other URL are ignored.
			if (url.equals("https://api.example/SellCar/carinfo.asmx/GetCarTypeList")) {
			handler(jsonObject);
		}else if(url.equals("https://api.example/CarPingGu/CarPingGu.asmx/InsertPingguMessage")){
			handlerPingguMessage(jsonObject);
		}
	}

	@Override
	public void onFailure(JSONObject jsonObject, String url) {
		
		// optString returns "" instead of throwing when "msg" is absent.
		String msg =jsonObject.optString("msg");
		if(msg != null){
			Toast.makeText(AssessmentActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onException(String url) {
	}

};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.ll_01:
			// Only starts the request; the sheet appears later, when handler receives an "ok"
			// response.
			initcartypeList();
			break;
		case R.id.ll_02:
				 View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
			        ScreenInfo screenInfo = new ScreenInfo(this);
			        wheelMain = new WheelMain(timepickerview);
			        wheelMain.screenheight = screenInfo.getHeight();
			        String time = tv_data.getText().toString();
			        Calendar calendar = Calendar.getInstance();
			       
			        // If tv_data already holds a valid yyyy-MM-dd date, the picker opens on it;
			        // otherwise it opens on the current date from Calendar.getInstance.
			        if(JudgeDate.isDate(time, "yyyy-MM-dd")){
			            try {
			            	calendar.setTime(dateFormat.parse(time));
			            } catch (ParseException e) {
			                e.printStackTrace();
			            }
			        }
			        int year = calendar.get(Calendar.YEAR);
			        // Calendar.MONTH is zero-based, and it is passed to initDateTimePicker as it
			        // is.
			        int month = calendar.get(Calendar.MONTH);
			        int day = calendar.get(Calendar.DATE);
			      wheelMain.initDateTimePicker(year, month, day);
			        final MyAlertDialog dialog = new MyAlertDialog(AssessmentActivity.this).builder().setTitle("请选择上牌日期").setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
			        dialog.setPositiveButton("确定", new View.OnClickListener() {
			 						
			 						@Override
			 						public void onClick(View v) {
			 							// Only year and month are stored for submission; the day
			 							// shown in tv_data is not sent.
			 							tv_data.setText(wheelMain.getTime());
			 					        on_month = wheelMain.getmouth();
			 					        on_year = wheelMain.getyear();
			 				        
			 						}
			 					});
			        dialog.show();
			break;
		case R.id.ll_03:
			// Uses the same request code 1 as the brand chooser, so results are told apart only by
			// result code.
			Intent toChooseAreaActivity2 = new Intent(AssessmentActivity.this,ChooseAreaActivity2.class);
			startActivityForResult(toChooseAreaActivity2, 1);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.sure:
			// Requires the three edit fields, area_prov, optBrand, on_year and on_month. The other
			// car and area fields are not checked before sending.
			if(TextUtils.isEmpty(et_distace.getText().toString())||TextUtils.isEmpty(et_price.getText().toString())||
					TextUtils.isEmpty(et_phone.getText().toString())||"".equals(area_prov)||"".equals(optBrand)||
					"".equals(on_year)||"".equals(on_month)){
				Toast.makeText(AssessmentActivity.this, "车辆信息请填写完整", Toast.LENGTH_SHORT).show();
			}else{
				InsertPingguMessage();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Adds one sheet item per bean, in list order. finalI copies the loop index because the
	 * anonymous listener can capture only a final variable, so each item resolves its own bean.
	 * The which argument is not used.
	 */
	public void bottom_popup(final List<CartypeBean> names) {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(AssessmentActivity.this).builder();
		actionSheetDialog.setCancelable(false);
		actionSheetDialog.setCanceledOnTouchOutside(true);
		for(int i =0;i<names.size();i++){
			final int finalI = i;
			actionSheetDialog.addSheetItem(names.get(i).getCarTypeText(), ActionSheetDialog.SheetItemColor.Black,
	new ActionSheetDialog.OnSheetItemClickListener() {
	@Override
	public void onClick(int which) {
		cartypeid = names.get(finalI).getCarTypeID();
		cartypetext = names.get(finalI).getCarTypeText();
		Intent toChooseCarBrandActivity2 = new Intent(AssessmentActivity.this,ChooseCarBrandActivity2.class);
		// The chosen type's id goes to the brand chooser as the "parentid" extra.
		toChooseCarBrandActivity2.putExtra("parentid", names.get(finalI).getCarTypeID());
		startActivityForResult(toChooseCarBrandActivity2, 1);
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
			} });
		}

	actionSheetDialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	// Result code 1 returns the chosen car, result code 2 the chosen area.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			optBrand_id = data.getStringExtra("optBrand_id");
			optBrand = data.getStringExtra("optBrand");
			optSerial_id = data.getStringExtra("optSerial_id");
			optSerial = data.getStringExtra("optSerial");
			car_type = data.getStringExtra("car_type");
			car_type_text = data.getStringExtra("car_type_text");
			optCar = data.getStringExtra("optCar");
			optCarName = data.getStringExtra("optCarName");
			// Joins the parts with no separator; brand "A", serial "B" and type text "C" show as
			// "ABC".
			tv_car.setText(optBrand + optSerial  + car_type_text);
		} else if(resultCode == 2){
			area_prov = data.getStringExtra("area_prov");
			area_prov_id = data.getStringExtra("area_prov_id");
			area_city = data.getStringExtra("area_city");
			area_city_id= data.getStringExtra("area_city_id");
			// Province and city are joined the same way, with no separator.
			tv_area.setText(area_prov+area_city );
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
