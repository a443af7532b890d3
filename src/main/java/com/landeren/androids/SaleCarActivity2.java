/*
 * Runs a form screen for putting a used car up for sale, or for editing an existing listing when
 * the launching intent carries a car_sell_id. If it does, onCreate loads that listing and fills
 * the fields and views from it. The row clicks open picker activities or dialogs, and
 * onActivityResult, told apart mostly by result code, writes the choices back into the string
 * fields. Pressing the submit label runs the validation chain and then SavaPic, which uploads
 * every local image as base64 and collects the returned URLs in imgurls. Only when imgurls has as
 * many entries as old_urls does SaveCar post the whole form, and on an "ok" reply the screen
 * closes.
 */
package com.landeren.androids;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.obterio.androids.ChoosePicsActivity;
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
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;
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

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick switch handles every clickable row, the back button, the submit label and the
 * preview image, because the activity registers itself as their listener.
 */
public class SaleCarActivity2 extends Activity implements OnClickListener {
	/**
	 * Each date dialog builds a new WheelMain and keeps it in a field, so the dialog's confirm
	 * button can still read the chosen year and month after the dialog has been built.
	 */
	private WheelMain wheelMain;
	private WheelMain wheelMain2;
	private WheelMain wheelMain3;
	private ImageView btn_back;
	private TextView tv_car, tv_area, tv_data, tv_data02, tv_data03, tv_color,
			tv_yongtu, tv_tezhong;

	boolean isSelDate;

	/**
	 * The brand picker result (result code 1) or the loaded listing fills these fields, and
	 * SaveCar sends them back as they are; while optBrand_id is empty, submission stops at the
	 * first validation check.
	 */
	private String optBrand_id = ""; // 品牌 系列 车型
	private String optBrand = "";
	private String optSerial_id = "";
	private String optSerial = "";
	private String car_type = "";
	private String car_type_text = "";
	private String optCar = "";
	private String optCarName = "";

	/**
	 * Province and city come from the area picker (result code 2) or the loaded listing, and
	 * SaveCar sends the same values under both the car_ and car_card_ keys.
	 */
	private String area_prov = "";
	private String area_prov_id = "";
	private String area_city = "";
	/**
	 * on_year and on_month come from the first date dialog. car_fj_1/car_fj_2 get the year and
	 * month from the ll_09 dialog, and car_fj_3/car_fj_4 from the ll_10 dialog. In this class
	 * car_fj_5 to car_fj_8 are set only by the listing loader.
	 */
	private String area_city_id = "",car_card = "",on_year="",on_month="",car_fj_1="0",car_fj_2="0",car_fj_3="0",car_fj_4="0",car_fj_5 = "",car_fj_6 = "",car_fj_7 = "",car_fj_8 = "";

	/**
	 * Filled from the colour picker result (result code 8); an empty color_id blocks submission.
	 */
	private String color_id = "", color_name = "";

	/**
	 * The ll_06 sheet sets this to "1" for the non-operating choice and "2" for the operating one;
	 * it stays empty until a choice or a loaded listing fills it, and empty blocks submission.
	 */
	private String car_use = "";

 
	/**
	 * The ll_08 sheet sets this to "1" (yes) or "2" (no); it is loaded from, and sent as, the istz
	 * key.
	 */
	private String is_spical="";
	private String chanjiaID = "";
	private String chanjia = "";
	private String memo1 = "";
	private String company = "";
	private String car_send_phone_1="",car_send_phone_2="",qq="";
	private String InfoID = "";
	private String istz   = "";
	private String tz = "";
	private String tz_text = "";
	private String car_bsc_id = "";
	private String car_bsc  = "";
	private String car_xian_id = "";
	private String car_xian  = "";
	private String jxstype = ""; 
	private String car_send_name = ""; // 联系人
	private String car_course  = "";
	private String car_case  = "";
	private String car_note  = "";
	
	private String wx  = ""; 
	
	private String car_check  = "";
	private String car_send_mobile  = ""; // 联系电话
	private String car_send_email  = "";
	/**
	 * These defaults are what SaveCar sends for a new listing; a loaded listing overwrites them
	 * with the server's values.
	 */
	private String membertype  = "1";
	private String car_right  = "0";
	
	private String car_money  = "0"; // 车辆价格
	
	private String address  = "";
	/**
	 * The listing period value, paired with its display text, which reads "one month".
	 */
	private String car_send_limit  = "30"; // 发布车的有效期
	private String car_send_limit_text  = "一个月"; 
	
	private EditText et_name,et_phone,et_price,et_distace,et_weinxin;
	
	private EditText et_remark;
	
	/**
	 * Created the first time SavaPic runs and reused after that; the upload and save callbacks
	 * cancel it on both success and failure.
	 */
	private Loading loading;
	private ImageView iv_up;
	
	private SelectPicPopupWindow menuWindow;
	
	/**
	 * Request codes for the camera and the album picker; onActivityResult pairs them with
	 * RESULT_OK to tell these returns apart from the pickers, which answer with small custom
	 * result codes.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Set before the camera starts. It is written to and read back from the saved instance state,
	 * so the capture path survives if the system recreates this activity while the camera app is
	 * in front.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	/**
	 * Camera captures are written into this directory, and onCreate creates it when it is missing.
	 */
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.photo.choosephotos");
	
	private Gallery gridView;
	
	private Bitmap addNewPic;
	/**
	 * Thumbnails shown by the Gallery, in the same order as photoList, with addNewPic always kept
	 * as the last tile. Every add and remove below first takes the plus tile out and then appends
	 * it again.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	private AddImageGridAdapter imgAdapter;
	/**
	 * Photos chosen in this session that are not yet uploaded; SavaPic moves their paths into
	 * old_urls and then empties this list.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>();// 存放图片的File地址
	/**
	 * The photo-count checks test photoList.size() plus the new count against this value with "<",
	 * so at most 10 real photos are kept.
	 */
	private final int LIMIT = 11;// GridView的Item只能展示10张图片,还有一张是+号的
	
	private final int PIC_VIEW_CODE = 2016;// 圖片預覧
	
	private String car_sell_id;
	private FinalBitmap fb;
	
	/**
	 * Mixes server URLs (starting with "http") with local file paths. SavaPic uploads only the
	 * local paths and passes the URLs through as they are.
	 */
	ArrayList<String> old_urls = new ArrayList<String>();
	
	/**
	 * Each entry is a map with a single "data" key holding a server image URL; SaveCar sends the
	 * whole list under "pic".
	 */
	ArrayList<HashMap<String, Object>> imgurls = new ArrayList<HashMap<String,Object>>();
	
	Gson gson = new Gson();
	/**
	 * String.matches needs the whole string to match, so the phone must be exactly 11 digits: a 1,
	 * then a digit from 3 to 9, then nine more digits. For example, "13812345678" passes, while
	 * "12345678901" fails at its second digit; null or empty returns false.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3-9]\\d{9}";
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path saved in onSaveInstanceState, so a camera result that
		// arrives after recreation can still find the captured file.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		}
		setContentView(R.layout.activity_sale_car2);
		fb = FinalBitmap.create(SaleCarActivity2.this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_up = (ImageView) findViewById(R.id.iv_up);
		
		// The edit mode key: any value other than the empty string makes onCreate fetch that
		// listing below.
		car_sell_id=getIntent().getStringExtra("car_sell_id");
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
		et_name.addTextChangedListener(mTextWatcher);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_remark = (EditText) findViewById(R.id.et_remark);
		et_weinxin = (EditText) findViewById(R.id.et_weinxin);
		
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_yongtu = (TextView) findViewById(R.id.tv_yongtu);
		tv_tezhong = (TextView) findViewById(R.id.tv_tezhong);

		 
		// The camera writes straight into this directory, so it must exist before any capture
		// starts.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}

		gridView = (Gallery) findViewById(R.id.allPic);

		addNewPic = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.add_new_pic);
		// The gallery begins with only the plus tile, so clicking position 0 opens the photo
		// source menu.
		microBmList.add(addNewPic);

		imgAdapter = new AddImageGridAdapter(this, microBmList);
		// The request is asynchronous, so the rest of onCreate carries on and the fields are
		// filled later, when the reply arrives.
		if(!"".equals(car_sell_id)){
			FinalHttp finalHttp=new FinalHttp();
			AjaxParams params=new AjaxParams();
			HashMap<String, String> pHashMap=new HashMap<String, String>();

			pHashMap.put("car_sell_id", car_sell_id);
			pHashMap.put("token", Data.token);
			pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
			Gson gson=new Gson();
			params.put("sJson", gson.toJson(pHashMap));
			finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
			// Expects a JSON reply with code and msg, and on "ok" a data array whose first object
			// holds the listing. A malformed reply or a missing key throws JSONException, which is
			// caught, so none of the fields after that key get set.
			finalHttp.post("https://api1.usedcar.example/SellCar/CarInfo.asmx/LoadCarInfo",params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					System.out.println(t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						String code = jsonObject.getString("code");
						String msg = jsonObject.getString("msg");
						// Any non-empty server message is shown as a toast, whether the code is ok
						// or not.
						if (!"".equals(msg)) {
							Toast.makeText(SaleCarActivity2.this, msg, Toast.LENGTH_SHORT).show();
						}
						if ("ok".equals(code)) {
							
							
							JSONObject jsonObject2=jsonObject.getJSONArray("data").getJSONObject(0);
							
							String picscore=jsonObject2.getString("picscore");
							String carscore=jsonObject2.getString("carscore");
							car_sell_id=jsonObject2.getString("car_sell_id");
							String car_name_id=jsonObject2.getString("car_name_id");
							optBrand_id=jsonObject2.getString("car_brand_id"); 
							optBrand=jsonObject2.getString("car_brand"); 
							chanjiaID = jsonObject2.getString("chanjiaID");
							chanjia = jsonObject2.getString("chanjia");
							optSerial_id = jsonObject2.getString("car_serial_id");
							optSerial = jsonObject2.getString("car_serial");
							memo1 = jsonObject2.getString("memo1");
							optCarName = jsonObject2.getString("carname");
							car_type = jsonObject2.getString("car_type");
							car_type_text = jsonObject2.getString("car_type_text");
							
							String car_pic_1 = jsonObject2.getString("car_pic_1");
							
							on_year=jsonObject2.getString("car_card_year");
							on_month = jsonObject2.getString("car_card_month");
							car_money =  jsonObject2.getString("car_money");
							car_send_limit =  jsonObject2.getString("car_send_limit");
							car_send_limit_text =  jsonObject2.getString("car_send_limit_text");
							membertype =  jsonObject2.getString("membertype");
							 
							jxstype = jsonObject2.getString("jxstype");
							company =  jsonObject2.getString("company");
							address = jsonObject2.getString("address");
							car_send_name = jsonObject2.getString("car_send_name");
							car_send_phone_1 = jsonObject2.getString("car_send_phone_1");
							car_send_phone_2 = jsonObject2.getString("car_send_phone_2");
							qq = jsonObject2.getString("qq");
							wx = jsonObject2.getString("wx");
							car_send_email  =  jsonObject2.getString("car_send_email");
							car_send_mobile  =  jsonObject2.getString("car_send_mobile");
							InfoID = jsonObject2.getString("InfoID");
							is_spical = jsonObject2.getString("istz");
							tz = jsonObject2.getString("tz");
							tz_text = jsonObject2.getString("tz_text");
							car_course = jsonObject2.getString("car_course");
							// These card province/city values are overwritten a few lines below by
							// car_provice and car_city, so the car_ location is the one that ends
							// up in the fields and on screen.
							area_prov_id=jsonObject2.getString("car_card_provice_id");
							area_prov=jsonObject2.getString("car_card_provice"); 
							area_city_id=jsonObject2.getString("car_card_city_id");
							area_city=jsonObject2.getString("car_card_city"); 
							car_card=jsonObject2.getString("car_card");
							color_id=jsonObject2.getString("car_color_id");
							color_name=jsonObject2.getString("car_color");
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
							area_prov = jsonObject2.getString("car_provice");
							area_prov_id =  jsonObject2.getString("car_provice_id");
							area_city =  jsonObject2.getString("car_city");
							area_city_id =  jsonObject2.getString("car_city_id");
							
							// Any car_use other than "1" shows the operating label, including an
							// empty value.
							if(car_use.equals("1")){
								tv_yongtu.setText("非运营");
							}else {
								tv_yongtu.setText("运营");
							}
							
							// Likewise, any istz other than "2" shows as "yes".
							if(is_spical.equals("2")){
								tv_tezhong.setText("否"); 
							}else {
								tv_tezhong.setText("是");
							}
							
							tv_car.setText(optBrand + optSerial + car_type_text);
							tv_area.setText(area_prov + area_city);
							// Shows the date as year-month, for example "2015-6" when the server
							// sends 2015 and 6.
							tv_data.setText(on_year + "-" + on_month);
							tv_data02.setText(car_fj_1 + "-" + car_fj_2);
							tv_data03.setText(car_fj_3 + "-" + car_fj_4);
							et_price.setText(car_money);
							et_distace.setText(car_course);
							et_name.setText(car_send_name);
							et_phone.setText(car_send_mobile);
							et_remark.setText(car_note);
							et_weinxin.setText(wx);
							tv_color.setText(color_name);
							
							// The listing's existing images are server URLs. They go into old_urls
							// so SavaPic later passes them through without uploading them again.
							JSONArray jsonArray= jsonObject2.getJSONArray("pic");
							
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject3=jsonArray.getJSONObject(i);
								String data = jsonObject3.getString("data");
								old_urls.add(data);
							}
							
							// Only the first existing image is shown in iv_up, loaded
							// asynchronously through FinalBitmap.
							if(old_urls.size() > 0){
								fb.display(SaleCarActivity2.this.iv_up, old_urls.get(0));
							}
						}else if ("error".equals(code)) {

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(SaleCarActivity2.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}

			});
		}
		gridView.setAdapter(imgAdapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Because microBmList holds one thumbnail per photoList entry followed by the plus
				// tile, a position equal to photoList.size() is the plus tile. Any lower position
				// opens the preview for that photo.
				if (position == photoList.size()) {
					menuWindow = new SelectPicPopupWindow(
							SaleCarActivity2.this, itemsOnClick);

					// 显示窗口
					menuWindow.showAtLocation(SaleCarActivity2.this
							.findViewById(R.id.uploadPictureLayout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

				} else {// 圖片預覧
					// The preview gets the whole photoList and the tapped index; the indexes it
					// sends back as deleted are applied under PIC_VIEW_CODE.
					Intent pIntent = new Intent(SaleCarActivity2.this,
							ViewPagerDeleteActivity.class);
					pIntent.putParcelableArrayListExtra("files", photoList);
					pIntent.putExtra("currentIndex", position);
					startActivityForResult(pIntent, PIC_VIEW_CODE);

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
		iv_up.setOnClickListener(this);
	}

	
	
	/**
	 * Posts the token and member id and shows any server message in a dialog whose single button
	 * only closes it; the reply code is read but leads to no action.
	 */
	private void GetNewWindowsForSellCar() {

		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		HashMap<String, String> pHashMap=new HashMap<String, String>();

		pHashMap.put("token", Data.token);
		pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));

		Gson gson=new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api1.usedcar.example/SellCar/CarInfo.asmx/GetNewWindowsForSellCar",params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {
						new AlertDialog(SaleCarActivity2.this).builder().setMsg(msg)
						.setNegativeButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
					}

					if ("ok".equals(code)) {
						
					}else if ("error".equals(code)) {

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(SaleCarActivity2.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}

	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before acting, so it is gone before the camera or album
			// screen starts.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera writes to external storage, so capture is offered only while that
				// storage is mounted.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					doTakePhoto();// 用户点击了从照相机获取
				} else {
					Toast.makeText(SaleCarActivity2.this, "没有SD卡", Toast.LENGTH_LONG).show();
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

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// A fresh random file name is made on each capture, so earlier captures in PHOTO_DIR
			// are never overwritten.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 用随机UUID给取得的图片命名
	 * 
	 */
	public String getPhotoFileName() {
		// For example, this gives a name shaped like "<random-uuid>.jpg", and the chance of two
		// names colliding is negligible.
		UUID uuid = UUID.randomUUID();
		return uuid + ".jpg";
	}

	/**
	 * EXTRA_OUTPUT asks the camera app to save the full image at this file URI rather than return
	 * a thumbnail; the result handler then reads the file from mCurrentPhotoFile.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 从相册中取图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// The spinner is shown only as brief feedback: the handler closes it after 1000 ms
			// whether or not the album screen has opened.
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("数据加载中...");
			dialog.setIndeterminate(false);
			dialog.show();
			final Window window = dialog.getWindow();
			final View decor = window.getDecorView();
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 1000);

			// The album activity returns its selection as an Item list under "fileNames", which is
			// handled in the PHOTO_PICKED_WITH_DATA branch.
			final Intent intent = new Intent(this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.ll_01:
			// 车类型 品牌
			 
				Intent toChooseCarBrandActivity2 = new Intent(
						SaleCarActivity2.this, ChooseCarBrandActivity2.class);
				// The brand, area and colour pickers all use request code 1, so onActivityResult
				// tells them apart only by the result code each picker returns.
				startActivityForResult(toChooseCarBrandActivity2, 1);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		 
			break;

		case R.id.ll_03:
			Intent toChooseAreaActivity2 = new Intent(SaleCarActivity2.this,
					ChooseAreaActivity2.class);
			startActivityForResult(toChooseAreaActivity2, 1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
			
			case R.id.ll_02:
				LayoutInflater inflater = LayoutInflater.from(this);
				final View timepickerview = inflater.inflate(R.layout.timepicker,
						null);
				ScreenInfo screenInfo = new ScreenInfo(this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				// The picker starts from the current date unless the shown text is accepted as
				// yyyy-MM-dd. Text shown as year-month, such as "2015-6", leaves the calendar at
				// today.
				String time = tv_data.getText().toString(); 

				Calendar calendar = Calendar.getInstance();
				if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so March is passed to the picker as 2.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year, month, day);

				MyAlertDialog dialog=new MyAlertDialog(SaleCarActivity2.this).builder().setTitle("请选择上牌日期").setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {  
					@Override
					public void onClick(View v) {

					}
				});
				dialog.setPositiveButton("确定", new View.OnClickListener() {  
    
					@Override  
					public void onClick(View v) {    
						// The shown text and the two fields are updated only when the user
						// confirms; cancel leaves both as they were.
						tv_data.setText(wheelMain.getTime());
						on_month=wheelMain.getmouth();
						on_year=wheelMain.getyear();
					}  
				});  
				dialog.show();
				break;
				
			case R.id.ll_09:
				LayoutInflater inflater2 = LayoutInflater.from(this);
				final View timepickerview2 = inflater2.inflate(R.layout.timepicker,
						null);
				ScreenInfo screenInfo2 = new ScreenInfo(this);
				wheelMain2 = new WheelMain(timepickerview2);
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

				 MyAlertDialog dialog2=new MyAlertDialog(SaleCarActivity2.this).builder().setTitle("请选择上牌日期").setView(timepickerview2).setNegativeButton("取消", new View.OnClickListener() {  
						@Override
						public void onClick(View v) {

						}
					});
					dialog2.setPositiveButton("确定", new View.OnClickListener() {  
	    
						@Override  
						public void onClick(View v) {    
							// This dialog writes its year and month into car_fj_1 and car_fj_2
							// rather than into on_year and on_month.
							tv_data02.setText(wheelMain2.getTime());
							car_fj_1 = wheelMain2.getyear();
							car_fj_2 =  wheelMain2.getmouth();
							
						}  
					});  
					dialog2.show();
					break;
					
					case R.id.ll_10:
						LayoutInflater inflater3 = LayoutInflater.from(this);
						final View timepickerview3 = inflater3.inflate(R.layout.timepicker,
								null);
						ScreenInfo screenInfo3 = new ScreenInfo(this);
						wheelMain3 = new WheelMain(timepickerview3);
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

						MyAlertDialog dialog3=new MyAlertDialog(SaleCarActivity2.this).builder().setTitle("请选择上牌日期").setView(timepickerview3).setNegativeButton("取消", new View.OnClickListener() {  
							@Override
							public void onClick(View v) {

							}
						});
						dialog3.setPositiveButton("确定", new View.OnClickListener() {  
		    
							@Override  
							public void onClick(View v) {    
								// This dialog writes its year and month into car_fj_3 and
								// car_fj_4.
								tv_data03.setText(wheelMain3.getTime());
								
								car_fj_3 = wheelMain3.getyear();
								car_fj_4 =  wheelMain3.getmouth();
							}  
						});  
						dialog3.show();
						break;

			case R.id.sure:
				// Checks run in a fixed order, and only the first failing one is reported as a
				// toast. For example, with a brand chosen but no area, the user sees only the area
				// message.
				if("".equals(optBrand_id)){
					Toast.makeText(SaleCarActivity2.this, "车型未选择", Toast.LENGTH_SHORT).show();
				}else if ("".equals(area_prov_id)) {
					Toast.makeText(SaleCarActivity2.this, "上牌地区未选择", Toast.LENGTH_SHORT).show();
				}else if ("".equals(on_year)) {
					Toast.makeText(SaleCarActivity2.this, "上牌时间未选择", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(et_price.getText().toString())) {
					Toast.makeText(SaleCarActivity2.this, "预售价格未填写", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(et_distace.getText().toString())) {
					Toast.makeText(SaleCarActivity2.this, "行驶里程未填写", Toast.LENGTH_SHORT).show();
				}else if ("".equals(color_id)) {
					Toast.makeText(SaleCarActivity2.this, "颜色未选择", Toast.LENGTH_SHORT).show();
				}else if ("".equals(car_use)) {
					Toast.makeText(SaleCarActivity2.this, "购车用途未选择", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(et_name.getText().toString())) {
					Toast.makeText(SaleCarActivity2.this, "联系人未填写", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(et_phone.getText().toString())) {
					Toast.makeText(SaleCarActivity2.this, "联系电话未填写", Toast.LENGTH_SHORT).show();
				}else if(!isMobileNO(et_phone.getText().toString())){

					Toast.makeText(SaleCarActivity2.this, "手机号码有误", Toast.LENGTH_SHORT).show();
				}else if (!(et_phone.getText().toString().startsWith("1") && et_phone.getText().toString().length() ==11)) {
					Toast.makeText(SaleCarActivity2.this, "联系电话格式有误，请检查", Toast.LENGTH_SHORT).show();
				}else {
					// Reached only when all checks pass; SavaPic then uploads the images, and its
					// callbacks call SaveCar.
					SavaPic();
				}

				break;

			case R.id.ll_05:
				// The colour picker returns its choice with result code 8.
				Intent toChooseColorActivity = new Intent(SaleCarActivity2.this, ChooseColorActivity.class);
				startActivityForResult(toChooseColorActivity, 1);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.ll_06: 
				
				// The sheet cannot be dismissed by back or by an outside touch, so the user has to
				// pick one of the two entries.
				new ActionSheetDialog(SaleCarActivity2.this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("非运营", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_yongtu.setText("非运营");
								car_use = "1";

							}
						})
						.addSheetItem("运营", SheetItemColor.Blue,
								new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_yongtu.setText("运营");
								car_use = "2";
							}
						}).show();
				break;
			case R.id.ll_08:
				new ActionSheetDialog(SaleCarActivity2.this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("是", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_tezhong.setText("是");
								is_spical = "1";

							}
						})
						.addSheetItem("否", SheetItemColor.Blue,
								new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_tezhong.setText("否");
								is_spical = "2";
							}
						}).show();
		 
				
				
				break;
			case R.id.iv_up:
				// ChoosePicsActivity receives the current image list and returns an edited one
				// with result code 3, which replaces old_urls.
				Intent intent=new Intent(SaleCarActivity2.this, ChoosePicsActivity.class);
				intent.putStringArrayListExtra("old_urls", old_urls);
				startActivityForResult(intent, 1);
				break;
			default:
				break;
		}
	}

	/**
	 * An instance field, so it is initialised when the activity is constructed, before any click
	 * handler that uses it runs.
	 */
	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Attached only to the contact name field, so it filters each character right after it is
	 * typed.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable edt) {
			String text = edt.toString();
			try {
				// For empty text, such as after the last character is deleted, substring(-1, 0)
				// throws, and the catch below absorbs it, so an empty field is left alone.
				String last = text.substring(text.length() - 1, text.length());
				char[] lastChars = last.toCharArray();
				int lastChar = lastChars[0];
				// 最后输入的字符只保留英文字母和非ASCII字符（如中文）
				if ((lastChar >= 65 && lastChar <= 90) || (lastChar >= 97 && lastChar <= 122)) {

				} else if (lastChar > 122) {
					// A character above 122 is kept only if the text's encoded byte length differs
					// from its character count. For example, a Chinese character takes several
					// bytes in a multibyte charset and stays, while "~" in all-ASCII text has
					// equal counts and is deleted.
					if (edt.toString().getBytes().length == edt.length()) {
						edt.delete(text.length() - 1, text.length());
					}
				} else {
					// Digits, spaces and punctuation below 'A' are removed. Editing the Editable
					// calls afterTextChanged again, and that second call checks the new last
					// character.
					edt.delete(text.length() - 1, text.length());
				}
			} catch (Exception e) {
				// The caught error is only printed as a new exception's stack trace; the text is
				// not changed.
				try {
					throw new Exception("登录页面监听密码输入框只能输入数字或者英文出错");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	};
	/**
	 * Runs on the main thread; message 1 refreshes the gallery after the camera branch has changed
	 * microBmList.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				imgAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	
	private void SavaPic() {
		
		// Local photos are merged into old_urls and photoList is emptied before anything is
		// checked, so after this call the gallery list and old_urls no longer line up by index.
		for (Item item : photoList) {
			old_urls.add(item.getPhotoPath());
		}
		photoList.clear();
		// Stops with a toast when there is no image at all, whether an existing URL or a new
		// photo.
		if(old_urls == null || old_urls.size() == 0){
			Toast.makeText(SaleCarActivity2.this, "请先选择至少一张图片上传!", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Reuses one Loading instance across attempts, and shows nothing while the activity is
		// finishing.
		if (loading != null && !SaleCarActivity2.this.isFinishing()){
			loading.showToastAlong();
		}else if(loading==null && !SaleCarActivity2.this.isFinishing()){
			loading = new Loading(SaleCarActivity2.this, "项目资料上传中...");
			loading.showToastAlong();
		}
		// Cleared so the size count starts again from zero on every submit attempt.
		imgurls.clear();
		for (int i = 0; i < old_urls.size(); i++) {
			
			
			// Existing server URLs are added at once. If every entry is a URL, the loop itself
			// calls SaveCar once, when the last one is added.
			if(old_urls.get(i).startsWith("http")){
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("data",old_urls.get(i));
				imgurls.add(hashMap);
				// SaveCar fires when the number of collected URLs equals old_urls.size(). With 3
				// entries, for example, the third arrival triggers it, whether it comes from this
				// branch or from an upload callback.
				if(imgurls.size() == old_urls.size()){
					SaveCar();
				}	
			}else {
				FinalHttp finalHttp=new FinalHttp();
				AjaxParams params=new AjaxParams();
				HashMap<String, String> pHashMap=new HashMap<String, String>();
				
				// The file is decoded by PictureManageUtil.getCompressBm and encoded as PNG
				// base64, and one request is sent per local image. Entries are added to imgurls as
				// replies arrive, so their order follows the reply order.
				pHashMap.put("base64", bitmaptoString(PictureManageUtil.getCompressBm(old_urls.get(i)))); 
				pHashMap.put("token", Data.token);
				
				
				 
				Gson gson=new Gson();
				params.put("sJson", gson.toJson(pHashMap));
				
				finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
				finalHttp.post("https://api1.usedcar.example/SellCar/CarInfo.asmx/SavaPic",params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						
						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							// Only an "ok" reply with an imgurl counts toward the total; any other
							// code goes through the same failure path as a network error.
							if("ok".equals(code)){
								
								String imgurl = jsonObject.getString("imgurl");
								
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("data",imgurl);
								imgurls.add(hashMap);
								if(imgurls.size() == old_urls.size()){
									SaveCar();
								}
								
							}else {
								// Calling onFailure directly reuses its cleanup: imgurls is
								// cleared, the loading view is closed and the toast is shown.
								onFailure(null, 0, code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(e, 0, t.toString());
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Clearing imgurls here means the count reached by later successful
						// uploads no longer equals old_urls.size(), so SaveCar is not called for
						// this attempt.
						imgurls.clear();
						if (loading != null && !SaleCarActivity2.this.isFinishing()){
							loading.cancel();
						}
						Toast.makeText(SaleCarActivity2.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

				});
			}
			
		}
	}
	
	
	/**
	 * Builds the full listing from the fields and, for price, mileage, contact, remark and WeChat,
	 * from the current edit texts, then posts it as one JSON string under "sJson". The "pic" entry
	 * carries the URLs gathered by SavaPic.
	 */
	private void SaveCar() {

		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		HashMap<String, Object> pHashMap=new HashMap<String, Object>();

		pHashMap.put("token", Data.token);
		pHashMap.put("code", "");
		// The name id and car_card are sent as the constant "1", whatever the loaded listing held
		// for them.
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
		
		// Gson turns the list of maps into a JSON array of objects, each with a "data" URL.
		pHashMap.put("pic", imgurls);
		
		pHashMap.put("car_card_year", on_year);
		pHashMap.put("car_card_month", on_month);
		// Read straight from the edit text, so the price sent is what is shown, not the car_money
		// loaded earlier.
		pHashMap.put("car_money", et_price.getText().toString());
		pHashMap.put("car_send_limit", car_send_limit);
		pHashMap.put("car_send_limit_text", car_send_limit_text);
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
		// The remark text is sent under both car_case and car_note.
		pHashMap.put("car_case", et_remark.getText().toString());
		
		pHashMap.put("car_note", et_remark.getText().toString());
		// An empty id goes with a new listing; the id from the loader goes with an edit of that
		// listing.
		pHashMap.put("car_sell_id", car_sell_id);
		pHashMap.put("wx", et_weinxin.getText().toString());
		
		pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
		
		// The member's own location comes from the app's stored user info, with "" as the default
		// for each missing key.
		pHashMap.put("member_provice_id", MyApplication.Userinfo.getString("member_provice_id", ""));
		pHashMap.put("member_provice", MyApplication.Userinfo.getString("member_provice", ""));
		pHashMap.put("member_city", MyApplication.Userinfo.getString("member_city", ""));
		pHashMap.put("member_city_id", MyApplication.Userinfo.getString("member_city_id", ""));
		pHashMap.put("member_xian_id", MyApplication.Userinfo.getString("member_xian_id", ""));
		pHashMap.put("member_xian", MyApplication.Userinfo.getString("member_xian", ""));
		
		
		
		
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		// The timeout is 30000 ms, which is 30 seconds, and applies to this save request only.
		finalHttp.configTimeout(30000);
		finalHttp.configCharset("UTF-8");
		finalHttp.post("https://api1.usedcar.example/SellCar/CarInfo.asmx/SaveCar",params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {
						Toast.makeText(SaleCarActivity2.this, msg, Toast.LENGTH_SHORT).show();
					}
					if ("ok".equals(code)) {
							
					}else if ("error".equals(code)) {

					}
					
					// The loading view is closed for every parsed reply, but only an "ok" reply
					// closes the screen.
					if (loading != null && !SaleCarActivity2.this.isFinishing()){
						loading.cancel();
					}
					
					if ("ok".equals(code)) {
						SaleCarActivity2.this.onBackPressed();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Clearing imgurls makes the next submit rebuild the image list from old_urls.
				imgurls.clear();
				if (loading != null && !SaleCarActivity2.this.isFinishing()) {
					loading.cancel();
				}
				
				Toast.makeText(SaleCarActivity2.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the restore in onCreate can find the capture target after recreation.
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	@Override
	public void onBackPressed() {
		// finish comes first so the slide animation replaces the default one; super.onBackPressed
		// then finishes an activity that is already finishing.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		// Result codes 1, 2, 3 and 8 are checked first, ahead of any request code, so a picker
		// answering with one of them is handled here whatever request started it. RESULT_OK is -1
		// and never matches them.
		if (resultCode == 1) {
			optBrand_id = data.getStringExtra("optBrand_id"); 
			optBrand = data.getStringExtra("optBrand"); 
			optSerial_id = data.getStringExtra("optSerial_id");
			optSerial = data.getStringExtra("optSerial");
			car_type = data.getStringExtra("car_type");
			car_type_text = data.getStringExtra("car_type_text");
			optCar = data.getStringExtra("optCar");
			optCarName = data.getStringExtra("optCarName"); 

			tv_car.setText(optBrand + optSerial + car_type_text);
		} else if (resultCode == 2) {

			area_prov = data.getStringExtra("area_prov");
			area_prov_id = data.getStringExtra("area_prov_id");
			area_city = data.getStringExtra("area_city");
			area_city_id = data.getStringExtra("area_city_id");
			
			tv_area.setText(area_prov+area_city);
		}else if(requestCode ==1 && resultCode == 3){	
			old_urls=data.getStringArrayListExtra("old_urls");
			if(old_urls.size()>0){
				// The first image is shown from the network if it is a URL, or as a compressed
				// local bitmap if it is a file path.
				if(old_urls.get(0).startsWith("http")){
					fb.display(iv_up, old_urls.get(0));
				}else {
					
					iv_up.setImageDrawable(new BitmapDrawable(PictureManageUtil.getCompressBm(old_urls.get(0))));
					
				}
			
			}
		}else if (resultCode == 8) {
			// The colour picker's name and id are both stored, and an empty id still blocks
			// submission.
			tv_color.setText(data.getStringExtra("color_name"));
			color_name = data.getStringExtra("color_name");
			color_id = data.getStringExtra("color_id");
		}else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			ArrayList<Item> selectdPhotoList = new ArrayList<Item>();
			if (data == null)
				return;
			ArrayList<Item> tempFiles = data
					.getParcelableArrayListExtra("fileNames");
			Log.e("test", "被选中的照片" + tempFiles.toString());
			if (tempFiles == null)
				return;

			// 去除添加图片的item
			microBmList.remove(addNewPic);
			// The whole selection is taken or refused as a batch. For example, 7 kept plus 3 new
			// is 10, below 11, so all are added; 7 plus 4 is 11, so none are added and the toast
			// is shown.
			if (photoList.size() + tempFiles.size() < LIMIT) {
				for (int i = 0; i < tempFiles.size(); i++) {// 注：最大只能选择10个，再算上以上添加过的图片
					// Each thumbnail is a MediaStore micro thumbnail looked up by photo id, then
					// rotated by the file's camera orientation so it shows upright.
					Bitmap miniBitmap = MediaStore.Images.Thumbnails
							.getThumbnail(getContentResolver(), tempFiles.get(i)
									.getPhotoID(),
									MediaStore.Images.Thumbnails.MICRO_KIND, null);
					int degree = PictureManageUtil
							.getCameraPhotoOrientation(tempFiles.get(i)
									.getPhotoPath());
					miniBitmap = PictureManageUtil.rotateBitmap(miniBitmap,
							degree);

					microBmList.add(miniBitmap);// 添以Bitmap显示在GridView中

					photoList.add(tempFiles.get(i));
				}
			} else {
				Toast.makeText(this,
						"您已选择超过10张图片，最多只可以10张哦，点击已选图片可删除", Toast.LENGTH_SHORT)
						.show();
			}
			// The plus tile goes back on the end in both branches, keeping the
			// thumbnails-then-plus order that the click handler depends on.
			microBmList.add(addNewPic);// 添加+号
			imgAdapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {// 照相机程序返回的
			// 启动延迟时间
			Long delay = 0l;
			// The capture path is normally set; when it is null the work waits 500 ms instead of
			// running at once.
			if (mCurrentPhotoFile == null) {
				delay = 500l;// 延时0.5秒
			}

			// The runnable goes through the same handler, and the adapter refresh is sent as
			// message 1 so it runs on the main thread.
			handler.postDelayed(new Runnable() { // 要执行的操作
						public void run() {
							// One camera photo is added only while the total stays at or below 10.
							// For example, with 9 kept, 9 + 1 = 10 < 11 and it is added; with 10
							// kept it is refused.
							if (photoList.size() + 1 < LIMIT) {
								microBmList.remove(addNewPic);

								Item item = new Item();
								item.setPhotoPath(mCurrentPhotoFile
										.getAbsolutePath());

								photoList.add(item);

								// The gallery tile is a compressed and rotated copy of the full
								// capture, while photoList keeps only the file path.
								Bitmap compressBm = PictureManageUtil.getCompressBm(mCurrentPhotoFile
												.getAbsolutePath());
								int degree = PictureManageUtil
										.getCameraPhotoOrientation(mCurrentPhotoFile
												.getAbsolutePath());

								compressBm = PictureManageUtil.rotateBitmap(
										compressBm, degree);

								microBmList.add(compressBm);
								microBmList.add(addNewPic);// 添加+号

								Message msg = handler.obtainMessage(1);
								msg.sendToTarget();
							} else if (photoList.size() + 1 >= LIMIT) {
								Toast.makeText(SaleCarActivity2.this,
										"您已选择超过10张图片", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}, delay);
		} else if(resultCode == RESULT_OK && requestCode == PIC_VIEW_CODE){//圖片預覧返回
			
			
			ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
			if(deleteIndex.size() > 0){
				// Indexes are removed from last to first, so removing a later item does not shift
				// the earlier ones. For example, [1, 3] removes index 3 and then index 1; this
				// works when the preview returns its indexes in ascending order.
				for (int i = deleteIndex.size()-1; i >= 0; i--) {
					// The int cast picks remove(int index) rather than remove(Object); both lists
					// share the same indexes, and the plus tile stays last.
					microBmList.remove((int)deleteIndex.get(i));
					photoList.remove((int)deleteIndex.get(i));
				}
			}
			imgAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将bitmap图片压缩为PNG后转换成base64字符串
	 * 
	 * @param bitmap
	 *            图片
	 * @return base64字符串
	 */
	private String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 90 is ignored and the full image is encoded.
		bitmap.compress(CompressFormat.PNG, 90, bStream);
		byte[] bytes = bStream.toByteArray();
		// Base64.DEFAULT breaks the output into lines, and the string goes inside the JSON request
		// as it is.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

}
