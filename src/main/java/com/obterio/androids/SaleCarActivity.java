/*
 * Runs a form screen for posting a used-car sale listing with up to ten photos, and can reload an
 * existing listing for editing. onCreate wires the click handlers and asks the server for a notice
 * message; when the intent carries a listing id, it also loads that listing into the fields.
 * Picker screens return through onActivityResult, and picked photos fill photoList and microBmList
 * in step. On submit, SavaPic gives each photo a slot in old_urls, and each local photo is
 * uploaded as base64 through network1. Once every slot holds an http address, postSaveCar sends
 * the fields and image list through network; both clients' responses are routed by the request
 * address string they return with.
 */
package com.obterio.androids;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gghl.view.wheelview.JudgeDate;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.bean.CartypeBean;
import com.photo.choosephotos.adapter.AddImageGridAdapter;
import com.photo.choosephotos.controller.SelectPicPopupWindow;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.photo.choosephotos.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;
import com.photo.choosephotos.util.PictureManageUtil;
import com.xgr.wonderful.utils.Loading;
import com.zf.iosdialog.widget.ActionSheetDialog;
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
import java.util.List;
import java.util.UUID;

import network.Network;
import network.Network1;
import network.UserInformationCall;
import network.UserInformationCall1;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleCarActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_car;// 选择车型
	private TextView tv_area;// 上牌地区
	private TextView tv_data;
	private TextView tv_data02;
	private TextView tv_data03;

	/**
	 * Declared as TextViews but edited like inputs; onResume refills all three from the stored
	 * user profile each time the screen resumes.
	 */
	private TextView et_weinxin;
	private TextView et_name;
	private TextView et_phone;

	private TextView buycar_souzaiquyu;
	private EditText et_price;
	private EditText et_distace;

	private EditText et_remark;
	private TextView tv_color;
	private TextView tv_yongtu;
	private TextView tv_tezhong;

	private SelectPicPopupWindow menuWindow; // 选择图片的弹出框

	// 选择品牌参数
	private String optBrand_id = "";
	/**
	 * Vehicle selection state, filled by the brand picker result (resultCode 1) or by
	 * handlerCarBuyInfo and copied as is into the SaveCar payload; an empty optBrand_id blocks
	 * submit.
	 */
	private String optBrand = "";
	private String optSerial_id = "";
	private String optSerial = "";
	private String car_type = "";
	private String car_type_text = "";
	private String optCar = "";
	private String optCarName = "";
	private String writename = "";
	private String area_prov = "";
	private String area_prov_id = "";
	private String area_city = "";
	private String area_city_id = "";
	private String car_card = "";
	/**
	 * Set from the car-type action sheet in bottom_popup before the brand picker opens.
	 */
	private String cartypeid = "";
	private String cartypetext = "";
	/**
	 * Rebuilt on every tap of the car-type row: onClick clears it before the request and
	 * handlerCarTypeList appends, so repeated taps do not duplicate entries.
	 */
	List<CartypeBean> cartypeBeanList = new ArrayList<CartypeBean>();

	/**
	 * Registration year and month from the ll_02 date wheel; an empty on_year blocks submit.
	 */
	private String on_year = "";
	private String on_month = "";

	/**
	 * car_fj_1/2 take year and month from the ll_09 wheel and car_fj_3/4 from the ll_10 wheel,
	 * defaulting to "0"; car_fj_5 to car_fj_8 change only when a listing is loaded.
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

	/**
	 * "1" or "2" from the ll_06 action sheet; empty blocks submit.
	 */
	private String car_use = "";

	/**
	 * "1" or "2" from the ll_08 sheet; this value, not the istz field, is sent under the "istz"
	 * key.
	 */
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
	private String car_xian_id = "";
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
	 * Defaults used for a new listing; handlerCarBuyInfo overwrites membertype and car_money with
	 * the loaded values.
	 */
	private String membertype = "1";
	private String car_right = "0";
	private String car_money = "0";
	private String address = "";

	/**
	 * Default listing period sent with SaveCar unless a loaded listing replaces it.
	 */
	private String car_send_limit = "30";
	private String car_send_limit_text = "一个月";

	/**
	 * Request codes for the camera and album screens, matched together with RESULT_OK in
	 * onActivityResult.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Folder for camera shots, created in onCreate if it is missing.
	 */
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");

	private Gallery gridView;
	private AddImageGridAdapter imgAdapter;// 适配器
	/**
	 * Thumbnails shown in the gallery strip, index-aligned with photoList, with addNewPic kept as
	 * the last entry so the add tile sits at position photoList.size().
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();// 图库照片
	private Bitmap addNewPic;
	private WheelMain wheelMain;
	private WheelMain wheelMain2;
	private WheelMain wheelMain3;

	boolean isSelDate;
	/**
	 * Target file of the pending camera shot, kept in the saved instance state so the camera
	 * result can still find it if the activity is recreated.
	 */
	private File mCurrentPhotoFile;
	private ArrayList<Item> photoList = new ArrayList<Item>();// 所有photo的绝对路径的列表
	/**
	 * Checks use a strict "< LIMIT", so at most ten photos can be held.
	 */
	private final int LIMIT = 11;// 限制数量
	private final int PIC_VIEW_CODE = 2016;
	private Loading loading;
	/**
	 * Maps of the form {"data": address}, one per photo, rebuilt before each save attempt and sent
	 * as "pic".
	 */
	ArrayList<HashMap<String, Object>> imgurls = new ArrayList<HashMap<String, Object>>();

	private Network network;
	private Network1 network1;
	/**
	 * One slot per photo, set to "" by SavaPic and replaced with an http address once that photo
	 * is uploaded; an address starting with "http" marks the photo as done.
	 */
	ArrayList<String> old_urls = new ArrayList<String>();
	Gson gson = new Gson();
	private String car_sell_id = "";
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_car);
		// Restores the camera target so a result arriving after recreation still has a path.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		}
		// Must run before postHint and postCarBuyInfo, which use network.
		initnetwork();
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
		et_name = (TextView) findViewById(R.id.et_name);
		et_name.addTextChangedListener(mTextWatcher);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_remark = (EditText) findViewById(R.id.et_remark);
		et_weinxin = (TextView) findViewById(R.id.et_weinxin);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_yongtu = (TextView) findViewById(R.id.tv_yongtu);
		tv_tezhong = (TextView) findViewById(R.id.tv_tezhong);

		LinearLayout lt_souzaiquyu = (LinearLayout) findViewById(R.id.lt_souzaiquyu);
		LinearLayout lianxiren = (LinearLayout) findViewById(R.id.lianxiren);
		buycar_souzaiquyu = (TextView) findViewById(R.id.buycar_souzaiquyu);

		LinearLayout lt_weinxin = (LinearLayout) findViewById(R.id.lt_weinxin);
		lt_weinxin.setOnClickListener(this);

		lt_souzaiquyu.setOnClickListener(this);
		lianxiren.setOnClickListener(this);
		postHint();
		// The load request is skipped only when the extra is exactly the empty string.
		if (!"".equals(car_sell_id)) {
			postCarBuyInfo();
		}

		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		gridView = (Gallery) findViewById(R.id.allPic);
		// Seeds the strip with only the add tile, so position 0 equals photoList.size() and opens
		// the picker.
		addNewPic = BitmapFactory.decodeResource(this.getResources(), R.drawable.add_new_pic);
		microBmList.add(addNewPic);
		imgAdapter = new AddImageGridAdapter(this, microBmList);
		gridView.setAdapter(imgAdapter);

		// 添加图片响应事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The add tile is always last, so this position means "add"; any lower position is
				// an existing photo.
				if (position == photoList.size()) {
					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(SaleCarActivity.this, itemsOnClick);
					// 显示窗口
					menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				} else {
					// The viewer may delete photos and returns their indexes under "deleteIndexs",
					// handled under PIC_VIEW_CODE.
					Intent intent = new Intent(SaleCarActivity.this, ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList);
					intent.putExtra("currentIndex", position);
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

	private void initnetwork() {
		// network serves form requests, while network1 serves picture uploads and hands back the
		// photo index with each result.
		network = new Network(this, userInformationCall);
		network1 = new Network1(this, userInformationCall1);
	}

	private void postHint() {
		// Every request wraps its fields as one JSON string in the "sJson" parameter.
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
		params.put("sJson", new Gson().toJson(pHashMap));
		// The reply goes to userInformationCall, which shows a non-empty "msg" in a dialog.
		network.LoadNetwork(params, "https://api.usedcar.example/SellCar/CarInfo.asmx/GetNewWindowsForSellCar");
	}

	private void postCarBuyInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("car_sell_id", car_sell_id);
		pHashMap.put("token", Data.token);
		// The member id is sent as car_send_id; the reply fills the form in handlerCarBuyInfo.
		pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params, "https://api.usedcar.example/SellCar/CarInfo.asmx/LoadCarInfo");
	}

	private void postCarTypeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		// The address uses lower-case "carinfo", and onSuccess compares addresses
		// case-sensitively, so both strings must change together.
		network.LoadNetwork(params, "https://api.usedcar.example/SellCar/carinfo.asmx/GetCarTypeList");
	}

	private void postSavaBit() {
		// Sequential strategy, used when type is 1: it collects finished addresses in order until
		// it meets the first photo not yet uploaded, uploads that one and stops. Each upload
		// success calls this method again. With three photos it uploads photo 0, then collects 0
		// and uploads 1, then collects 0 and 1 and uploads 2. The last pass collects three of
		// three and calls postSaveCar.
		imgurls.clear();
		for (int i = 0; i < photoList.size(); i++) {
			if (old_urls.get(i).startsWith("http")) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				Log.e("jsonObject1", String.valueOf(old_urls.get(i)));
				hashMap.put("data", old_urls.get(i));
				imgurls.add(hashMap);
				if (imgurls.size() == old_urls.size()) {
					postSaveCar();
				}

			} else {
				final int finalNum = i;
				HashMap<String, String> params = new HashMap<String, String>();
				HashMap<String, String> pHashMap = new HashMap<String, String>();
				pHashMap.put("base64", bitmaptoString(PictureManageUtil.getCompressBm(photoList.get(i).getPhotoPath())));
				pHashMap.put("token", Data.token);
				params.put("sJson", new Gson().toJson(pHashMap));
				network1.LoadNetwork(params, "https://api.usedcar.example/SellCar/CarInfo.asmx/SavaPic", finalNum);
				break;
			}
		}

	}

	private void postSavaBit1() {
		// Parallel strategy: starts an upload for every slot not yet holding an address, each
		// tagged with its index. It relies on old_urls and photoList having equal sizes, as
		// SavaPic sets them.
		for (int i = 0; i < old_urls.size(); i++) {
			if (!old_urls.get(i).startsWith("http")) {
				final int finalNum = i;
				HashMap<String, String> params = new HashMap<String, String>();
				HashMap<String, String> pHashMap = new HashMap<String, String>();
				pHashMap.put("base64", bitmaptoString(PictureManageUtil.getCompressBm(photoList.get(i).getPhotoPath())));
				pHashMap.put("token", Data.token);
				params.put("sJson", new Gson().toJson(pHashMap));
				network1.LoadNetwork(params, "https://api.usedcar.example/SellCar/CarInfo.asmx/SavaPic", finalNum);
			}
		}
	}
	private void postSavaBit2() {
		// Rebuilds imgurls from finished slots and saves only when every slot is finished. It runs
		// once right after the uploads start and again after each upload succeeds. With two
		// photos, the first success gives one of two and no save; the second gives two of two and
		// saves.
		imgurls.clear();
		for (int i = 0; i < old_urls.size(); i++) {
			if (old_urls.get(i).startsWith("http")) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				Log.e("jsonObject1", String.valueOf(old_urls.get(i)));
				hashMap.put("data", old_urls.get(i));
				imgurls.add(hashMap);
				if (imgurls.size() == old_urls.size()) {
					postSaveCar();
				}
			}
		}
	}

	/**
	 * The payload combines picker state, the current text of the inputs and the stored member
	 * region; its keys are the server's field names.
	 */
	private void postSaveCar() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, Object> pHashMap = new HashMap<String, Object>();
		pHashMap.put("cartypeid", cartypeid);
		pHashMap.put("cartypetext", cartypetext);
		pHashMap.put("memo1", memo1);
		pHashMap.put("token", Data.token);
		pHashMap.put("code", "");
		pHashMap.put("car_name_id", optCar);
		pHashMap.put("car_brand_id", optBrand_id);
		pHashMap.put("car_brand", optBrand);
		pHashMap.put("chanjiaID", chanjiaID);
		pHashMap.put("chanjia", chanjia);
		pHashMap.put("car_serial_id", optSerial_id);
		pHashMap.put("car_serial", optSerial);
		pHashMap.put("carname", optCarName);
		pHashMap.put("car_type", car_type);
		pHashMap.put("car_type_text", car_type_text);
		// Gson serialises the list of maps as a JSON array of objects inside the payload.
		pHashMap.put("pic", imgurls);
		pHashMap.put("car_card_year", on_year);
		pHashMap.put("car_card_month", on_month);

		// Price, mileage, contact name, phone, remark and WeChat are read live from the inputs at
		// send time, not from the fields loaded earlier.
		pHashMap.put("car_money", et_price.getText().toString());
		pHashMap.put("car_send_limit", car_send_limit);
		pHashMap.put("car_send_limit_text", car_send_limit_text);
		pHashMap.put("car_provice_id", MyApplication.Userinfo.getString("member_provice_id", ""));
		pHashMap.put("car_provice", MyApplication.Userinfo.getString("member_provice", ""));
		pHashMap.put("car_city", MyApplication.Userinfo.getString("member_city", ""));
		pHashMap.put("car_city_id", MyApplication.Userinfo.getString("member_city_id", ""));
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
		// car_card is always sent as "1", and car_case and car_note both take the remark text.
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
		pHashMap.put("car_case", et_remark.getText().toString());
		pHashMap.put("car_note", et_remark.getText().toString());
		pHashMap.put("wx", et_weinxin.getText().toString());
		// "0" is sent when no listing id was given, as for a new listing.
		pHashMap.put("car_sell_id", "".equals(car_sell_id) ? "0" : car_sell_id);
		pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("member_provice_id", MyApplication.Userinfo.getString("member_provice_id", ""));
		pHashMap.put("member_provice", MyApplication.Userinfo.getString("member_provice", ""));
		pHashMap.put("member_city", MyApplication.Userinfo.getString("member_city", ""));
		pHashMap.put("member_city_id", MyApplication.Userinfo.getString("member_city_id", ""));
		pHashMap.put("member_xian_id", MyApplication.Userinfo.getString("member_xian_id", ""));
		pHashMap.put("member_xian", MyApplication.Userinfo.getString("member_xian", ""));
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params, "https://api.usedcar.example/SellCar/CarInfo.asmx/SaveCar");
	}

	private UserInformationCall userInformationCall = new UserInformationCall() {
		@Override
		public void onSuccess(JSONObject response, String id) {
			// Routing is by exact string equality with the address each request used.
			if (id.equals("https://api.usedcar.example/SellCar/CarInfo.asmx/GetNewWindowsForSellCar")) {
				try {
					String msg = response.getString("msg");
					if (!"".equals(msg)) {
						new AlertDialog(SaleCarActivity.this).builder().setMsg(msg).setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id.equals("https://api.usedcar.example/SellCar/CarInfo.asmx/LoadCarInfo")) {
				handlerCarBuyInfo(response);
			} else if (id.equals("https://api.usedcar.example/SellCar/carinfo.asmx/GetCarTypeList")) {
				handlerCarTypeList(response);
			} else if (id.equals("https://api.usedcar.example/SellCar/CarInfo.asmx/SaveCar")) {
				handlerSaveCar(response);
			}

		}

		@Override
		public void onFailure(JSONObject response, String id) {
			if (id.equals("https://api.usedcar.example/SellCar/CarInfo.asmx/SaveCar")) {
				// Only a failed save holds the loading overlay, so only that case closes it.
				if (loading != null && !isFinishing())
					loading.cancel();
			}
			// optString returns "" rather than null for a missing key, so this toast is shown in
			// every failure case.
			String msg = response.optString("msg");
			if (msg != null)
				Toast.makeText(SaleCarActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onException(String id) {
			// A save that throws shows a failure toast and clears the collected images, so the
			// next submit rebuilds them.
			if (id.equals("https://api.usedcar.example/SellCar/CarInfo.asmx/SaveCar")) {
				Loading.showToast(SaleCarActivity.this,"发布失败");
				imgurls.clear();
				if (loading != null && !isFinishing())
					loading.cancel();
			}
		}

	};

	/**
	 * Chooses the upload strategy: 1 uploads one photo at a time through postSavaBit, and any
	 * other value uploads all at once through postSavaBit1 and postSavaBit2; it is 2 here and not
	 * reassigned in this class.
	 */
	private int type=2;
	private UserInformationCall1 userInformationCall1 = new UserInformationCall1() {
		@Override
		public void onSuccess(JSONObject response, String id,int index) {
			if (id.equals("https://api.usedcar.example/SellCar/CarInfo.asmx/SavaPic")) {
				try {
					// The server returns a relative path; prefixing the picture host makes it
					// start with "http", which marks the slot as done for every later pass.
					String imgurl = response.getString("imgurl");
					Log.e("jsonObject1", "imgurl:"+imgurl);
					old_urls.set(index, "http://pic.usedcar.example/" + imgurl);
					if(type==1){
						postSavaBit();//每上传一张去保存支
					}else{
						postSavaBit2();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id.equals("https://api.usedcar.example/SellCar/CarInfo.asmx/LoadCarInfo")) {
			}
		}

		@Override
		public void onFailure(JSONObject response, String id) {
			if (id.equals("https://api.usedcar.example/SellCar/CarInfo.asmx/SavaPic")) {
				// A failed upload leaves its slot empty, so later successes of other uploads never
				// reach the all-slots-done save.
				imgurls.clear();
				if (loading != null && !isFinishing())
					loading.cancel();
			}
			
			String msg = response.optString("msg");
			if (msg != null)
				Toast.makeText(SaleCarActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onException(String id) {
			if (id.equals("https://api.usedcar.example/SellCar/CarInfo.asmx/SavaPic")) {
				imgurls.clear();
				if (loading != null && !isFinishing())
					loading.cancel();
			}
		}

	};

	private void handlerCarTypeList(JSONObject response) {
		try {
			// getString throws on a missing key, and the catch then drops the whole list, so no
			// sheet appears.
			JSONArray ja_data = response.getJSONArray("data");
			for (int i = 0; i < ja_data.length(); i++) {
				CartypeBean cartypeBean = new CartypeBean();
				String carTypeId = ja_data.getJSONObject(i).getString("CarTypeID");
				String carTypeText = ja_data.getJSONObject(i).getString("CarTypeText");
				cartypeBean.setCarTypeID(carTypeId);
				cartypeBean.setCarTypeText(carTypeText);
				cartypeBeanList.add(cartypeBean);
			}
			bottom_popup(cartypeBeanList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlerCarBuyInfo(JSONObject response) {
		try {
			// Only the first element of "data" is read.
			JSONObject jsonObject2 = response.getJSONArray("data").getJSONObject(0);

			// Each getString throws if its key is absent. The catch then skips every later
			// assignment and the whole view refresh, leaving the earlier fields updated and the
			// later ones unchanged. Calls whose result is discarded still take part in this.
			jsonObject2.getString("picscore");
			jsonObject2.getString("carscore");
			car_sell_id = jsonObject2.getString("car_sell_id");
			jsonObject2.getString("car_name_id");
			optBrand_id = jsonObject2.getString("car_brand_id");
			optBrand = jsonObject2.getString("car_brand");
			chanjiaID = jsonObject2.getString("chanjiaID");
			chanjia = jsonObject2.getString("chanjia");
			optSerial_id = jsonObject2.getString("car_serial_id");
			optSerial = jsonObject2.getString("car_serial");
			memo1 = jsonObject2.getString("memo1");
			optCarName = jsonObject2.getString("carname");
			car_type = jsonObject2.getString("car_type");
			car_type_text = jsonObject2.getString("car_type_text");
			jsonObject2.getString("car_pic_1");
			on_year = jsonObject2.getString("car_card_year");
			on_month = jsonObject2.getString("car_card_month");
			car_money = jsonObject2.getString("car_money");
			car_send_limit = jsonObject2.getString("car_send_limit");
			car_send_limit_text = jsonObject2.getString("car_send_limit_text");
			membertype = jsonObject2.getString("membertype");
			jxstype = jsonObject2.getString("jxstype");
			company = jsonObject2.getString("company");
			address = jsonObject2.getString("address");
			car_send_name = jsonObject2.getString("car_send_name");// 联系人
			car_send_phone_1 = jsonObject2.getString("car_send_phone_1");
			car_send_phone_2 = jsonObject2.getString("car_send_phone_2");
			qq = jsonObject2.getString("qq");
			wx = jsonObject2.getString("wx");
			car_send_email = jsonObject2.getString("car_send_email");
			car_send_mobile = jsonObject2.getString("car_send_mobile");
			InfoID = jsonObject2.getString("InfoID");
			is_spical = jsonObject2.getString("istz");
			tz = jsonObject2.getString("tz");
			tz_text = jsonObject2.getString("tz_text");
			car_course = jsonObject2.getString("car_course");
			area_prov_id = jsonObject2.getString("car_card_provice_id");
			area_prov = jsonObject2.getString("car_card_provice");
			area_city_id = jsonObject2.getString("car_card_city_id");
			area_city = jsonObject2.getString("car_card_city");
			car_card = jsonObject2.getString("car_card");
			color_id = jsonObject2.getString("car_color_id");
			color_name = jsonObject2.getString("car_color");
			car_bsc_id = jsonObject2.getString("car_bsc_id");
			car_bsc = jsonObject2.getString("car_bsc");
			car_use = jsonObject2.getString("car_use");
			car_right = jsonObject2.getString("car_right");
			car_fj_1 = jsonObject2.getString("car_fj_1");
			car_fj_2 = jsonObject2.getString("car_fj_2");
			car_fj_3 = jsonObject2.getString("car_fj_3");
			car_fj_4 = jsonObject2.getString("car_fj_4");
			car_fj_5 = jsonObject2.getString("car_fj_5");
			car_fj_6 = jsonObject2.getString("car_fj_6");
			car_fj_7 = jsonObject2.getString("car_fj_7");
			car_fj_8 = jsonObject2.getString("car_fj_8");
			car_case = jsonObject2.getString("car_case");
			car_note = jsonObject2.getString("car_note");
			car_check = jsonObject2.getString("car_check");

			// Shows the model name when one is present, otherwise the memo1 text.
			if (!optCarName.isEmpty()) {
				tv_car.setText(optCarName);// 车型
			} else {
				tv_car.setText(memo1);
			}
			tv_area.setText(area_prov + area_city);// 上牌城市
			// Shown as year-month, for example "2015-6"; car_fj pairs are shown the same way.
			tv_data.setText(on_year + "-" + on_month);// 上牌日期
			tv_data02.setText(car_fj_1 + "-" + car_fj_2);
			tv_data03.setText(car_fj_3 + "-" + car_fj_4);
			et_price.setText(car_money);
			et_distace.setText(car_course);
			et_name.setText(car_send_name);
			et_phone.setText(car_send_mobile);
			et_remark.setText(car_note);
			et_weinxin.setText(wx);
			tv_color.setText(color_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlerSaveCar(JSONObject response) {
		// optString yields "" when msg is missing, so this toast always appears.
		String msg = response.optString("msg");
		if (msg != null)
			Toast.makeText(SaleCarActivity.this, msg, Toast.LENGTH_SHORT).show();
		if (loading != null && !isFinishing())
			loading.cancel();
		// isonback starts true, so the first successful save closes the screen; clearing it first
		// keeps a later save from closing it again.
		if (isonback) {
			isonback = false;
			onBackPressed();
		}
	}

	public void bottom_popup(final List<CartypeBean> names) {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(SaleCarActivity.this).builder();
		actionSheetDialog.setCancelable(false);
		actionSheetDialog.setCanceledOnTouchOutside(true);
		// finalI captures each index so every item's click reads its own entry.
		for (int i = 0; i < names.size(); i++) {
			final int finalI = i;
			actionSheetDialog.addSheetItem(names.get(i).getCarTypeText(), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					cartypeid = names.get(finalI).getCarTypeID();
					cartypetext = names.get(finalI).getCarTypeText();
					Intent toChooseCarBrandActivity2 = new Intent(SaleCarActivity.this, ChooseCarBrandActivity2.class);
					// The chosen type id is passed as "parentid"; the picker replies with
					// resultCode 1.
					toChooseCarBrandActivity2.putExtra("parentid", names.get(finalI).getCarTypeID());
					startActivityForResult(toChooseCarBrandActivity2, 1);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
		}
		actionSheetDialog.show();
	}

	@Override
	protected void onResume() {
		Log.e("onSuccess", "onRestart");
		// Runs on every resume, including after returning from SetUserActivity, so profile changes
		// appear at once but edits to these inputs are replaced.
		buycar_souzaiquyu.setText(MyApplication.Userinfo.getString("member_provice", "") + MyApplication.Userinfo.getString("member_city", ""));

		et_name.setText(MyApplication.Userinfo.getString("member_name", ""));
		car_send_mobile = MyApplication.Userinfo.getString("member_name", "");
		et_phone.setText(MyApplication.Userinfo.getString("member_mobile",""));
		et_weinxin.setText(MyApplication.Userinfo.getString("member_wx",""));
		super.onResume();
	}

	protected void doTakePhoto() {
		// The camera path needs write-storage and camera permission. Without them all three
		// entries in perms are requested under code 19, and the user has to tap again afterwards.
		if ((ContextCompat.checkSelfPermission(SaleCarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
				&& (ContextCompat.checkSelfPermission(SaleCarActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
			try {
				// Launch camera to take photo

				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
				// Random UUID names keep each shot in a new file.
				final Intent intent = getTakePickIntent(mCurrentPhotoFile);
				startActivityForResult(intent, CAMERA_WITH_DATA);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
			}
		} else {
			ActivityCompat.requestPermissions(this, perms, 19);
		}
	}

	/**
	 * Below API 23 permissions are granted at install, so this always reports false there.
	 */
	private boolean islacksOfPermission(String permission) {
		return (Build.VERSION.SDK_INT >= 23) && (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Rechecks each permission's current state rather than reading grantResults, and shows a
		// toast when any of them is still missing.
		if (requestCode == 19) {
			boolean is = true;
			for (int i = 0; i < perms.length; i++) {
				if (islacksOfPermission(perms[i])) {
					is = false;
				}
			}
			if (!is) {
				Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
			}

		}
	}

	public String getPhotoFileName() {
		UUID uuid = UUID.randomUUID();
		return uuid + ".jpg";
	}

	public Intent getTakePickIntent(File f) {
		// Registers the file path in MediaStore and passes the returned content URI as
		// EXTRA_OUTPUT, so the camera writes there while onActivityResult reads mCurrentPhotoFile
		// by path.
		final ContentValues contentValues = new ContentValues(1);
		contentValues.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		final Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	protected void doPickPhotoFromGallery() {
		// The album path needs all three permissions, not just the two the camera needs.
		if ((ContextCompat.checkSelfPermission(SaleCarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
				&& (ContextCompat.checkSelfPermission(SaleCarActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
				&& (ContextCompat.checkSelfPermission(SaleCarActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			try {
				final ProgressDialog dialog = new ProgressDialog(SaleCarActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("数据加载中...");
				dialog.setIndeterminate(false);
				dialog.show();
				Window window = dialog.getWindow();
				window.getDecorView();
				// The spinner closes after 1000 ms whether or not the album has opened.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				}, 1000);

				Intent intent = new Intent(SaleCarActivity.this, PhotoAlbumActivity.class);
				// The album returns its selection under "fileNames", handled under
				// PHOTO_PICKED_WITH_DATA.
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
			}
		} else {
			ActivityCompat.requestPermissions(SaleCarActivity.this, perms, 19);
		}

	}

	/**
	 * Requested together under code 19 by both photo paths.
	 */
	String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back :
				onBackPressed();
				break;
			case R.id.ll_01 :
				// Clears the old list before the request; the reply opens the type sheet and then
				// the brand picker.
				cartypeBeanList.clear();
				postCarTypeList();

				break;
			case R.id.ll_02 :
				LayoutInflater inflater = LayoutInflater.from(this);
				View timePickerView = inflater.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(SaleCarActivity.this);
				wheelMain = new WheelMain(timePickerView);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = tv_data.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// Starts the wheel on the shown date when JudgeDate.isDate accepts it, otherwise
				// on the current date.
				if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based and is passed to the wheel unchanged.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year, month, day);
				MyAlertDialog dialog = new MyAlertDialog(SaleCarActivity.this).builder().setTitle("请选择上牌日期").setView(timePickerView).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

				dialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Exceptions from the wheel are swallowed, leaving the previous date and
						// fields as they were.
						try {
							tv_data.setText(wheelMain.getTime());
							on_month = wheelMain.getmouth();
							on_year = wheelMain.getyear();
						} catch (Exception e) {
						}

					}
				});

				dialog.show();
				break;
			case R.id.ll_03 :
				Intent toChooseAreaActivity2 = new Intent(SaleCarActivity.this, ChooseAreaActivity2.class);
				startActivityForResult(toChooseAreaActivity2, 1);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.sure :
				// Checks run in order, and only the first missing item is reported.
				if ("".equals(optBrand_id)) {
					Toast.makeText(this, "车型未选择", Toast.LENGTH_SHORT).show();
				} else if ("".equals(area_prov_id)) {
					Toast.makeText(this, "上牌地区未选择", Toast.LENGTH_SHORT).show();
				} else if ("".equals(on_year)) {
					Toast.makeText(this, "上牌时间未选择", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(et_price.getText().toString())) {
					Toast.makeText(this, "预售价格未填写", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(et_distace.getText().toString())) {
					Toast.makeText(this, "行驶里程未填写", Toast.LENGTH_SHORT).show();
				} else if ("".equals(color_id)) {
					Toast.makeText(this, "颜色未选择", Toast.LENGTH_SHORT).show();
				} else if ("".equals(car_use)) {
					Toast.makeText(this, "购车用途未选择", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(et_name.getText().toString())) {
					Toast.makeText(this, "联系人未填写", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
					Toast.makeText(this, "联系电话未填写", Toast.LENGTH_SHORT).show();
				} else if (!et_phone.getText().toString().startsWith("1")||et_phone.getText().toString().length()!=11) {
					Toast.makeText(this, "联系电话格式有误，请检查", Toast.LENGTH_SHORT).show();
				} else {
					SavaPic();
				}
				break;
			case R.id.ll_05 :

				Intent toChooseColorActivity = new Intent(SaleCarActivity.this, ChooseColorActivity.class);
				startActivityForResult(toChooseColorActivity, 1);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.ll_06 :
				new ActionSheetDialog(SaleCarActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("代步", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						tv_yongtu.setText("代步");
						car_use = "1";
					}
				}).addSheetItem("商用", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						tv_yongtu.setText("商用");
						car_use = "2";
					}
				}).show();
				break;
			case R.id.lt_souzaiquyu :
				// Opens the profile screen only when no region is shown yet.
				if (TextUtils.isEmpty(buycar_souzaiquyu.getText().toString().trim())) {

					Intent SetUserit = new Intent(SaleCarActivity.this, SetUserActivity.class);
					startActivity(SetUserit);
				}
				break;
			case R.id.lianxiren :
				// car_send_name is set only by handlerCarBuyInfo, so for a new listing this always
				// opens the profile screen.
				if (TextUtils.isEmpty(car_send_name)) {
					Intent SetUserit = new Intent(SaleCarActivity.this, SetUserActivity.class);
					startActivity(SetUserit);
				}
				break;
			case R.id.ll_08 :
				new ActionSheetDialog(SaleCarActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("是", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						tv_tezhong.setText("是");
						is_spical = "1";
					}
				}).addSheetItem("否", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						tv_tezhong.setText("否");
						is_spical = "2";
					}
				}).show();
				break;
			case R.id.ll_09 :
				LayoutInflater inflater2 = LayoutInflater.from(this);
				View timePickerView2 = inflater2.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo2 = new ScreenInfo(SaleCarActivity.this);
				wheelMain2 = new WheelMain(timePickerView2);
				wheelMain2.screenheight = screenInfo2.getHeight();
				String time2 = tv_data02.getText().toString();
				Calendar calendar2 = Calendar.getInstance();
				if (JudgeDate.isDate(time2, "yyyy-MM-dd")) {
					try {
						calendar2.setTime(dateFormat.parse(time2));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year2 = calendar2.get(Calendar.YEAR);
				int month2 = calendar2.get(Calendar.MONTH);
				int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
				wheelMain2.initDateTimePicker(year2, month2, day2);
				MyAlertDialog dialog2 = new MyAlertDialog(SaleCarActivity.this).builder().setTitle("请选择上牌日期").setView(timePickerView2).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

				dialog2.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							tv_data02.setText(wheelMain2.getTime());
							// Unlike ll_02, this wheel writes into car_fj_1 and car_fj_2 (year,
							// month).
							car_fj_1 = wheelMain2.getyear();
							car_fj_2 = wheelMain2.getmouth();
						} catch (Exception e) {

						}

					}
				});

				dialog2.show();
				break;
			case R.id.ll_10 :
				LayoutInflater inflater3 = LayoutInflater.from(this);
				View timePickerView3 = inflater3.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo3 = new ScreenInfo(SaleCarActivity.this);
				wheelMain3 = new WheelMain(timePickerView3);
				wheelMain3.screenheight = screenInfo3.getHeight();
				String time3 = tv_data03.getText().toString();
				Calendar calendar3 = Calendar.getInstance();
				if (JudgeDate.isDate(time3, "yyyy-MM-dd")) {
					try {
						calendar3.setTime(dateFormat.parse(time3));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year3 = calendar3.get(Calendar.YEAR);
				int month3 = calendar3.get(Calendar.MONTH);
				int day3 = calendar3.get(Calendar.DAY_OF_MONTH);
				wheelMain3.initDateTimePicker(year3, month3, day3);
				MyAlertDialog dialog3 = new MyAlertDialog(SaleCarActivity.this).builder().setTitle("请选择上牌日期").setView(timePickerView3).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

				dialog3.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							tv_data03.setText(wheelMain3.getTime());
							// Writes into car_fj_3 and car_fj_4 (year, month).
							car_fj_3 = wheelMain3.getyear();
							car_fj_4 = wheelMain3.getmouth();
						} catch (Exception e) {

						}

					}
				});

				dialog3.show();

				break;
			case R.id.lt_weinxin :
				Intent SetUserit = new Intent(SaleCarActivity.this, SetUserActivity.class);
				startActivity(SetUserit);
				break;
			default :
				break;
		}
	}

	private void SavaPic() {
		// Gives each photo an empty slot, so every photo counts as not uploaded when a submit
		// starts.
		old_urls.clear();//初始化图片

		for (int i = 0; i < photoList.size(); i++) {
			old_urls.add("");
		}

		if (photoList.size() > 0) {

			// Reuses one overlay across submits and creates it only if the activity is not
			// finishing.
			if ( loading != null && !isFinishing()) {
				loading.showToastAlong();
			} else if(loading == null && !isFinishing()){
				loading = new Loading(SaleCarActivity.this, "项目资料上传中...");
				loading.showToastAlong();
			}
		} else {
			// With no photos the lists are empty, so neither upload pass runs postSaveCar and
			// nothing is sent.
			Toast.makeText(this, "图片未选择", Toast.LENGTH_SHORT).show();
		}
		if(type==1){
			postSavaBit();
		}else{
			postSavaBit1();
			postSavaBit2();
		}
	}

	private boolean ismang(List<String> list) {
		// True when no entry is empty, including for an empty list.
		boolean is = true;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isEmpty()) {
				is = false;
			}
		}

		return is;
	}

	private boolean isonback = true;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may cause this activity to be destroyed, so the target file must outlive
		// it.
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	@Override
	public void onBackPressed() {
		// finish runs before the transition override so the slide animation applies to this exit.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Custom result codes 1 (brand), 2 (area) and 8 (color) are tested before RESULT_OK (-1),
		// so they never clash with the photo cases.
		if (resultCode == 1) {
			optBrand_id = data.getStringExtra("optBrand_id");
			optBrand = data.getStringExtra("optBrand");
			optSerial_id = data.getStringExtra("optSerial_id");
			optSerial = data.getStringExtra("optSerial");
			car_type = data.getStringExtra("car_type");
			car_type_text = data.getStringExtra("car_type_text");
			optCar = data.getStringExtra("optCar");
			optCarName = data.getStringExtra("optCarName");
			memo1 = data.getStringExtra("memo1");
			if (!optCarName.isEmpty()) {
				tv_car.setText(optCarName);// 车型
			} else {
				tv_car.setText(memo1);
			}

		} else if (resultCode == 2) {
			area_prov = data.getStringExtra("area_prov");
			area_prov_id = data.getStringExtra("area_prov_id");
			area_city = data.getStringExtra("area_city");
			area_city_id = data.getStringExtra("area_city_id");
			tv_area.setText(area_prov + area_city);
		} else if (resultCode == 8) {
			tv_color.setText(data.getStringExtra("color_name"));
			color_name = data.getStringExtra("color_name");
			color_id = data.getStringExtra("color_id");
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {// 图库选择的图片数组

			ArrayList<Item> tempFiles = new ArrayList<Item>();// 被选中的照片文件数组
			// 获取选择图片返回数组
			if (data == null) {
				return;
			}
			// Items carry both the MediaStore id, used for thumbnails, and the file path, used for
			// upload.
			tempFiles = data.getParcelableArrayListExtra("fileNames");// 返回的是Item类型
			Log.e("test", "被选中的照片" + tempFiles.toString());

			if (tempFiles == null) {
				return;
			}
			// Removes the add tile first so new thumbnails go before it, then re-appends it below.
			microBmList.remove(addNewPic);// 移除加号
			// All-or-nothing: 8 held plus 3 picked gives 11, which is not below 11, so none are
			// added, while 8 plus 2 adds both.
			if (photoList.size() + tempFiles.size() < LIMIT) {
				for (int i = 0; i < tempFiles.size(); i++) {
					Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), tempFiles.get(i).getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND, null);

					// Thumbnails are turned to match the photo's EXIF orientation.
					int rotate = PictureManageUtil.getCameraPhotoOrientation(tempFiles.get(i).getPhotoPath());
					bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
					microBmList.add(bitmap);
					photoList.add(tempFiles.get(i));// 添加所有相片路径
				}
			} else {
				Toast.makeText(SaleCarActivity.this, "您已选择超过10张图片，最多只可以10张哦，点击已选图片可删除", Toast.LENGTH_SHORT).show();
			}
			microBmList.add(addNewPic);
			imgAdapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {// 调用相机返回的
			Long delayMillis = 0L;
			// Waits 500 ms when the target file is not yet set, otherwise posts with no delay.
			if (mCurrentPhotoFile == null) {
				delayMillis = 500L;
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 9 held plus 1 gives 10, below 11, so the shot is added; 10 held is refused.
					if (photoList.size() + 1 < LIMIT) {
						microBmList.remove(addNewPic);// 移除加号
						Item item = new Item();// 生成Item类对象
						item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
						photoList.add(item);// 添加所有相片路径

						Bitmap bitmap = PictureManageUtil.getCompressBm(mCurrentPhotoFile.getAbsolutePath());
						int rotate = PictureManageUtil.getCameraPhotoOrientation(mCurrentPhotoFile.getAbsolutePath());
						bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
						microBmList.add(bitmap);
						microBmList.add(addNewPic);
						// The adapter refresh goes through the handler message rather than being
						// called directly here.
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();
					} else if (photoList.size() + 1 >= LIMIT) {
						Toast.makeText(SaleCarActivity.this, "您已选择超过10张图片", Toast.LENGTH_SHORT).show();
						return;
					}

				}
			}, delayMillis);

		} else if (resultCode == RESULT_OK && requestCode == PIC_VIEW_CODE) {
			ArrayList<Integer> deleteIndex = new ArrayList<Integer>();
			deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex.size() > 0) {
				// Removes from the last index backwards so earlier removals do not shift later
				// ones, assuming ascending indexes: [1, 3] removes 3, then 1. The int cast selects
				// remove-by-index, and because the add tile is last, the same index fits both
				// lists.
				for (int i = deleteIndex.size() - 1; i >= 0; i--) {
					microBmList.remove((int) deleteIndex.get(i));
					photoList.remove((int) deleteIndex.get(i));
				}
			}

			imgAdapter.notifyDataSetChanged();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Bound to the main thread when the activity is created; message 1 refreshes the gallery.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					imgAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	private String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = "";
		try {
			Log.e("bitmaptoString", "开始");
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, bStream);
			byte[] bytes = bStream.toByteArray();
			// Base64.DEFAULT inserts line breaks into the encoded text.
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
			Log.e("bitmaptoString", "完成");
		} catch (Exception e) {
		}
		// Returns "" if compression fails or the bitmap is null.
		return string;

	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before any action, so it closes even when the camera check
			// fails.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo :
					// The camera path needs mounted external storage because shots go to
					// PHOTO_DIR.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						doTakePhoto(); // 用户点击“拍照”按钮去调用系统相机
					} else {
						Toast.makeText(SaleCarActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.btn_pick_photo :
					doPickPhotoFromGallery(); // 用户点击“从手机相册选择”按钮去手机相册选择
					break;
				default :
					break;
			}

		}

	};

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable edt) {

			// After each change the last character is checked and deleted unless it is an ASCII
			// letter, or it is above 'z' while the text's default-charset byte count differs from
			// its length (as with multi-byte characters). Each deletion fires this method again,
			// so pasting "abc 123" deletes 3, 2, 1 and the space, leaving "abc".
			String text = edt.toString();
			try {
				String last = text.substring(text.length() - 1, text.length());
				int lastChar = last.toCharArray()[0];
				if ((lastChar < 65 || lastChar > 90) && // 大写字母范围（65-90内为大写字母）
						(lastChar < 97 || lastChar > 122) && (lastChar <= 122 || edt.toString().getBytes().length == edt.length())) {
					edt.delete(text.length() - 1, text.length());
				}

			} catch (Exception e) {
				// Empty text makes the substring call throw, which lands here and only prints a
				// stack trace.
				try {
					throw new Exception("登录页面监听密码输入框只能输入数字或者英文出错");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

	};

}
