/*
 * Builds a form for posting or editing a request to buy a used car, and sends it as JSON to a
 * remote service. onCreate wires up the views. If the launching Intent carries a car_buy_id other
 * than the empty string, onCreate loads that request and fills the form. Location, car type and
 * colour come back from picker activities through onActivityResult. onResume can also pick up a
 * type choice left in the "shaixuan" preferences. Transmission and usage are chosen from action
 * sheets. The chosen ids and names live in the string fields until onClick validates the form and
 * SavebuyCar posts it.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCarActivity extends Activity implements View.OnClickListener {

    /**
     * Free-text inputs are read directly when saving; the TextViews only display choices whose ids
     * are kept in the string fields below.
     */
    private EditText et_min_price, et_max_price, et_car_chexing, et_year, et_name, et_phone, et_remark;
    private TextView tv_area, tv_car_type, tv_biansuqi, tv_yongtu, tv_color, sure;
    private ImageView btn_back;

    /**
     * Each name/id pair starts empty; the empty string is what the submit checks treat as "not
     * chosen" for area_prov_id and car_type_id.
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
     * Empty means a new request; otherwise it is the id of the request being edited, loaded in
     * onCreate and sent back on save.
     */
    private String car_buy_id = "";


    /**
     * Skips the first onResume, which directly follows onCreate, so only returns to this screen
     * re-read the shared type choice.
     */
    private boolean isfirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");
        setContentView(R.layout.activity_buy_car);
        // Clearing the shared preferences first stops a type choice left from an earlier screen
        // being applied by onResume.
        SharedPreferences sp = getSharedPreferences("shaixuan", MODE_PRIVATE);
        sp.edit().clear().commit();

        btn_back = (ImageView) findViewById(R.id.btn_back);

        car_buy_id = getIntent().getStringExtra("car_buy_id");

        LinearLayout ll_03 = (LinearLayout) findViewById(R.id.ll_03);
        LinearLayout ll_02 = (LinearLayout) findViewById(R.id.ll_02);
        LinearLayout ll_05 = (LinearLayout) findViewById(R.id.ll_05);
        LinearLayout ll_06 = (LinearLayout) findViewById(R.id.ll_06);
        LinearLayout ll_07 = (LinearLayout) findViewById(R.id.ll_07);

        tv_area = (TextView) findViewById(R.id.tv_area);
        et_min_price = (EditText) findViewById(R.id.et_min_price);
        et_max_price = (EditText) findViewById(R.id.et_max_price);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        et_car_chexing = (EditText) findViewById(R.id.et_car_chexing);
        et_year = (EditText) findViewById(R.id.et_year);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.addTextChangedListener(mTextWatcher);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_biansuqi = (TextView) findViewById(R.id.tv_biansuqi);
        tv_yongtu = (TextView) findViewById(R.id.tv_yongtu);
        tv_color = (TextView) findViewById(R.id.tv_color);
        et_remark = (EditText) findViewById(R.id.et_remark);

        sure = (TextView) findViewById(R.id.sure);

        // Unless the extra is the empty string, the existing request is fetched so the form opens
        // pre-filled.
        if (!"".equals(car_buy_id)) {
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams();
            HashMap<String, String> pHashMap = new HashMap<>();
            pHashMap.put("car_buy_id", car_buy_id);
            // The request is identified by member id plus the application token, wrapped with
            // car_buy_id into one JSON string under the form field sJson.
            pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
            pHashMap.put("token", Data.token);
            Gson gson = new Gson();
            params.put("sJson", gson.toJson(pHashMap));

            finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
            finalHttp.post("https://api.usedcars.example/BuyCar/CarInfo.asmx/LoadbuyCar", params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    System.out.println(t.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // Any non-empty msg from the server is toasted, whatever the code.
                        if (!"".equals(msg)) {
                            Toast.makeText(BuyCarActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        if ("ok".equals(code)) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Only the first element of data is used; an empty array throws
                            // JSONException, which is caught below and leaves the form blank.
                            JSONObject jsonObject2 = data.getJSONObject(0);

                            area_prov = jsonObject2.getString("car_provice");
                            area_prov_id = jsonObject2.getString("car_provice_id");
                            area_city = jsonObject2.getString("car_city");
                            area_city_id = jsonObject2.getString("car_city_id");

                            car_type_name = jsonObject2.getString("car_type");
                            car_type_id = jsonObject2.getString("car_type_id");
                            color_id = jsonObject2.getString("car_color_id");
                            color_name = jsonObject2.getString("car_color");
                            car_bsc = jsonObject2.getString("car_bsc");
                            car_bsc_id = jsonObject2.getString("car_bsc_id");
                            // The ids are kept alongside the names so that an unchanged form can
                            // be saved again without reopening the pickers.
                            car_use = jsonObject2.getString("car_use");

                            // Only the province is shown here, while a fresh area pick shows
                            // province followed by city.
                            tv_area.setText(area_prov);
                            et_min_price.setText(jsonObject2.getString("car_min_money"));
                            et_max_price.setText(jsonObject2.getString("car_max_money"));
                            tv_car_type.setText(car_type_name);
                            et_car_chexing.setText(jsonObject2.getString("car_buy"));
                            et_year.setText(jsonObject2.getString("car_max_use"));
                            et_name.setText(jsonObject2.getString("car_send_name"));
                            et_phone.setText(jsonObject2.getString("car_send_mobile"));
                            tv_biansuqi.setText(car_bsc);
                            // Maps the stored usage code back to the same labels the ll_06 sheet
                            // writes: "1" and "2", with any other value shown as received.
                            if ("1".equals(car_use)) {
                                tv_yongtu.setText("非运营");
                            } else if ("2".equals(car_use)) {
                                tv_yongtu.setText("运营");
                            } else {
                                tv_yongtu.setText(car_use);
                            }
                            tv_color.setText(color_name);
                            et_remark.setText(jsonObject2.getString("car_note"));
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

        btn_back.setOnClickListener(this);
        ll_03.setOnClickListener(this);
        ll_02.setOnClickListener(this);
        ll_05.setOnClickListener(this);
        ll_06.setOnClickListener(this);
        ll_07.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every later resume, a type chosen elsewhere and stored under car_type_name replaces
        // the current type. The entry is then cleared so it applies once, and the label falls back
        // to the prompt text when no type name is set.
        if (!isfirst) {
            SharedPreferences sp = getSharedPreferences("shaixuan", MODE_PRIVATE);
            if (sp.contains("car_type_name")) { // a grid pick of the type picker
                car_type_name = sp.getString("car_type_name", "");
                car_type_id = sp.getString("car_type_id", "");
                sp.edit().clear().commit();
            }

            if (TextUtils.isEmpty(car_type_name)) {
                tv_car_type.setText("请选择车辆类型");
            } else {
                tv_car_type.setText(car_type_name);
            }
        }
        // Set after the check so the first resume is skipped and every later one runs it.
        isfirst = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.ll_03://所在地
                Intent toChooseAreaActivity2 = new Intent(BuyCarActivity.this, ChooseAreaActivity2.class);
                // All three pickers use request code 1; onActivityResult tells them apart by the
                // result code they return.
                startActivityForResult(toChooseAreaActivity2, 1);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); //设置动画
                break;
            case R.id.ll_02:// 搜索车型
                Intent toChooseCarTypeActivity = new Intent(BuyCarActivity.this, ChooseCarTypeActivity.class);
                startActivityForResult(toChooseCarTypeActivity, 1);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); //设置动画

                break;

            case R.id.sure://发布
                // Checks run in order and only the first missing or invalid field is reported.
                // Only a form that passes all eight checks reaches SavebuyCar.
                if ("".equals(area_prov_id)) {
                    Toast.makeText(BuyCarActivity.this, "车辆所在地未设置", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(et_min_price.getText().toString() ) || TextUtils.isEmpty(et_max_price.getText().toString() )){
                    Toast.makeText(BuyCarActivity.this, "求购价未设置", Toast.LENGTH_SHORT).show();
                } else if ("".equals(car_type_id)) {
                    Toast.makeText(BuyCarActivity.this, "车辆类型未设置", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_car_chexing.getText().toString())) {
                    Toast.makeText(BuyCarActivity.this, "车型未填写", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_year.getText().toString())) {
                    Toast.makeText(BuyCarActivity.this, "年限未填写", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Toast.makeText(BuyCarActivity.this, "联系人未填写", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(BuyCarActivity.this, "联系电话未填写", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(et_phone.getText().toString())) {
                    Toast.makeText(BuyCarActivity.this, "手机号码有误", Toast.LENGTH_SHORT).show();
                } else {
                    SavebuyCar();
                }
                break;
            case R.id.ll_05:// 选择变速器
                new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("自动", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_biansuqi.setText("自动");
                                car_bsc_id = "0";
                                car_bsc = "自动";
                            }
                        })
                        .addSheetItem("手动", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_biansuqi.setText("手动");
                                car_bsc_id = "1";
                                car_bsc = "手动";
                            }
                        })
                        .addSheetItem("无线变速/CVT", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_biansuqi.setText("无线变速/CVT");
                                car_bsc_id = "2";
                                car_bsc = "无线变速/CVT";
                            }
                        })
                        .addSheetItem("双离合/DSG", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_biansuqi.setText("双离合/DSG");
                                car_bsc_id = "3";
                                car_bsc = "双离合/DSG";
                            }
                        })
                        .addSheetItem("半自动", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_biansuqi.setText("半自动");
                                car_bsc_id = "4";
                                car_bsc = "半自动";
                            }
                        })
                        .show();
                break;
            case R.id.ll_06:// 选择运营
                // Usage stores only a code, "1" or "2"; the loader maps these back to the matching
                // labels.
                new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("非运营", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_yongtu.setText("非运营");
                                car_use = "1";
                            }
                        })
                        .addSheetItem("运营", ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_yongtu.setText("运营");
                                car_use = "2";
                            }
                        })
                        .show();

                break;
            case R.id.ll_07:// 选择颜色
                // The colour picker returns its name and id through onActivityResult.
                Intent toChooseColorActivity = new Intent(BuyCarActivity.this, ChooseColorActivity.class);
                startActivityForResult(toChooseColorActivity, 1);
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); //设置动画
                break;
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        /*
        第一位必定为1，第二位为3至9，其他位置的可以为0-9
        */
        String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3至9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Requires exactly 11 digits: 1, then 3 to 9, then nine more. "13000000000" passes;
        // "12000000000" fails on the second digit, and "1300000000" fails, being only 10 digits
        // long. Empty or null input returns false before matching.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * Filters the contact-name field by checking only the newest last character after each change.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            // When the text becomes empty, substring(-1, 0) throws, and the catch below just logs.
            String text = edt.toString();
            try {
                String last = text.substring(text.length() - 1, text.length());
                char[] lastChars = last.toCharArray();
                int lastChar = lastChars[0];
                // 只保留英文字母和非ASCII字符（如中文），其余删除最后输入的字符
                if (!((lastChar >= 65 && lastChar <= 90) || (lastChar >= 97 && lastChar <= 122) || (lastChar > 122 && edt.toString().getBytes().length != edt.length()))) {
                    // Deleting changes the Editable again, so this watcher runs once more on the
                    // shortened text.
                    edt.delete(text.length() - 1, text.length());
                }

            } catch (Exception e) {

                try {
                    throw new Exception("登录页面监听密码输入框只能输入数字或者英文出错");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    };
    /**
     * Guards the close in the save callback so that only the first "ok" response closes the
     * screen, even if several saves were sent by repeated taps.
     */
    private boolean isonback = true;

    private void SavebuyCar() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        HashMap<String, String> pHashMap = new HashMap<>();
        // A new request gets the current time in milliseconds, as a decimal string, for its id; an
        // edited request keeps the id it was loaded with.
        if ("".equals(car_buy_id)) {
            pHashMap.put("car_buy_id", System.currentTimeMillis() + "");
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
        // The listing period is always sent as "30" with its fixed label, and the county fields
        // are always sent empty.
        pHashMap.put("car_send_limit", "30");
        pHashMap.put("car_send_limit_text", "一个月");
        pHashMap.put("car_type_id", car_type_id);
        pHashMap.put("car_type", car_type_name);
        pHashMap.put("car_buy", et_car_chexing.getText().toString());
        // The single year field fills both the minimum and maximum use values, and the loader
        // reads it back from car_max_use.
        pHashMap.put("car_min_use", et_year.getText().toString());
        pHashMap.put("car_max_use", et_year.getText().toString());
        pHashMap.put("car_color_id", color_id);
        pHashMap.put("car_color", color_name);
        pHashMap.put("car_bsc_id", car_bsc_id);
        pHashMap.put("car_bsc", car_bsc);
        pHashMap.put("car_use", car_use);
        pHashMap.put("car_note", et_remark.getText().toString());
        pHashMap.put("membertype", "http://www.usedcars.example/images/l_1.gif");
        pHashMap.put("jxstype", "");
        pHashMap.put("company", "");
        pHashMap.put("car_send_name", et_name.getText().toString());
        pHashMap.put("car_send_mobile", et_phone.getText().toString());
        pHashMap.put("car_send_phone_1", "");
        pHashMap.put("car_send_phone_2", "");
        pHashMap.put("car_send_add", "");
        pHashMap.put("car_qq", "");
        pHashMap.put("code", "");
        // The member's own location comes from the stored user info, falling back to "" for any
        // missing key.
        pHashMap.put("member_provice_id", MyApplication.Userinfo.getString("member_provice_id", ""));
        pHashMap.put("member_provice", MyApplication.Userinfo.getString("member_provice", ""));
        pHashMap.put("member_city", MyApplication.Userinfo.getString("member_city", ""));
        pHashMap.put("member_city_id", MyApplication.Userinfo.getString("member_city_id", ""));
        pHashMap.put("member_xian_id", MyApplication.Userinfo.getString("member_xian_id", ""));
        pHashMap.put("member_xian", MyApplication.Userinfo.getString("member_xian", ""));

        Gson gson = new Gson();
        params.put("sJson", gson.toJson(pHashMap));

        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // UTF-8 is set so that the Chinese labels in the JSON survive the form encoding.
        finalHttp.configCharset("UTF-8");
        finalHttp.post("https://api.usedcars.example/BuyCar/CarInfo.asmx/SavebuyCar", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                System.out.println(t.toString());
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (!"".equals(msg)) {
                        Toast.makeText(BuyCarActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    // Only an "ok" code closes the screen; an "error" code or unparsable JSON
                    // leaves the form open for another try.
                    if ("ok".equals(code)) {
                        if (isonback) {
                            isonback = false;
                            onBackPressed();
                        }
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

    @Override
    public void onBackPressed() {
        // finish() runs before the transition is set, so the slide animation applies to this
        // closing.
        finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); //设置动画
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picker is identified by the result code it returns. Code 2 carries province and
        // city names and ids, 3 carries a car type, and 8 carries a colour. Other codes, such as 0
        // from a cancelled picker, change nothing.
        if (resultCode == 2) { // 区域结果
            area_prov = data.getStringExtra("area_prov");
            area_prov_id = data.getStringExtra("area_prov_id");
            area_city = data.getStringExtra("area_city");
            area_city_id = data.getStringExtra("area_city_id");
            tv_area.setText(area_prov + area_city);
        } else if (resultCode == 3) {
            car_type_name = data.getStringExtra("car_type_name");
            car_type_id = data.getStringExtra("car_type_id");
            // A type picked here updates the same fields that onResume reads, so whichever arrives
            // last wins.
            tv_car_type.setText(car_type_name);
        } else if (resultCode == 8) {
            tv_color.setText(data.getStringExtra("color_name"));
            color_name = data.getStringExtra("color_name");
            color_id = data.getStringExtra("color_id");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
