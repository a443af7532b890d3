/*
 * Edits and resubmits a used-vehicle sale listing. It loads an existing listing by the car_sell_id
 * extra and lets the user change vehicle, registration area, dates, color, use, price, mileage and
 * photos. It then uploads the local photos and posts the whole form as one JSON string. Selection
 * screens report back through onActivityResult, which writes the chosen ids and labels into String
 * fields that postSaveCar reads later. Network replies arrive on two callback objects that
 * dispatch on the request URL, and each image upload reports the list index it was for. old_urls
 * is therefore updated in place until every entry is remote and the save request goes out, while
 * photoList and microBmList stay in step with the add tile kept last.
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
import android.graphics.drawable.BitmapDrawable;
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

import net.tsz.afinal.FinalBitmap;

import network.Network;
import network.Network1;
import network.UserInformationCall;
import network.UserInformationCall1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, every form row, the preview image and the
 * submit button; all of them share one onClick that switches on the view id.
 */
public class SaleCarActivity2 extends Activity implements View.OnClickListener {
    private SelectPicPopupWindow menuWindow;
    private ImageView btn_back;
    /**
     * Labels filled either from the loaded listing or from selection screens; tv_data, tv_data02
     * and tv_data03 show the results of the three date pickers.
     */
    private TextView tv_data, tv_data02, tv_data03, bianhao, buycar_souzaiquyu, tv_car, tv_area, tv_color, tv_yongtu, tv_tezhong;
    private EditText et_price, et_distace, et_remark;
    private FinalBitmap fb;
    /**
     * TextViews, not EditTexts; onResume refills them from the stored profile, and et_name also
     * passes through mTextWatcher.
     */
    private TextView et_name, et_weinxin;
    private TextView et_phone;
    private Loading loading;
    private WheelMain wheelMain;
    private WheelMain wheelMain2;
    private WheelMain wheelMain3;
    boolean isSelDate;
    /**
     * Selection state written by onActivityResult, the pickers and handlerCarBuyInfo, and read by
     * postSaveCar. An empty string means not chosen, which the submit checks test for optBrand_id,
     * area_prov_id, on_year, color_id and car_use.
     */
    private String optBrand_id = "";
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
    private String car_name_id = "";
    private String cartypeid = "";
    private String cartypetext = "";
    List<CartypeBean> cartypeBeanList = new ArrayList<>();
    private String on_year = "";
    private String on_month = "";
    /**
     * car_fj_1 and car_fj_2 take year and month from the ll_09 picker, car_fj_3 and car_fj_4 from
     * the ll_10 picker; they stay "0" until a picker or the loaded listing sets them.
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
    private String car_xian_id = "";
    private String car_xian = "";
    private String jxstype = "";
    private String car_send_name = "";
    private String car_course = "";//行驶里程
    private String car_case = "";
    private String car_note = "";//备注
    private String wx = "";//微信号
    private String car_check = "";
    private String car_send_mobile = "";//联系电话
    private String car_send_email = "";
    /**
     * Defaults sent by postSaveCar unless the loaded listing replaces them; car_money is
     * overwritten on load, but the save sends the price field's text instead.
     */
    private String membertype = "1";
    private String car_right = "0";
    private String car_money = "0";//预售价格
    private String address = "";
    private String car_send_limit = "30";
    private String car_send_limit_text = "一个月";

    /*
    选择照片相关
     */
    private final int CAMERA_WITH_DATA = 3023;
    /**
     * The camera, album and viewer branches in onActivityResult also require RESULT_OK (-1), so
     * they never collide with the result codes 1, 2, 3 and 8 used by the selection screens.
     */
    private final int PHOTO_PICKED_WITH_DATA = 3021;
    /**
     * Folder on external storage that receives camera shots; onCreate creates it when it is
     * absent.
     */
    private final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so the path survives if the activity
     * is recreated while the camera is open.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    /**
     * microBmList holds one thumbnail per photoList entry at the same index, followed by addNewPic
     * as the last tile; gallery positions and deletion indexes rely on this alignment.
     */
    private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
    private ArrayList<Item> photoList = new ArrayList<Item>();
    /**
     * Compared as held + added < LIMIT, so at most 10 photos fit.
     */
    private final int LIMIT = 11;// 图片上限
    private Gallery gridView;
    private Bitmap addNewPic;// +图标
    private AddImageGridAdapter imgAdapter;
    private final int PIC_VIEW_CODE = 2016;

    /**
     * Ordered image sources for the listing. Entries starting with http are already on the server
     * and the others are local file paths. Upload replies replace local entries in place by index,
     * and SaveCar is sent once every entry is remote.
     */
    ArrayList<String> old_urls = new ArrayList<>();
    private Network network;
    private Network1 network1;
    private ImageView iv_up;
    /**
     * Replaced in onCreate by the intent extra and again by the loaded listing, then sent back in
     * SaveCar so the server updates that listing.
     */
    private String car_sell_id = "0";

    /**
     * Parses a date label's text when a picker opens.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * List of {"data": url} maps sent as the pic field. postSavaBit and postSavaBit2 rebuild it
     * from scratch on every pass, and it is cleared when an upload or save fails.
     */
    ArrayList<HashMap<String, Object>> imgurls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_car2);
        if (savedInstanceState != null) {
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
        }
        // The callback fields are set by field initializers before onCreate runs, so they are
        // ready when the two Network objects are built here.
        initnetwork();
        fb = FinalBitmap.create(this);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        iv_up = (ImageView) findViewById(R.id.iv_up);
        car_sell_id = getIntent().getStringExtra("car_sell_id");
        LinearLayout ll_01 = (LinearLayout) findViewById(R.id.ll_01);
        LinearLayout ll_03 = (LinearLayout) findViewById(R.id.ll_03);
        LinearLayout ll_02 = (LinearLayout) findViewById(R.id.ll_02);
        LinearLayout ll_05 = (LinearLayout) findViewById(R.id.ll_05);
        LinearLayout ll_06 = (LinearLayout) findViewById(R.id.ll_06);
        LinearLayout ll_08 = (LinearLayout) findViewById(R.id.ll_08);
        LinearLayout ll_09 = (LinearLayout) findViewById(R.id.ll_09);
        LinearLayout ll_10 = (LinearLayout) findViewById(R.id.ll_10);
        LinearLayout lt_souzaiquyu = (LinearLayout) findViewById(R.id.lt_souzaiquyu);
        LinearLayout lianxiren = (LinearLayout) findViewById(R.id.lianxiren);
        LinearLayout lianxiren_phone = (LinearLayout) findViewById(R.id.lianxiren_phone);
        LinearLayout lt_weinxin = (LinearLayout) findViewById(R.id.lt_weinxin);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_data02 = (TextView) findViewById(R.id.tv_data02);
        tv_data03 = (TextView) findViewById(R.id.tv_data03);
        bianhao = (TextView) findViewById(R.id.bianhao);
        buycar_souzaiquyu = (TextView) findViewById(R.id.buycar_souzaiquyu);
        et_price = (EditText) findViewById(R.id.et_price);
        et_distace = (EditText) findViewById(R.id.et_distace);
        et_name = (TextView) findViewById(R.id.et_name);
        // Runs mTextWatcher on every later change to this label, including the setText calls in
        // onResume and handlerCarBuyInfo.
        et_name.addTextChangedListener(mTextWatcher);
        et_phone = (TextView) findViewById(R.id.et_phone);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_weinxin = (TextView) findViewById(R.id.et_weinxin);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_yongtu = (TextView) findViewById(R.id.tv_yongtu);
        tv_tezhong = (TextView) findViewById(R.id.tv_tezhong);

        // The phone can't be typed here; onResume fills it from the profile, and the
        // lianxiren_phone row leads to SetUserActivity.
        et_phone.setEnabled(false);
        if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
        }
        gridView = (Gallery) findViewById(R.id.allPic);
        addNewPic = BitmapFactory.decodeResource(getResources(), R.drawable.add_new_pic);
        // The add tile starts as the only item, so position 0 equals photoList.size() and opens
        // the source picker.
        microBmList.add(addNewPic);

        imgAdapter = new AddImageGridAdapter(SaleCarActivity2.this, microBmList);

        postHint();
        // Unless the extra is the empty string, the existing listing is requested and
        // handlerCarBuyInfo fills the fields and labels from the reply.
        if (!"".equals(car_sell_id)) {
            postCarBuyInfo();
        }


        gridView.setAdapter(imgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // The last position is the add tile, because microBmList ends with addNewPic after
                // one thumbnail per photo. Any earlier position opens the viewer on that photo,
                // and its deletions come back under PIC_VIEW_CODE.
                if (position == photoList.size()) {
                    menuWindow = new SelectPicPopupWindow(SaleCarActivity2.this, itemsOnClick);
                    menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    Intent intent = new Intent(SaleCarActivity2.this, ViewPagerDeleteActivity.class);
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
        lt_souzaiquyu.setOnClickListener(this);
        lianxiren.setOnClickListener(this);
        lianxiren_phone.setOnClickListener(this);
        lt_weinxin.setOnClickListener(this);
        sure.setOnClickListener(this);
        iv_up.setOnClickListener(this);
    }

    /**
     * Network reports form and list requests to userInformationCall; Network1 carries photo
     * uploads and passes an index through to userInformationCall1.
     */
    private void initnetwork() {
        network = new Network(SaleCarActivity2.this, userInformationCall);
        network1 = new Network1(SaleCarActivity2.this, userInformationCall1);
    }

    /**
     * Every request has the same shape: one form parameter sJson holding a Gson-encoded map, here
     * the token and the member_id from the stored profile.
     */
    private void postHint() {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> pHashMap = new HashMap<>();
        pHashMap.put("token", Data.token);
        pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
        params.put("sJson", new Gson().toJson(pHashMap));
        network.LoadNetwork(params, "https://api.usedtruck.example/SellCar/CarInfo.asmx/GetNewWindowsForSellCar");
    }

    /**
     * Loads the listing named by car_sell_id; onSuccess routes the reply to handlerCarBuyInfo by
     * matching this exact URL string.
     */
    private void postCarBuyInfo() {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> pHashMap = new HashMap<>();
        pHashMap.put("car_sell_id", car_sell_id);
        pHashMap.put("token", Data.token);
        pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
        params.put("sJson", new Gson().toJson(pHashMap));
        network.LoadNetwork(params, "https://api.usedtruck.example/SellCar/CarInfo.asmx/LoadCarInfo");
    }

    /**
     * handlerCarTypeList receives the reply and opens the type sheet. The path's lowercase
     * spelling here is the one the callback compares against.
     */
    private void postCarTypeList() {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> pHashMap = new HashMap<>();
        pHashMap.put("token", Data.token);
        params.put("sJson", new Gson().toJson(pHashMap));
        network.LoadNetwork(params, "https://api.usedtruck.example/SellCar/carinfo.asmx/GetCarTypeList");
    }

    /**
     * Sequential upload pass, used when type is 1. It walks old_urls from the start, copies remote
     * entries into imgurls, uploads only the first local entry and stops. The upload reply writes
     * the returned URL into that index and calls this again, so each pass gets one entry further.
     * Example: [http a, local b, http c] uploads b at index 1; the next pass sees three remote
     * entries, imgurls reaches size 3 at c and postSaveCar runs. An empty old_urls never reaches
     * postSaveCar.
     */
    private void postSavaBit() {
        imgurls.clear();
        for (int i = 0; i < old_urls.size(); i++) {
            if (old_urls.get(i).startsWith("http")) {
                HashMap<String, Object> hashMap = new HashMap<>();
                Log.e("jsonObject1", String.valueOf(old_urls.get(i)));
                hashMap.put("data", old_urls.get(i));
                imgurls.add(hashMap);
                // True only at the last element, and only when no local entry came before it, so a
                // pass sends SaveCar at most once.
                if (imgurls.size() == old_urls.size()) {
                    postSaveCar();
                }
            } else {
                int finalI = i;
                HashMap<String, String> params = new HashMap<>();
                HashMap<String, String> pHashMap = new HashMap<>();
                // PictureManageUtil compresses the local path, the result is PNG-encoded and then
                // Base64-encoded into the request, and the index travels along so the reply
                // replaces the right entry.
                pHashMap.put("base64", bitmaptoString(PictureManageUtil.getCompressBm(old_urls.get(i))));
                pHashMap.put("token", Data.token);
                params.put("sJson", new Gson().toJson(pHashMap));
                network1.LoadNetwork(params, "https://api.usedtruck.example/SellCar/CarInfo.asmx/SavaPic", finalI);
                break;
            }

        }
    }

    /**
     * Parallel variant, used when type is not 1. It starts one upload per local entry at once,
     * each tagged with its own index; it skips remote entries and never posts SaveCar itself.
     */
    private void postSavaBit1() {
        for (int i = 0; i < old_urls.size(); i++) {
            if (!old_urls.get(i).startsWith("http")) {
                HashMap<String, String> params = new HashMap<>();
                HashMap<String, String> pHashMap = new HashMap<>();
                pHashMap.put("base64", bitmaptoString(PictureManageUtil.getCompressBm(old_urls.get(i))));
                pHashMap.put("token", Data.token);
                params.put("sJson", new Gson().toJson(pHashMap));
                network1.LoadNetwork(params, "https://api.usedtruck.example/SellCar/CarInfo.asmx/SavaPic", i);
            }
        }
    }

    /**
     * Collects the remote entries and posts SaveCar only when every entry is remote. It runs right
     * after postSavaBit1 and again after each upload reply, so the reply that turns the last local
     * entry remote triggers the save. Example with two local paths: the first call finds 0 of 2,
     * the first reply gives 1 of 2, and the second gives 2 of 2, sending SaveCar. Replies may
     * arrive in either order since each carries its index.
     */
    private void postSavaBit2() {
        imgurls.clear();
        for (int i = 0; i < old_urls.size(); i++) {
            if (old_urls.get(i).startsWith("http")) {
                HashMap<String, Object> hashMap = new HashMap<>();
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
     * Builds the save request from the selection fields and from the views at send time. Price,
     * mileage, contact name, mobile, remark and WeChat id are read from their views rather than
     * from fields loaded earlier. The vehicle location comes from the stored profile region, and
     * pic holds imgurls, which Gson writes as a nested array of objects inside sJson.
     */
    private void postSaveCar() {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> pHashMap = new HashMap<>();
        pHashMap.put("cartypeid", cartypeid);
        pHashMap.put("cartypetext", cartypetext);
        pHashMap.put("token", Data.token);
        pHashMap.put("code", "");
        pHashMap.put("car_name_id", optCar);
        pHashMap.put("car_brand_id", optBrand_id);
        pHashMap.put("car_brand", optBrand);
        pHashMap.put("chanjiaID", chanjiaID);
        pHashMap.put("chanjia", chanjia);
        pHashMap.put("car_serial_id", optSerial_id);
        pHashMap.put("car_serial", optSerial);
        // Takes writename, which onActivityResult sets from the memo1 extra and handlerCarBuyInfo
        // sets from the listing's writename.
        pHashMap.put("memo1", writename);
        pHashMap.put("carname", optCarName);
        pHashMap.put("car_type", car_type);
        pHashMap.put("car_type_text", car_type_text);
        pHashMap.put("pic", imgurls);
        pHashMap.put("car_card_year", on_year);//上牌时间
        pHashMap.put("car_card_month", on_month);//上牌时间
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
        // Carries is_spical, which the ll_08 sheet sets to "1" or "2"; the istz field is not what
        // is sent.
        pHashMap.put("istz", is_spical);
        pHashMap.put("tz", tz);
        pHashMap.put("tz_text", tz_text);
        pHashMap.put("car_course", et_distace.getText().toString());
        pHashMap.put("car_card_provice_id", area_prov_id);
        pHashMap.put("car_card_provice", area_prov);
        pHashMap.put("car_card_city", area_city);
        pHashMap.put("car_card_city_id", area_city_id);
        // Sent as "1" whatever car_card held in the loaded listing.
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
        // The same remark text goes into both car_case and car_note.
        pHashMap.put("car_case", et_remark.getText().toString());
        pHashMap.put("car_note", et_remark.getText().toString());
        pHashMap.put("wx", et_weinxin.getText().toString());
        pHashMap.put("car_sell_id", car_sell_id);
        pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));

        pHashMap.put("member_provice_id", MyApplication.Userinfo.getString("member_provice_id", ""));
        pHashMap.put("member_provice", MyApplication.Userinfo.getString("member_provice", ""));
        pHashMap.put("member_city", MyApplication.Userinfo.getString("member_city", ""));
        pHashMap.put("member_city_id", MyApplication.Userinfo.getString("member_city_id", ""));
        pHashMap.put("member_xian_id", MyApplication.Userinfo.getString("member_xian_id", ""));
        pHashMap.put("member_xian", MyApplication.Userinfo.getString("member_xian", ""));

        params.put("sJson", new Gson().toJson(pHashMap));
        network.LoadNetwork(params, "https://api.usedtruck.example/SellCar/CarInfo.asmx/SaveCar");
    }

    /**
     * Appends to cartypeBeanList, which the ll_01 click clears before requesting, so repeated taps
     * don't stack duplicates. A missing key or array stops parsing, and then the sheet is not
     * shown.
     */
    private void handlerCarTypeList(JSONObject response) {
        try {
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

    /**
     * Fills the state fields from the first element of the data array. getString throws on a
     * missing key, so parsing stops there: fields read earlier keep their new values, while later
     * fields and every label keep their old ones, and the error is only printed.
     */
    private void handlerCarBuyInfo(JSONObject response) {

        try {
            JSONObject jsonObject2 = response.getJSONArray("data").getJSONObject(0);

            // These reads store nothing but still require the keys to exist, since a missing one
            // ends parsing here.
            jsonObject2.getString("picscore");
            jsonObject2.getString("carscore");
            car_sell_id = jsonObject2.getString("car_sell_id");
            car_name_id = jsonObject2.getString("car_name_id");
            optCar = jsonObject2.getString("car_name_id");
            optBrand_id = jsonObject2.getString("car_brand_id");
            optBrand = jsonObject2.getString("car_brand");
            chanjiaID = jsonObject2.getString("chanjiaID");
            chanjia = jsonObject2.getString("chanjia");
            optSerial_id = jsonObject2.getString("car_serial_id");
            optSerial = jsonObject2.getString("car_serial");
            memo1 = jsonObject2.getString("memo1");
            writename = jsonObject2.getString("writename");
            optCarName = jsonObject2.getString("carname");
            car_type = jsonObject2.getString("car_type");
            car_type_text = jsonObject2.getString("car_type_text");
            jsonObject2.getString("car_pic_1");
            on_year = jsonObject2.getString("car_card_year");//上牌时间
            on_month = jsonObject2.getString("car_card_month");//上牌时间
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

            Log.e("car_use", car_use);
            // Any value other than "2" shows the 代步 label, an empty car_use included, while
            // car_use itself stays as loaded.
            if (car_use.equals("2")) {
                tv_yongtu.setText("商用");
            } else {
                tv_yongtu.setText("代步");
            }
            // Only "1" and "2" change the label; any other value leaves it as it was.
            if (is_spical.equals("1")) {
                tv_tezhong.setText("是");
            } else if (is_spical.equals("2")) {
                tv_tezhong.setText("否");
            }

            // Falls back to memo1 when the listing has no car name; onActivityResult applies the
            // same rule.
            if (!optCarName.isEmpty()) {
                tv_car.setText(optCarName);
            } else {
                tv_car.setText(memo1);
            }
            // The location label comes from the profile, not the listing, matching the region
            // postSaveCar sends.
            buycar_souzaiquyu.setText(MyApplication.Userinfo.getString("member_provice", "") + MyApplication.Userinfo.getString("member_city", ""));

            bianhao.setText(car_sell_id);
            tv_area.setText(area_prov + area_city);
            // Shows year and month joined by a hyphen; the ll_02 picker parses this text only if
            // JudgeDate accepts it as yyyy-MM-dd.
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

            // Rebuilds old_urls from the data values of the pic array; only the first image shows,
            // in iv_up, and ChoosePicsActivity edits the full list.
            JSONArray jsonArray = jsonObject2.getJSONArray("pic");
            old_urls.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                String data = jsonArray.getJSONObject(i).getString("data");
                old_urls.add(data);
            }
            if (old_urls.size() > 0) {
                fb.display(iv_up, old_urls.get(0));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Handles both success and failure of the save. It shows the server msg, hides the loading
     * indicator unless the activity is finishing, and leaves the screen only when code is "ok".
     * isonback turns off after the first exit, so a second ok reply doesn't call onBackPressed
     * again.
     */
    private void handlerSaveCar(JSONObject response) {
        String msg = response.optString("msg");
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        if (loading != null && !SaleCarActivity2.this.isFinishing()) {
            loading.cancel();
        }
        if (isonback && "ok".equals(response.optString("code"))) {
            isonback = false;
            onBackPressed();
        }
    }


    /**
     * Encodes the bitmap as PNG, where the quality 90 has no effect since PNG is lossless, then as
     * Base64.DEFAULT, which adds line breaks. Any exception, such as a null bitmap, yields the
     * empty string, and that string is what the request carries.
     */
    private String bitmaptoString(Bitmap bitmap) {
        String string = "";
        try {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bStream);
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return string;
    }

    //水平(底部)弹出框样式
    public void bottom_popup(final List<CartypeBean> names) {
        // Builds one sheet item per car type. Each listener captures its own index, stores that
        // type's id and text and opens ChooseCarBrandActivity2 with the id as parentid;
        // onActivityResult treats result code 1 as the vehicle choice.
        ActionSheetDialog dialog = new ActionSheetDialog(SaleCarActivity2.this).builder();
        // The back key can't close the sheet, but a tap outside it can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        for (int i = 0; i < names.size(); i++) {
            final int finalI1 = i;
            dialog.addSheetItem(names.get(i).getCarTypeText(), ActionSheetDialog.SheetItemColor.Black,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            cartypeid = names.get(finalI1).getCarTypeID();
                            cartypetext = names.get(finalI1).getCarTypeText();
                            Intent toChooseCarBrandActivity2 = new Intent(SaleCarActivity2.this, ChooseCarBrandActivity2.class);
                            toChooseCarBrandActivity2.putExtra("parentid", names.get(finalI1).getCarTypeID());
                            startActivityForResult(toChooseCarBrandActivity2, 1);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Routes Network replies by the request URL that comes back as id; a URL must match its post
     * method character for character, or its reply falls through every branch.
     */
    UserInformationCall userInformationCall = new UserInformationCall() {

        @Override
        public void onSuccess(JSONObject response, String id) {
            if (id.equals("https://api.usedtruck.example/SellCar/CarInfo.asmx/GetNewWindowsForSellCar")) {

            } else if (id.equals("https://api.usedtruck.example/SellCar/CarInfo.asmx/LoadCarInfo")) {
                handlerCarBuyInfo(response);
            } else if (id.equals("https://api.usedtruck.example/SellCar/carinfo.asmx/GetCarTypeList")) {
                handlerCarTypeList(response);
            } else if (id.equals("https://api.usedtruck.example/SellCar/CarInfo.asmx/SaveCar")) {
                handlerSaveCar(response);
            }
        }

        @Override
        public void onFailure(JSONObject response, String id) {
            // A failed save still goes through handlerSaveCar, so the indicator closes and the
            // message shows; other failures only show msg.
            if (id.equals("https://api.usedtruck.example/SellCar/CarInfo.asmx/SaveCar")) {
                handlerSaveCar(response);
            } else {
                String msg = response.optString("msg");
                if (msg != null) {
                    Toast.makeText(SaleCarActivity2.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onException(String id) {
            // Cleans up only after a failed save by clearing imgurls and hiding the indicator;
            // other ids do nothing here.
            if (id.equals("https://api.usedtruck.example/SellCar/CarInfo.asmx/SaveCar")) {
                imgurls.clear();

                if (loading != null && !SaleCarActivity2.this.isFinishing()) {

                    loading.cancel();
                }
            }
        }
    };

    UserInformationCall1 userInformationCall1 = new UserInformationCall1() {

        @Override
        public void onSuccess(JSONObject response, String id, int index) {
            // index is the old_urls position the upload was sent for. The returned path gets the
            // image host prefix, so the next pass counts it as remote, and type picks the
            // sequential or the all-at-once continuation.
            if (id.equals("https://api.usedtruck.example/SellCar/CarInfo.asmx/SavaPic")) {
                try {
                    String imgurl = response.getString("imgurl");
                    Log.e("jsonObject1", "imgurl:" + imgurl);
                    old_urls.set(index, "http://pic.usedtruck.example" + imgurl);
                    if (type ==1){
                        postSavaBit();
                    }else {
                        postSavaBit2();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id.equals("https://api.usedtruck.example/SellCar/CarInfo.asmx/LoadCarInfo")) {

            }
        }

        @Override
        public void onFailure(JSONObject response, String id) {
            // After a failed upload, imgurls is cleared, the indicator hidden and msg shown, and
            // no further pass runs. Entries already replaced by remote URLs stay in old_urls, so
            // the next submit uploads only those still local.
            if (id.equals("https://api.usedtruck.example/SellCar/CarInfo.asmx/SavaPic")) {
                imgurls.clear();
                if (loading != null && !SaleCarActivity2.this.isFinishing()) {
                    loading.cancel();
                }
            }
            String msg = response.optString("msg");
            if (msg != null) {
                Toast.makeText(SaleCarActivity2.this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onException(String id) {
            // An upload exception gets the same cleanup as a failure, but no pass continues and no
            // toast shows.
            if (id.equals("https://api.usedtruck.example/SellCar/CarInfo.asmx/SavaPic")) {
                imgurls.clear();

                if (loading != null && !SaleCarActivity2.this.isFinishing()) {

                    loading.cancel();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // Runs after onCreate and on each return from another screen, SetUserActivity included, so
        // the contact and location labels follow the stored profile. It overwrites what
        // handlerCarBuyInfo set if that reply came first, and setting et_name runs mTextWatcher on
        // the profile name.
        Log.e("onSuccess", "onRestart");
        buycar_souzaiquyu.setText(MyApplication.Userinfo.getString("member_provice", "") + MyApplication.Userinfo.getString("member_city", ""));
        et_name.setText(MyApplication.Userinfo.getString("member_name", ""));
        car_send_name = MyApplication.Userinfo.getString("member_name", "");
        et_phone.setText(MyApplication.Userinfo.getString("member_mobile", ""));
        et_weinxin.setText(MyApplication.Userinfo.getString("member_wx", ""));
        super.onResume();
    }

    /*
选择照片
 */
    protected void doTakePhoto() {
        // Storage and camera permissions are both needed before launching. Otherwise request code
        // 20 asks for them and returns, so the user has to tap again after granting.
        if (ContextCompat.checkSelfPermission(SaleCarActivity2.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(SaleCarActivity2.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) {

            try {
                // Each shot gets a fresh UUID name, and the camera branch of onActivityResult
                // reads this same field.
                mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 用随机UUID给取得的图片命名
                Intent intent = getTakePickIntent(mCurrentPhotoFile);
                startActivityForResult(intent, CAMERA_WITH_DATA);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
            }
        } else {
            ActivityCompat.requestPermissions(SaleCarActivity2.this,
                    perms, 20);
        }
    }

    private boolean islacksOfPermission(String permission) {
        // 检测是否缺少权限
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks every entry of perms instead of reading grantResults; one still denied shows
        // the toast.
        if (requestCode == 20) {
            boolean is = true;
            for (int i = 0; i < perms.length; i++) {
                if (islacksOfPermission(perms[i])) {
                    is = false;
                }
            }
            if (is == false) {
                Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,};

    public String getPhotoFileName() {
        UUID uuid = UUID.randomUUID();
        return uuid + ".jpg";
    }

    public Intent getTakePickIntent(File f) {
        // Registers the target path in MediaStore and passes its content URI to the camera as
        // EXTRA_OUTPUT, so the picture is written to f.
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    protected void doPickPhotoFromGallery() {
        try {
            // The spinner closes itself after one second, independent of the album screen, whose
            // reply comes back under PHOTO_PICKED_WITH_DATA with the chosen items in fileNames.
            final ProgressDialog dialog = new ProgressDialog(SaleCarActivity2.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("数据加载中...");

            dialog.setIndeterminate(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.getDecorView();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // 结束Dialog：直接关闭
                    dialog.dismiss();
                }
            }, 1000);

            Intent intent = new Intent(this,
                    PhotoAlbumActivity.class);
            startActivityForResult(intent,
                    PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismissed first so the popup doesn't remain over the camera or album screen.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Camera output goes to external storage, so capture is offered only while it
                    // is mounted.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        doTakePhoto();
                    } else {
                        Toast.makeText(SaleCarActivity2.this, "没有SD卡", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case R.id.btn_pick_photo:
                    doPickPhotoFromGallery();// 从相册中去获取
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();

                break;
            case R.id.ll_01:
                // Cleared before the request because handlerCarTypeList appends to it.
                cartypeBeanList.clear();
                postCarTypeList();
                break;
            case R.id.ll_02:
                LayoutInflater inflater1 = LayoutInflater.from(SaleCarActivity2.this);
                final View timepickerview1 = inflater1.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo1 = new ScreenInfo(SaleCarActivity2.this);
                wheelMain = new WheelMain(timepickerview1);
                wheelMain.screenheight = screenInfo1.getHeight();
                // Seeds the wheel from the label only when JudgeDate accepts it as yyyy-MM-dd;
                // otherwise the wheel starts at the current date.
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
                int month1 = calendar1.get(Calendar.MONTH);
                int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
                wheelMain.initDateTimePicker(year1, month1, day1);
                MyAlertDialog myAlertDialog = new MyAlertDialog(this).builder().setTitle("请选择上牌日期")
                        .setView(timepickerview1)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Confirming copies the wheel's year and month into on_year and
                            // on_month, which the submit check and postSaveCar use; an exception
                            // leaves them unchanged.
                            tv_data.setText(wheelMain.getTime());
                            on_month = wheelMain.getmouth();
                            on_year = wheelMain.getyear();

                        } catch (Exception ex) {

                        }
                    }
                });
                myAlertDialog.show();
                break;
            case R.id.ll_03:
                // The area screen's reply is handled under result code 2. The selection screens
                // share request code 1, and onActivityResult tells them apart by result code.
                Intent toChooseAreaActivity2 = new Intent(SaleCarActivity2.this, ChooseAreaActivity2.class);
                startActivityForResult(toChooseAreaActivity2, 1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.sure:
                // Checks run in order, and only the first one that fails is reported. The phone
                // must start with 1 and be exactly 11 characters: 11 characters beginning with 1
                // pass, while 10 characters or a leading 0 fail. Passing every check starts the
                // upload and save.
                if ("".equals(optBrand_id)) {
                    Toast.makeText(SaleCarActivity2.this, "车型未选择", Toast.LENGTH_SHORT).show();
                } else if ("".equals(area_prov_id)) {
                    Toast.makeText(SaleCarActivity2.this, "上牌地区未选择", Toast.LENGTH_SHORT).show();
                } else if ("".equals(on_year)) {
                    Toast.makeText(SaleCarActivity2.this, "上牌时间未选择", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_price.getText().toString())) {
                    Toast.makeText(SaleCarActivity2.this, "预售价格未填写", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_distace.getText().toString())) {
                    Toast.makeText(SaleCarActivity2.this, "行驶里程未填写", Toast.LENGTH_SHORT).show();
                } else if ("".equals(color_id)) {
                    Toast.makeText(SaleCarActivity2.this, "颜色未选择", Toast.LENGTH_SHORT).show();
                } else if ("".equals(car_use)) {
                    Toast.makeText(SaleCarActivity2.this, "购车用途未选择", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Toast.makeText(SaleCarActivity2.this, "联系人未填写", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(SaleCarActivity2.this, "联系电话未填写", Toast.LENGTH_SHORT).show();
                } else if (!et_phone.getText().toString().startsWith("1") || !(et_phone.getText().toString().length() == 11)) {
                    Toast.makeText(SaleCarActivity2.this, "联系电话格式有误，请检查", Toast.LENGTH_SHORT).show();
                } else {
                    SavaPic();
                }

                break;
            case R.id.ll_05:
                Intent toChooseColorActivity = new Intent(SaleCarActivity2.this, ChooseColorActivity.class);
                startActivityForResult(toChooseColorActivity, 1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.ll_06:
                // Maps 代步 to car_use "1" and 商用 to "2"; the sheet can't be closed by the back key
                // or an outside tap.
                new ActionSheetDialog(SaleCarActivity2.this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("代步", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_yongtu.setText("代步");
                                        car_use = "1";
                                    }
                                })
                        .addSheetItem("商用", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_yongtu.setText("商用");
                                        car_use = "2";
                                    }
                                }).show();
                break;
            case R.id.lt_souzaiquyu:
                // Opens the profile editor only when no location is known; once one is set, the
                // row does nothing.
                if (TextUtils.isEmpty(buycar_souzaiquyu.getText().toString().trim())) {
                    Intent SetUserit = new Intent(SaleCarActivity2.this, SetUserActivity.class);
                    startActivity(SetUserit);
                }
                break;
            case R.id.lianxiren:
                // car_send_name comes from the profile name in onResume.
                if (TextUtils.isEmpty(car_send_name)) {
                    Intent SetUserit = new Intent(SaleCarActivity2.this, SetUserActivity.class);
                    startActivity(SetUserit);
                }
                break;
            case R.id.lianxiren_phone:
                // car_send_mobile is set only by handlerCarBuyInfo, so until the listing loads
                // this row opens the profile editor.
                if (TextUtils.isEmpty(car_send_mobile)) {
                    Intent SetUserit = new Intent(SaleCarActivity2.this, SetUserActivity.class);
                    startActivity(SetUserit);
                }
                break;
            case R.id.ll_08:
                // Sets is_spical to "1" or "2"; postSaveCar sends it under istz.
                new ActionSheetDialog(SaleCarActivity2.this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("是", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_tezhong.setText("是");
                                        is_spical = "1";
                                    }
                                })
                        .addSheetItem("否", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_tezhong.setText("否");
                                        is_spical = "2";
                                    }
                                }).show();
                break;
            case R.id.ll_09:

                LayoutInflater inflater11 = LayoutInflater.from(SaleCarActivity2.this);
                final View timepickerview11 = inflater11.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo11 = new ScreenInfo(SaleCarActivity2.this);
                wheelMain2 = new WheelMain(timepickerview11);
                wheelMain2.screenheight = screenInfo11.getHeight();
                // Second picker: confirming writes year into car_fj_1, month into car_fj_2 and the
                // wheel's time into tv_data02.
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
                MyAlertDialog myAlertDialog1 = new MyAlertDialog(this).builder().setTitle("请选择上牌日期")
                        .setView(timepickerview11)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                myAlertDialog1.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            tv_data02.setText(wheelMain2.getTime());
                            car_fj_1 = wheelMain2.getyear();
                            car_fj_2 = wheelMain2.getmouth();
                        } catch (Exception ex) {

                        }
                    }
                });
                myAlertDialog1.show();
                break;
            case R.id.ll_10:

                LayoutInflater inflater111 = LayoutInflater.from(SaleCarActivity2.this);
                final View timepickerview111 = inflater111.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo111 = new ScreenInfo(SaleCarActivity2.this);
                wheelMain3 = new WheelMain(timepickerview111);
                wheelMain3.screenheight = screenInfo111.getHeight();
                // Third picker: confirming writes year into car_fj_3, month into car_fj_4 and the
                // wheel's time into tv_data03.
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
                MyAlertDialog myAlertDialog11 = new MyAlertDialog(this).builder().setTitle("请选择上牌日期")
                        .setView(timepickerview111)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                myAlertDialog11.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tv_data03.setText(wheelMain3.getTime());
                            car_fj_3 = wheelMain3.getyear();
                            car_fj_4 = wheelMain3.getmouth();
                        } catch (Exception ex) {
                        }
                    }
                });
                myAlertDialog11.show();
                break;
            case R.id.lt_weinxin:
                // Unlike the other contact rows, this one opens the profile editor on every tap.
                Intent SetUserit = new Intent(SaleCarActivity2.this, SetUserActivity.class);
                startActivity(SetUserit);
                break;
            case R.id.iv_up:
                // Passes the whole image list; the reply under result code 3 replaces old_urls.
                Intent intent = new Intent(SaleCarActivity2.this, ChoosePicsActivity.class);
                intent.putStringArrayListExtra("old_urls", old_urls);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 上传图片并保存车源信息
     */
    private void SavaPic() {

        // Merges camera and album picks into old_urls as local paths and empties photoList, so a
        // later submit doesn't add them twice; the thumbnail strip keeps its items.
        for (Item item : photoList) {
            old_urls.add(item.getPhotoPath());
        }
        photoList.clear();
// 显示一个圆形进度条
        if (old_urls.size() > 0) {
            // Loading is built once and reused on later submits.
            if (loading != null && !SaleCarActivity2.this.isFinishing()) {
                loading.showToastAlong();
            } else if (loading == null && !SaleCarActivity2.this.isFinishing()) {
                loading = new Loading(SaleCarActivity2.this, "项目资料上传中...");
                loading.showToastAlong();
            }
        } else {
            Toast.makeText(SaleCarActivity2.this, "图片未选择", Toast.LENGTH_SHORT).show();
        }
        // type picks the strategy: 1 uploads one local image per round trip, and any other value,
        // such as the default 2, uploads them all at once.
        if (type == 1){
            postSavaBit();
        }else {
            postSavaBit1();
            postSavaBit2();
        }

    }

    /**
     * Cleared after the first successful save leads back, so later replies don't navigate again.
     */
    boolean isonback = true;
    private int type = 2;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the camera target path back under this same key.
        outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
    }

    @Override
    public void onBackPressed() {
        // The transition is set after finish so it applies to this exit.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes choose the branch before request codes: 1 is the vehicle choice, 2 the
        // area, 3 with request 1 the edited image list and 8 the color, while the RESULT_OK
        // branches handle album, camera and viewer replies. Codes 1, 2 and 8 are accepted from any
        // request.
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
            // writename also takes the memo1 extra, and postSaveCar sends it under memo1.
            writename = data.getStringExtra("memo1");
            if (!optCarName.isEmpty()) {
                tv_car.setText(optCarName);
            } else {
                tv_car.setText(memo1);
            }
        } else if (resultCode == 2) {
            area_prov = data.getStringExtra("area_prov");
            area_prov_id = data.getStringExtra("area_prov_id");
            area_city = data.getStringExtra("area_city");
            area_city_id = data.getStringExtra("area_city_id");
            tv_area.setText(area_prov + area_city);
        } else if (requestCode == 1 && resultCode == 3) {
            old_urls.clear();
            // The list becomes the one ChoosePicsActivity returned. The preview shows its first
            // entry, loaded through FinalBitmap when remote and decoded from the path when local.
            old_urls = data.getStringArrayListExtra("old_urls");
            if (old_urls.size() > 0) {
                if (old_urls.get(0).startsWith("http")) {
                    fb.display(iv_up, old_urls.get(0));
                } else {
                    iv_up.setImageDrawable(new BitmapDrawable(PictureManageUtil.getCompressBm(old_urls.get(0))));
                }
            }
        } else if (resultCode == 8) {
            tv_color.setText(data.getStringExtra("color_name"));
            color_name = data.getStringExtra("color_name");
            color_id = data.getStringExtra("color_id");
        } else if (resultCode == RESULT_OK && (requestCode == PHOTO_PICKED_WITH_DATA)) {
            ArrayList<Item> tempFiles = new ArrayList<Item>();
            // With no data or no list, both lists stay untouched, add tile included.
            if (data == null) {
                return;
            }
            tempFiles = data.getParcelableArrayListExtra("fileNames");
            Log.e("test", "被选中的照片" + tempFiles.toString());
            // 接受多张照片
            if (tempFiles == null) {
                return;
            }

            // The add tile comes out so new thumbnails go in before it, and it is put back last
            // below.
            microBmList.remove(addNewPic);

            // The whole batch is accepted or rejected together: with 8 held, 2 picks pass because
            // 10 < 11, and 3 picks don't.
            if (photoList.size() + tempFiles.size() < LIMIT) {
                Bitmap bitmap;
                for (int i = 0; i < tempFiles.size(); i++) {
                    // Fetches a MICRO_KIND thumbnail from MediaStore by photo ID, then turns it by
                    // the angle PictureManageUtil reads for the file path.
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                            SaleCarActivity2.this.getContentResolver(),
                            tempFiles.get(i).getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND,
                            null);
                    int rotate = PictureManageUtil.getCameraPhotoOrientation(tempFiles.get(i).getPhotoPath());
                    bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
                    microBmList.add(bitmap);
                    photoList.add(tempFiles.get(i));
                }
            } else {
                Toast.makeText(SaleCarActivity2.this, "您已选择超过10张图片，最多只可以10张哦，点击已选图片可删除", Toast.LENGTH_SHORT)
                        .show();
            }
            microBmList.add(addNewPic);

            // Refreshes the strip even when the batch was rejected, since the add tile was removed
            // and re-added.
            imgAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && (requestCode == CAMERA_WITH_DATA)) {
            // When the photo path was lost, the runnable waits 500 ms; otherwise it runs on the
            // next loop pass. Either way it reads mCurrentPhotoFile when it runs.
            Long delayMillis = 0L;
            if (mCurrentPhotoFile == null) {
                delayMillis = 500L;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // One more photo must still stay under LIMIT. The new item goes to photoList
                    // and its compressed, rotated bitmap goes to microBmList at the same index;
                    // the add tile is then re-appended and message 1 asks handler to refresh the
                    // strip.
                    if ((photoList.size() + 1) < LIMIT) {
                        microBmList.remove(addNewPic);
                        Item item = new Item();
                        item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
                        photoList.add(item);

                        Bitmap bitmap = PictureManageUtil.getCompressBm(mCurrentPhotoFile.getAbsolutePath());
                        int rotate = PictureManageUtil.getCameraPhotoOrientation(mCurrentPhotoFile.getAbsolutePath());
                        bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
                        microBmList.add(bitmap);

                        microBmList.add(addNewPic);
                        Message msg = handler.obtainMessage(1);
                        msg.sendToTarget();

                    } else if ((photoList.size() + 1) >= LIMIT) {
                        Toast.makeText(SaleCarActivity2.this, "您已选择超过10张图片", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }, delayMillis);
        } else if (resultCode == RESULT_OK && (requestCode == PIC_VIEW_CODE)) {
            // Indexes are removed from the end backward, so each removal leaves the lower indexes
            // still to remove unchanged, provided the viewer returns them ascending: [1, 3]
            // removes 3, then 1. Each index is removed from both lists, which works because
            // thumbnail i belongs to photo i.
            ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
            if (deleteIndex.size() > 0) {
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
     * Created as a field on the main thread, so it uses the main looper; message 1 refreshes the
     * gallery adapter after a camera shot.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
     * Filters the contact name label by checking only its last character after each change.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private String text;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            text = edt.toString();
            try {
                // ASCII letters (65–90, 97–122) stay, and digits, spaces and punctuation at or
                // below 122 are deleted. A character above 122 is deleted only when the whole text
                // has as many bytes as characters in the default charset, UTF-8 on Android,
                // meaning nothing multibyte is present. So "Li3" loses the 3, a trailing Chinese
                // character stays, and "张{" keeps the brace because 张 takes 3 bytes.
                String last = text.substring(text.length() - 1, text.length());
                char[] lastChars = last.toCharArray();
                int lastChar = lastChars[0];
                if (!((lastChar >= 65 && lastChar <= 90) || (lastChar >= 97 && lastChar <= 122)) && (!(lastChar > 122) || edt.toString().getBytes().length == edt.length())) {
                    // Deleting fires this watcher again on the shorter text, so invalid characters
                    // are stripped from the end one at a time: "ab12" becomes "ab".
                    edt.delete(text.length() - 1, text.length());
                }

            } catch (Exception e) {
                // Empty text makes substring fail with a start of -1, as after the last character
                // is deleted; only a stack trace is printed and the label stays empty.
                try {
                    throw new Exception("登录页面监听密码输入框只能输入数字或者英文出错");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

    };

}
