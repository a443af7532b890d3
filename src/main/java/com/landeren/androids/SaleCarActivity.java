/*
 * Runs the form for listing a used car for sale. It collects the model, plate region and
 * registration date, two more year-month dates, price, mileage, color, usage type, a yes/no flag,
 * contact name and phone, remark, WeChat id and up to 10 photos. When started with a car_sell_id,
 * it loads that listing and fills the form. Chooser screens and photo pickers report back through
 * onActivityResult, which stores their values in the String fields. Submitting checks the fields
 * in a fixed order, uploads each photo with SavaPic, and calls SaveCar to post the whole form once
 * every photo has a returned URL.
 */
package com.landeren.androids;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.ChooseAreaActivity2;
import com.obterio.androids.ChooseCarBrandActivity2;
import com.gghl.view.wheelview.JudgeDate;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.google.gson.Gson;
import com.photo.choosephotos.adapter.AddImageGridAdapter;
import com.photo.choosephotos.controller.SelectPicPopupWindow;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.photo.choosephotos.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;
import com.photo.choosephotos.util.PictureManageUtil;
import com.xgr.wonderful.utils.Loading;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.AlertDialog;
import com.zf.iosdialog.widget.MyAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleCarActivity extends Activity implements OnClickListener {
	/**
	 * Date pickers, one for each date row: wheelMain for ll_02, wheelMain2 for ll_09, wheelMain3
	 * for ll_10. Each is rebuilt every time its row is tapped.
	 */
	private WheelMain wheelMain,wheelMain2,wheelMain3;
	boolean isSelDate;
	private String optBrand_id = "";
	private String optBrand = "";
	private String optSerial_id = "";
	private String optSerial = "";
	private String car_type = "";
	private String car_type_text = "";
	private String optCar = "";
	private String optCarName = "";
	private String area_prov = "";
	private String area_prov_id = "";
	private String area_city = "";
	private String area_city_id = "";
	private String car_card = "";
	private String on_year = "";
	private String on_month = "";
	/**
	 * car_fj_1 and car_fj_2 hold the year and month picked in the ll_09 dialog, and car_fj_3 and
	 * car_fj_4 those from ll_10. They start at "0", so an untouched row shows "0-0".
	 */
	private String car_fj_1 = "0";
	private String car_fj_2 = "0";
	private String car_fj_3 = "0";
	private String car_fj_4 = "0";
	private String car_fj_5 = "";
	private String car_fj_6 = "";
	private String car_fj_7 = "";
	private String car_fj_8 = "";
	private String color_id = "";
	private String color_name = "";
	private String car_use = "";
	private String is_spical = "";
	private String chanjiaID = "";
	private String chanjia = "";
	private String memo1 = "";
	private String company = "";
	private String car_send_phone_1 = "";
	private String car_send_phone_2 = "";
	private String qq = "";
	private String InfoID = "";
	private String istz = "";
	private String tz = "";
	private String tz_text = "";
	private String car_bsc_id = "";
	private String car_bsc = "";
	private String car_xian_id= "";
	private String car_xian = "";
	private String jxstype = "";
	private String car_send_name = "";
	private String car_course = "";
	private String car_case = "";
	private String car_note = "";
	private String wx = "";
	private String car_check = "";
	private String car_send_mobile = "";
	private String car_send_email = "";
	/**
	 * Defaults sent by SaveCar unless a loaded listing overwrites them.
	 */
	private String membertype = "1";
	private String car_right = "0";
	private String car_money = "0";
	private String address = "";       //个人地址
	
	
	private String car_send_limit = "30";   //保留期限时间
	private String car_send_limit_text = "一个月";   //保留期限时间
	private SelectPicPopupWindow menuWindow; //选择图片弹窗
	
 	
	private ImageView btn_back;
	private File mCurrentPhotoFile; // 照相机拍照得到的图片
	/**
	 * Request codes for the camera and album screens. onActivityResult uses them only when the
	 * result code is RESULT_OK.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Folder where the camera writes full-size photos. onCreate creates it if missing.
	 */
	private final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.photo.choosephotos");
	private Gallery gridView; // 图片滚动条
	private AddImageGridAdapter imgAdapter;
	/**
	 * Thumbnails shown in the gallery. Thumbnail i belongs to photoList entry i, and the
	 * add-picture bitmap is always kept as the last element, so the gallery has photoList.size() +
	 * 1 items.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	private ArrayList<Item> photoList = new ArrayList<Item>(); // 已选图片
	private Bitmap addNewPic; // 添加图片按钮
	/**
	 * Exclusive bound used in checks such as photoList.size() + added < LIMIT, so at most 10
	 * photos are accepted.
	 */
	private final int LIMIT = 11; // 可选图片张数上限（不含）
	private final int PIC_VIEW_CODE = 2016;
	
	/**
	 * One map per uploaded photo, holding the server URL under "data". SaveCar sends the whole
	 * list as "pic". Entries are appended in the order the upload responses arrive.
	 */
	ArrayList<HashMap<String,Object>> imgurls = new ArrayList<HashMap<String,Object>>(); //返回的图片路径信息
	Gson gson = new Gson();
	
	private TextView tv_car;
	private TextView tv_area;
	private TextView tv_data;
	private TextView tv_data02;
	private TextView tv_data03;
	private EditText et_price;
	private EditText et_distace;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_remark;
	private EditText et_weinxin;
	private TextView tv_color;
	private TextView tv_yongtu;
	private TextView tv_tezhong;
	/**
	 * Id of the listing being edited, taken from the launching intent. SaveCar sends "0" when it
	 * is empty.
	 */
	private String car_sell_id = "";
    /**
     * Progress indicator shared by SavaPic and SaveCar. It is created lazily on the first submit
     * and then reused.
     */
    private Loading loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app may run while this activity is destroyed and recreated. Restoring the
		// target file here lets the camera result still find the photo.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		}
		setContentView(R.layout.activity_sale_car);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		car_sell_id = getIntent().getStringExtra("car_sell_id");
		LinearLayout ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		LinearLayout ll_03 = (LinearLayout) findViewById(R.id.ll_03);
		LinearLayout ll_02 = (LinearLayout) findViewById(R.id.ll_02);
		LinearLayout ll_05 = (LinearLayout) findViewById(R.id.ll_05);
		LinearLayout ll_06 = (LinearLayout) findViewById(R.id.ll_06);
		LinearLayout ll_08 = (LinearLayout) findViewById(R.id.ll_08);
		LinearLayout ll_09 = (LinearLayout) findViewById(R.id.ll_09);
		LinearLayout ll_10 = (LinearLayout) findViewById(R.id.ll_10);
		tv_car = (TextView) findViewById(R.id.tv_car);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_data02 = (TextView) findViewById(R.id.tv_data02);
		tv_data03 = (TextView) findViewById(R.id.tv_data03);
		et_price = (EditText) findViewById(R.id.et_price);
		et_distace = (EditText) findViewById(R.id.et_distace);
		et_name = (EditText) findViewById(R.id.et_name);
		// Filters what can be typed into the contact name field; see mTextWatcher.
		et_name.addTextChangedListener(mTextWatcher);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_remark = (EditText) findViewById(R.id.et_remark);
		et_weinxin= (EditText) findViewById(R.id.et_weinxin);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_yongtu = (TextView) findViewById(R.id.tv_yongtu);
		tv_tezhong = (TextView) findViewById(R.id.tv_tezhong);
		// Fires the member check request on every open, before any listing is loaded.
		GetNewWindowsForSellCar();
		// Edit mode: asks the server for the existing listing's values.
		if(!"".equals(car_sell_id)){
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			HashMap<String, String> pHashMap = new HashMap<String, String>();
			pHashMap.put("car_sell_id", car_sell_id);
			pHashMap.put("token", Data.token);
			pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
			Gson gson = new Gson();
	        // The server expects a single form field, sJson, whose value is the JSON-encoded
	        // parameter map.
	        params.put("sJson", gson.toJson(pHashMap));
	        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
			finalHttp.post("https://api.carsale.example/SellCar/CarInfo.asmx/LoadCarInfo", params, new AjaxCallBack<Object>() {
				
				@Override
				public void onSuccess(Object t) {
					System.out.println(t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						String code = jsonObject.getString("code");
						String msg = jsonObject.getString("msg");
						// Any non-empty server message is shown as a toast, whatever the code.
						if(!"".equals(msg)){
							Toast.makeText(SaleCarActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						if("ok".equals(code)){
							// Only the first element of "data" is read. getString throws
							// JSONException for a missing key, which jumps to the catch: fields
							// assigned before that key keep their new values, and no view is
							// updated.
							JSONObject jsonObject2 = jsonObject.getJSONArray("data").getJSONObject(0);
							jsonObject2.getString("picscore");
							jsonObject2.getString("carscore");
							car_sell_id = jsonObject2.getString("car_sell_id");
							jsonObject2.getString("car_name_id");
							optBrand_id=jsonObject2.getString("car_brand_id");
							optBrand= jsonObject2.getString("car_brand");
							chanjiaID=jsonObject2.getString("chanjiaID");
							chanjia= jsonObject2.getString("chanjia");
							optSerial_id = jsonObject2.getString("car_serial_id");
							optSerial= jsonObject2.getString("car_serial");
							memo1 = jsonObject2.getString("memo1");
							optCarName= jsonObject2.getString("carname");
							car_type = jsonObject2.getString("car_type");
							car_type_text= jsonObject2.getString("car_type_text");
							jsonObject2.getString("car_pic_1");
							on_year = jsonObject2.getString("car_card_year");
							on_month= jsonObject2.getString("car_card_month");
							car_money = jsonObject2.getString("car_money");
							car_send_limit = jsonObject2.getString("car_send_limit");
							car_send_limit_text = jsonObject2.getString("car_send_limit_text");
							membertype = jsonObject2.getString("membertype");
							jxstype = jsonObject2.getString("jxstype");
							company = jsonObject2.getString("company");
							address = jsonObject2.getString("address");
							car_send_name = jsonObject2.getString("car_send_name");
							car_send_phone_1 = jsonObject2.getString("car_send_phone_1");
							car_send_phone_2 = jsonObject2.getString("car_send_phone_2");
							qq = jsonObject2.getString("qq");
							wx = jsonObject2.getString("wx");
							car_send_email = jsonObject2.getString("car_send_email");
							car_send_mobile = jsonObject2.getString("car_send_mobile");
							InfoID = jsonObject2.getString("InfoID");
							// The server's "istz" value feeds is_spical, which the flag row and
							// SaveCar use.
							is_spical = jsonObject2.getString("istz");
							tz = jsonObject2.getString("tz");
							tz_text = jsonObject2.getString("tz_text");
							car_course = jsonObject2.getString("car_course");
							area_prov_id = jsonObject2.getString("car_card_provice_id");
							area_prov= jsonObject2.getString("car_card_provice");
							area_city_id = jsonObject2.getString("car_card_city_id");
							area_city= jsonObject2.getString("car_card_city");
							car_card= jsonObject2.getString("car_card");
							color_id = jsonObject2.getString("car_color_id");
							color_name= jsonObject2.getString("car_color");
							car_bsc_id=jsonObject2.getString("car_bsc_id");
							car_bsc= jsonObject2.getString("car_bsc");
							car_use=jsonObject2.getString("car_use");
							car_right=jsonObject2.getString("car_right");
							car_fj_1= jsonObject2.getString("car_fj_1");
							car_fj_2= jsonObject2.getString("car_fj_2");
							car_fj_3= jsonObject2.getString("car_fj_3");
							car_fj_4= jsonObject2.getString("car_fj_4");
							car_fj_5= jsonObject2.getString("car_fj_5");
							car_fj_6= jsonObject2.getString("car_fj_6");
							car_fj_7= jsonObject2.getString("car_fj_7");
							car_fj_8= jsonObject2.getString("car_fj_8");
							car_case= jsonObject2.getString("car_case");
							car_note= jsonObject2.getString("car_note");
							car_check= jsonObject2.getString("car_check");
							tv_car.setText(optBrand+optSerial+car_type_text);
							tv_area.setText(area_prov+area_city);
							tv_data.setText(on_year+"-"+on_month);
							// The two extra date rows are displayed as year-month from the car_fj
							// pairs.
							tv_data02.setText(car_fj_1+"-"+car_fj_2);
							tv_data03.setText(car_fj_3+"-"+car_fj_4);
							et_price.setText(car_money);
							et_distace.setText(car_course);
							et_name.setText(car_send_name);
							et_phone.setText(car_send_mobile);
							et_remark.setText(car_note);
							et_weinxin.setText(wx);
							tv_color.setText(color_name);
							// Usage code "1" shows the non-operating label; any other value,
							// including empty, shows the operating one.
							if(car_use.equals("1")){
								tv_yongtu.setText("非运营");
							}else{
								tv_yongtu.setText("运营");
							}
							// Flag code "2" shows "no"; any other value shows "yes".
							if(is_spical.equals("2")){
								tv_tezhong.setText("否");
							}else{
								tv_tezhong.setText("是");
							}
						}else if("error".equals(code)){

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(SaleCarActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}

			});
		}
		// The camera intent writes into this folder, so it must exist before a photo is taken.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		gridView = (Gallery) findViewById(R.id.allPic);
		addNewPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_new_pic);
		// Puts the add-picture tile in as the only item, matching an empty photoList.
		microBmList.add(addNewPic);
		imgAdapter = new AddImageGridAdapter(this, microBmList);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Since the add tile is last, position == photoList.size() means it was tapped.
				// Any lower position is an existing photo.
				if (position == photoList.size()) {
					// 点击的是添加图片按钮

					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(
							SaleCarActivity.this, itemsOnClick);
					// 显示窗口
					menuWindow
							.showAtLocation(
									findViewById(R.id.uploadPictureLayout),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
									0, 0); // 设置layout在PopupWindow中显示的位置

				} else {
					// Opens the viewer on the tapped photo. Deletions made there come back as
					// indexes under PIC_VIEW_CODE.
					Intent intent = new Intent(SaleCarActivity.this, ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList);// 图片
					intent.putExtra("currentIndex", position);// 当前第几章
					startActivityForResult(intent, PIC_VIEW_CODE);
				}
			}
		});
		TextView sure = (TextView) findViewById(R.id.sure);
		btn_back.setOnClickListener(this);
		ll_01.setOnClickListener(this);
		ll_03.setOnClickListener(this);
		ll_02.setOnClickListener(this);
		ll_05.setOnClickListener(this);
		ll_06.setOnClickListener(this);
		ll_08.setOnClickListener(this);
		ll_09.setOnClickListener(this);
		ll_10.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	/**
	 * Posts the token and member id. The only visible effect of a reply is a dialog with the
	 * server's message when it is non-empty. Neither code branch acts on the result.
	 */
	private void GetNewWindowsForSellCar(){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));

		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.carsale.example/SellCar/CarInfo.asmx/GetNewWindowsForSellCar", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");

					if(!"".equals(msg)){
						new AlertDialog(SaleCarActivity.this).builder().setMsg(msg).
								setNegativeButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View view) {

									}
								}).show();
					}
					if("ok".equals(code)){

					}else if("error".equals(code)){

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(SaleCarActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
	/**
	 * Main-thread handler. Message 1 refreshes the gallery adapter after the camera runnable has
	 * changed microBmList.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				imgAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Points the camera at a new UUID-named file under PHOTO_DIR. The file is kept in
	 * mCurrentPhotoFile because onActivityResult reads the photo from there, not from the result
	 * intent.
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(SaleCarActivity.this, "找不到相机", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * A random UUID keeps each capture from overwriting an earlier one.
	 */
	public String getPhotoFileName() {
		UUID uuid = UUID.randomUUID();
		return uuid + ".jpg";
	}

	/**
	 * With EXTRA_OUTPUT set, the camera saves the full image to this file instead of returning a
	 * small bitmap.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Shows a spinner that is dismissed after a fixed 1000 ms, while the custom album screen
	 * starts. The chosen items return under PHOTO_PICKED_WITH_DATA.
	 */
	protected void doPickPhotoFromGallery() {
		// 用自定义图片选择器
		try {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("数据加载中...");
			dialog.setIndeterminate(false);
			dialog.show();

			Window window = dialog.getWindow();

			window.getDecorView();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 1000);

			Intent intent = new Intent(SaleCarActivity.this,
					PhotoAlbumActivity.class);
			startActivityForResult(intent,
					PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(SaleCarActivity.this, "图库中找不到照片", Toast.LENGTH_LONG)
					.show();
		}
	}
	/**
	 * Handles the two buttons of the photo source popup. The popup is dismissed first, whichever
	 * button was pressed.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 判断SD卡是否存在
				String sdStatus = Environment.getExternalStorageState();
				// The capture is written to external storage, so the camera is only launched when
				// that storage is mounted.
				if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					Toast.makeText(SaleCarActivity.this, "没有SD卡",
							Toast.LENGTH_LONG).show();
				}

				break;

			case R.id.btn_pick_photo:
				doPickPhotoFromGallery();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Every row uses request code 1. onActivityResult tells the choosers apart by result code:
		// 1 for model, 2 for area, 8 for color.
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.ll_01:
			 intent = new Intent(SaleCarActivity.this,ChooseCarBrandActivity2.class);
			 startActivityForResult(intent, 1);
			 this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.ll_02:
			LayoutInflater inflater1 = LayoutInflater.from(SaleCarActivity.this);
			final View timepickerview1 = inflater1.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo1 = new ScreenInfo(SaleCarActivity.this);
			wheelMain = new WheelMain(timepickerview1);
			wheelMain.screenheight = screenInfo1.getHeight();
			// Preloads the picker from the current label. If JudgeDate rejects it as a yyyy-MM-dd
			// date, the calendar stays at the current time.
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
			// Calendar.MONTH is zero-based (January is 0). It is passed to the picker as is.
			int month1 = calendar1.get(Calendar.MONTH);
			int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year1, month1, day1);
			MyAlertDialog dialog = new MyAlertDialog(SaleCarActivity.this).builder().setTitle("请选择上牌日期")
					.setView(timepickerview1).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			dialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the confirm button updates the label and on_year/on_month. Cancelling
					// keeps the earlier values.
					tv_data.setText(wheelMain.getTime());
					on_month = wheelMain.getmouth();
					on_year = wheelMain.getyear();
				}
			});
			dialog.show();
			break;
		case R.id.ll_03:
			intent = new Intent(SaleCarActivity.this,ChooseAreaActivity2.class);
			startActivityForResult(intent, 1);
			this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		// Checks run in this order, and the first failure shows a toast and stops. The model is
		// checked by brand id and the region by province id. The phone must pass isMobileNO: for
		// example, 12812345678 is rejected because its second digit is 2.
		case R.id.sure:
			if("".equals(optBrand_id)){
				Toast.makeText(this, "车型未选择", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(area_prov_id)){
				Toast.makeText(this, "上牌地区未选择", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(on_year)){
				Toast.makeText(this, "上牌时间未选择", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(et_price.getText().toString())) {
				Toast.makeText(this, "预售价格未填写", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(et_distace.getText().toString())) {
				Toast.makeText(this, "行驶里程未填写", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(color_id)){
				Toast.makeText(this, "颜色未选择", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(car_use)){
				Toast.makeText(this, "购车用途未选择", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				Toast.makeText(this, "联系人未填写", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(et_phone.getText().toString())) {
				Toast.makeText(this, "联系电话未填写", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isMobileNO(et_phone.getText().toString())) {
				Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!et_phone.getText().toString().startsWith("1")|| !(et_phone.getText().toString().length() == 11)) {
				Toast.makeText(this, "联系电话格式有误，请检查", Toast.LENGTH_SHORT).show();
				return;
			}
			// Starts the photo uploads. The form itself is only posted from SavaPic's callback,
			// after every upload has succeeded.
			SavaPic();

			break;
		case R.id.ll_05:
			// The color chooser reports back with result code 8.
			intent = new Intent(SaleCarActivity.this,ChooseColorActivity.class);
			startActivityForResult(intent, 1);
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.ll_06:
			// Usage is stored as "1" for non-operating and "2" for operating. The sheet cannot be
			// dismissed by tapping outside.
			new ActionSheetDialog(SaleCarActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("非运营", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_yongtu.setText("非运营");
							car_use = "1";
						}
					}).addSheetItem("运营", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					tv_yongtu.setText("运营");
					car_use = "2";
				}
			}).show();
			break;
		case R.id.ll_08:
			// The flag is stored as "1" for yes and "2" for no, the same codes the load path reads
			// back.
			new ActionSheetDialog(SaleCarActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("是", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tv_tezhong.setText("是");
							is_spical = "1";
						}
					}).addSheetItem("否", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					tv_tezhong.setText("否");
					is_spical = "2";
				}
			}).show();
			break;
		case R.id.ll_09:
			LayoutInflater inflater11 = LayoutInflater.from(SaleCarActivity.this);
			final View timepickerview11 = inflater11.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo11 = new ScreenInfo(SaleCarActivity.this);
			wheelMain2 = new WheelMain(timepickerview11);
			wheelMain2.screenheight = screenInfo11.getHeight();
			// Same flow as the ll_02 picker, but the confirmed year and month go into car_fj_1 and
			// car_fj_2.
			String time11 = tv_data02.getText().toString();
			Calendar calendar11 = Calendar.getInstance();
			if (JudgeDate.isDate(time11, "yyyy-MM-dd")) {
				try {
					calendar11.setTime(dateFormat.parse(time11));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year11 = calendar11.get(Calendar.YEAR);
			int month11 = calendar11.get(Calendar.MONTH);
			int day11 = calendar11.get(Calendar.DAY_OF_MONTH);
			wheelMain2.initDateTimePicker(year11, month11, day11);
			MyAlertDialog dialog1 = new MyAlertDialog(SaleCarActivity.this).builder().setTitle("请选择上牌日期")
					.setView(timepickerview11).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			dialog1.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_data02.setText(wheelMain2.getTime());
					car_fj_1 = wheelMain2.getyear();
					car_fj_2 = wheelMain2.getmouth();
				}
			});
			dialog1.show();
			break;
		case R.id.ll_10:
			LayoutInflater inflater111 = LayoutInflater.from(SaleCarActivity.this);
			final View timepickerview111 = inflater111.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo111 = new ScreenInfo(SaleCarActivity.this);
			wheelMain3 = new WheelMain(timepickerview111);
			wheelMain3.screenheight = screenInfo111.getHeight();
			// Same flow again, storing into car_fj_3 and car_fj_4.
			String time111 = tv_data03.getText().toString();
			Calendar calendar111 = Calendar.getInstance();
			if (JudgeDate.isDate(time111, "yyyy-MM-dd")) {
				try {
					calendar111.setTime(dateFormat.parse(time111));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year111 = calendar111.get(Calendar.YEAR);
			int month111 = calendar111.get(Calendar.MONTH);
			int day111 = calendar111.get(Calendar.DAY_OF_MONTH);
			wheelMain3.initDateTimePicker(year111, month111, day111);
			MyAlertDialog dialog11 = new MyAlertDialog(SaleCarActivity.this).builder().setTitle("请选择上牌日期")
					.setView(timepickerview111).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			dialog11.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_data03.setText(wheelMain3.getTime());
					car_fj_3 = wheelMain3.getyear();
					car_fj_4 = wheelMain3.getmouth();
				}
			});
			dialog11.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uploads every selected photo as its own request; the requests run concurrently. Each success
	 * appends a URL, and SaveCar is called once imgurls reaches photoList.size(). For example,
	 * with three photos, the third successful reply triggers it. Any failure empties imgurls, so
	 * with three photos and one failure the count cannot reach three in that round and SaveCar is
	 * not called.
	 */
	private void SavaPic() {

		// Submitting requires at least one photo.
		if (photoList == null || photoList.size() == 0) {
			Toast.makeText(SaleCarActivity.this, "请先选择至少一张图片上传!",
					Toast.LENGTH_LONG).show();
			return;

		} else {

			// Reuses the existing loading indicator, or creates one. It is skipped while the
			// activity is finishing.
			if(loading!=null && !isFinishing()){
				loading.showToastAlong();
			}else if(loading==null&&!isFinishing()){
				loading = new Loading(SaleCarActivity.this, "项目资料上传中...");
				loading.showToastAlong();
			}
		// Clears URLs from an earlier attempt so the completion count starts at zero.
		imgurls.clear();
		for (int i = 0; i < photoList.size(); i++) {
			FinalHttp finalHttp = new FinalHttp();
	        AjaxParams params = new AjaxParams();
	        HashMap<String, String> pHashMap = new HashMap<String, String>();
	        // Each photo is read from its path, compressed, and sent as a Base64 string.
	        pHashMap.put("base64", ""+bitmaptoString(PictureManageUtil.getCompressBm(photoList.get(i).getPhotoPath())));
	        pHashMap.put("token", Data.token);
	 		Gson gson = new Gson();
	 		params.put("sJson", gson.toJson(pHashMap));
	        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
	 		finalHttp.post("https://api.carsale.example/SellCar/CarInfo.asmx/SavaPic", params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					System.out.println(t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						String code = jsonObject.getString("code");
						if("ok".equals(code)){
							 	String imgurl = jsonObject.getString("imgurl");
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("data",  imgurl);
								imgurls.add(hashMap);
								// 所有图片都上传完成后再提交车辆信息
								if(imgurls.size()==photoList.size()){
									SaveCar();
								}
						}else{
							// A non-"ok" code is handled like a network failure: the list is
							// cleared, the indicator is cancelled and a toast is shown.
							onFailure(null, 0, code);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparsable reply takes the same failure path.
						onFailure(e, 0, t.toString());
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					imgurls.clear();
		            if(loading!=null && !isFinishing()){
		                loading.cancel();
		            }
					Toast.makeText(SaleCarActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}

			});
		}
		
	}
	}
	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality value 90 has no effect.
	 * Base64.DEFAULT also inserts line breaks into the output.
	 */
	private String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, bStream);
		byte[] bytes = bStream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	/**
	 * Posts the whole listing with a 30 s timeout and UTF-8 encoding. Price, mileage, contact
	 * name, phone, remark and WeChat are read from the edit fields at call time, not from the
	 * fields loaded earlier. On "ok" it closes the screen; otherwise it stays open after
	 * cancelling the indicator.
	 */
	private void SaveCar(){
		FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        HashMap<String, Object> pHashMap = new HashMap<String, Object>();
        pHashMap.put("token", Data.token);
        pHashMap.put("code", "");
        pHashMap.put("car_name_id", "1");
        pHashMap.put("car_brand_id", optBrand_id);
        pHashMap.put("car_brand", optBrand);
        pHashMap.put("chanjiaID", chanjiaID);
        pHashMap.put("chanjia", chanjia);
        pHashMap.put("car_serial_id", optSerial_id);
        pHashMap.put("car_serial", optSerial);
        pHashMap.put("memo1", memo1);
        pHashMap.put("carname", optCarName);
        pHashMap.put("car_type", car_type);
        pHashMap.put("car_type_text", car_type_text);
        // The list of {"data": url} maps built by SavaPic.
        pHashMap.put("pic", imgurls);
        pHashMap.put("car_card_year", on_year);
        pHashMap.put("car_card_month", on_month);
        pHashMap.put("car_money", et_price.getText().toString());
        pHashMap.put("car_send_limit", car_send_limit);
        pHashMap.put("car_send_limit_text", car_send_limit_text);
        // The plate region is sent twice, under car_provice and car_card_provice keys, with the
        // same values.
        pHashMap.put("car_provice_id", area_prov_id);
        pHashMap.put("car_provice", area_prov);
        pHashMap.put("car_city", area_city);
        pHashMap.put("car_city_id", area_city_id);
        pHashMap.put("car_xian_id", car_xian_id);
        pHashMap.put("car_xian", car_xian);
        pHashMap.put("membertype", membertype);
        pHashMap.put("jxstype", jxstype);
        pHashMap.put("company", company);
        pHashMap.put("address", address);
        pHashMap.put("car_send_name", et_name.getText().toString());
        pHashMap.put("car_send_phone_1", car_send_phone_1);
        pHashMap.put("car_send_phone_2", car_send_phone_2);
        pHashMap.put("qq", qq);
        pHashMap.put("car_send_mobile", et_phone.getText().toString());
        pHashMap.put("InfoID", InfoID);
        pHashMap.put("istz", is_spical);
        pHashMap.put("tz", tz);
        pHashMap.put("tz_text", tz_text);
        pHashMap.put("car_course", et_distace.getText().toString());
        pHashMap.put("car_card_provice_id", area_prov_id);
        pHashMap.put("car_card_provice", area_prov);
        pHashMap.put("car_card_city", area_city);
        pHashMap.put("car_card_city_id", area_city_id);
        pHashMap.put("car_card", "1");
        pHashMap.put("car_color_id", color_id);
        pHashMap.put("car_color", color_name);
        pHashMap.put("car_bsc_id", car_bsc_id);
        pHashMap.put("car_bsc", car_bsc);
        pHashMap.put("car_use", car_use);
        pHashMap.put("car_right", car_right);
        pHashMap.put("car_fj_1", car_fj_1);
        pHashMap.put("car_fj_2", car_fj_2);
        pHashMap.put("car_fj_3", car_fj_3);
        pHashMap.put("car_fj_4", car_fj_4);
        pHashMap.put("car_fj_5", car_fj_5);
        pHashMap.put("car_fj_6", car_fj_6);
        pHashMap.put("car_fj_7", car_fj_7);
        pHashMap.put("car_fj_8", car_fj_8);
        // The remark text is sent as both car_case and car_note.
        pHashMap.put("car_case", et_remark.getText().toString());
        pHashMap.put("car_note", et_remark.getText().toString());
        pHashMap.put("wx", et_weinxin.getText().toString());
        // "0" is sent when no listing id exists, meaning a new listing.
        pHashMap.put("car_sell_id", TextUtils.isEmpty(car_sell_id) ? "0" : car_sell_id);
        pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
		//会员所在地区
        pHashMap.put("member_provice_id", MyApplication.Userinfo.getString("member_provice_id", ""));
        pHashMap.put("member_provice", MyApplication.Userinfo.getString("member_provice", ""));
        pHashMap.put("member_city", MyApplication.Userinfo.getString("member_city", ""));
        pHashMap.put("member_city_id", MyApplication.Userinfo.getString("member_city_id", ""));
        pHashMap.put("member_xian_id", MyApplication.Userinfo.getString("member_xian_id", ""));
        pHashMap.put("member_xian", MyApplication.Userinfo.getString("member_xian", ""));
 		// Uses the shared gson field instead of a local instance.
 		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.configTimeout(30000);
		finalHttp.configCharset("UTF-8");
 		finalHttp.post("https://api.carsale.example/SellCar/CarInfo.asmx/SaveCar", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if(!"".equals(msg)){
						Toast.makeText(SaleCarActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					if("ok".equals(code)){
		
					}else if("error".equals(code)){
					}
	                // The indicator is cancelled on any parsed reply, whether or not the code is
	                // "ok".
	                if(loading!=null && !isFinishing()){
	                    loading.cancel();
	                }
					// Only an "ok" save leaves the screen.
					if("ok".equals(code)){
						onBackPressed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
	            if(loading!=null && !isFinishing()){
	                loading.cancel();
	            }
				Toast.makeText(SaleCarActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file across recreation. onCreate reads it back.
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	@Override
	public void onBackPressed() {
		// Finishes with the same slide animation used when opening the chooser screens.
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chooser screens report through custom result codes 1, 2 and 8. These are checked
		// before the RESULT_OK (-1) branches, so they never clash with the photo results.
		if (resultCode == 1) {
			optBrand_id = data.getStringExtra("optBrand_id");
			optBrand = data.getStringExtra("optBrand");
			optSerial_id = data.getStringExtra("optSerial_id");
			optSerial = data.getStringExtra("optSerial");
			car_type = data.getStringExtra("car_type");
			car_type_text = data.getStringExtra("car_type_text");
			optCar = data.getStringExtra("optCar");
			optCarName = data.getStringExtra("optCarName");
			tv_car.setText(optBrand+optSerial+car_type_text);
		} else if (resultCode == 2) {
			// Result code 2 carries the province and city of the plate region.
			area_prov = data.getStringExtra("area_prov");
			area_prov_id = data.getStringExtra("area_prov_id");
			area_city = data.getStringExtra("area_city");
			area_city_id = data.getStringExtra("area_city_id");
			tv_area.setText(area_prov+area_city);
		}else if(resultCode==8){
			tv_color.setText(data.getStringExtra("color_name"));
			color_name = data.getStringExtra("color_name");
			color_id = data.getStringExtra("color_id");
		} else if (resultCode == RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {
			ArrayList<Item> tempFiles2 = new ArrayList<Item>();
			if (data == null) {
				return;
			}
			// The album returns the chosen items under "fileNames". A missing list ends the
			// handling with no change to the gallery.
			tempFiles2 = data.getParcelableArrayListExtra("fileNames");
			Log.e("test", "被选中的照片" + tempFiles2.toString());
			if (tempFiles2 == null) {
				return;
			}
			// The add tile is taken out so the new thumbnails go before it, and it is put back at
			// the end below.
			microBmList.remove(addNewPic);
			// The whole batch is accepted or rejected. With 4 photos, picking 6 gives 10 < 11 and
			// all are added; picking 7 gives 11 and none are.
			if (photoList.size() + tempFiles2.size() < LIMIT) {
				for (int i = 0; i < tempFiles2.size(); i++) {
					// The thumbnail is fetched by media id, then rotated to match the orientation
					// recorded for the photo file.
					Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
							this.getContentResolver(),
							tempFiles2.get(i).getPhotoID(),
							MediaStore.Images.Thumbnails.MICRO_KIND, null);
					// 旋转
					int rotate = PictureManageUtil.getCameraPhotoOrientation(tempFiles2
							.get(i).getPhotoPath());
					bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
					microBmList.add(bitmap);
					photoList.add(tempFiles2.get(i));
				}
			} else {
				Toast.makeText(SaleCarActivity.this,
						"您已选择超过10张图片，最多只可以10张哦，点击已选图片可删除",
						Toast.LENGTH_SHORT).show();
			}
			microBmList.add(addNewPic);
			imgAdapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			// The photo is read on a delayed main-thread runnable, waiting 500 ms when
			// mCurrentPhotoFile is still null.
			Long delay = 0L;
			// 文件为空时延长回调时间
			if (mCurrentPhotoFile == null) {
				delay = 500L;
			}
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					// Accepts the shot while fewer than 10 photos exist. With 9 photos, 9 + 1 = 10
					// < 11 and it is added; with 10 it is refused.
					if (photoList.size() + 1 < LIMIT) {
						microBmList.remove(addNewPic);

						Item item = new Item();
						item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
						photoList.add(item);
						Bitmap bitmap = PictureManageUtil
								.getCompressBm(mCurrentPhotoFile
										.getAbsolutePath());

						// 旋转
						int rotate = PictureManageUtil
								.getCameraPhotoOrientation(mCurrentPhotoFile
										.getAbsolutePath());
						bitmap = PictureManageUtil.rotateBitmap(bitmap,
								rotate);
						microBmList.add(bitmap);
						microBmList.add(addNewPic);
						// The adapter refresh is sent through the handler as message 1.
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();

					} else if (photoList.size() + 1 >= LIMIT) {
						Toast.makeText(SaleCarActivity.this,
								"您已选择超过10张图片",
								Toast.LENGTH_SHORT).show();
					}
				}
			}, delay);

		} else if (resultCode == RESULT_OK && requestCode == PIC_VIEW_CODE) {
			// The viewer returns the positions the user deleted.
			ArrayList<Integer> deleteIndex = data
					.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex.size() > 0) {
				// Removes from the last index to the first, so when the indexes are ascending each
				// removal leaves the remaining ones pointing at the same items. The same index is
				// removed from both lists because they are aligned; the add tile is last, so it is
				// never hit.
				for (int i = deleteIndex.size() - 1; i >= 0; i--) {
					microBmList.remove(deleteIndex.get(i).intValue());
					photoList.remove(deleteIndex.get(i).intValue());
				}
			}
			imgAdapter.notifyDataSetChanged();
		}
		// Called after every branch except the early returns in the album branch.
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 判断手机格式是否正确，手机号规则：13至19开头
	public static boolean isMobileNO(String mobiles) {
		// matches() must cover the whole string, so exactly 11 digits are needed. 13812345678
		// passes; an empty or null input returns false before the match.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3至9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	/**
	 * Used by the date rows to parse the current label. As an instance field, it is initialised
	 * before onCreate runs.
	 */
	DateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Checks only the last character of the name after each edit. It keeps the character if it is
	 * an ASCII letter, or if its code is above 122 while the whole text's encoded byte count
	 * differs from its character count, as with Chinese text. Otherwise the character is deleted:
	 * typing "a1" leaves "a".
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//edittext内容发生变化
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			//edittext内容发生变化前
		}
		public void afterTextChanged(Editable edt) {
			//edittext内容发生变化后
			String text = edt.toString();
			try {
				String last = text.substring(text.length()-1,text.length());
				int lastChar = last.toCharArray()[0];
				if((lastChar>= 'A' && lastChar<='Z')||(lastChar >= 'a' && lastChar <= 'z') || ((lastChar > 122) && (edt.toString().getBytes().length != edt.length()))){
				}else{
					// Deleting the character edits the text again, so this watcher runs once more
					// and checks the new last character.
					edt.delete(text.length()-1,text.length());
				}
			}catch (Exception ex){
				try {
					// The new exception is caught at once, so the only effect is a printed stack
					// trace.
					throw new Exception("登录页面监听密码输入框只能输入数字或者英文出错");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
