/*
 * Lets the user pick a province, then a city, then a county from three lists filled by posts to a
 * remote city-list service, and hands the choice back through setResult with result code 2 before
 * closing. Each list reads one of adatas, bdatas and cdatas through its own adapter. A tap in one
 * list clears the lists below it and requests the children of the tapped row's region_id. The
 * chosen names and ids wait in the area_* fields between taps, so a lower list's result carries
 * the values set by the last tap above it. A loaded list starts with a "不限" row that ends the
 * activity with only the levels above it filled in.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地区的三个列表
 */
public class ChooseAreaActivity extends Activity implements View.OnClickListener {
    /**
     * Province, city and county lists, in that order; each shows the matching data list below.
     */
    private ListView listview01, listview02, listview03;

    /**
     * Each row map holds the String keys "region_id", "region_name" and "Pb"; once a reply is
     * loaded, row 0 is the "不限" row with an empty id.
     */
    private ArrayList<HashMap<String, Object>> adatas = new ArrayList<HashMap<String, Object>>();// 省份

    private ArrayList<HashMap<String, Object>> bdatas = new ArrayList<HashMap<String, Object>>();// 城市

    private ArrayList<HashMap<String, Object>> cdatas = new ArrayList<HashMap<String, Object>>();// 区县

    /**
     * Stays null until the first province reply arrives, so listview01 has no adapter and no rows
     * until then; its click listener can only fire after this is set.
     */
    private AAdapter aAdapter;

    /**
     * Created in onCreate, so the city list has an adapter, empty, before any request is made.
     */
    private BAdapter bAdapter;

    private CAdapter cAdapter;

    /**
     * Filled by the province click and read when a lower level produces the result; empty until
     * then.
     */
    private String area_prov = "", area_prov_id = "";// 省、省id

    private String area_city = "", area_city_id = "";// 市、市id

    private String area_counties = "", area_counties_id = "";// 县、县id

    /**
     * Builds the lists, starts the province request and wires one click handler per list; the
     * handlers drive every later request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);

        listview01 = (ListView) findViewById(R.id.listview01);
        listview02 = (ListView) findViewById(R.id.listview02);
        listview03 = (ListView) findViewById(R.id.listview03);

        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        // Returns at once; adatas is filled later by the request callback, not here.
        initFirstList();

        // The city and county adapters are attached now over empty lists, so later requests only
        // need to refill the data.
        if (bAdapter != null) {
            listview02.setAdapter(bAdapter);
        } else {
            bAdapter = new BAdapter();
            listview02.setAdapter(bAdapter);
        }
        if (cAdapter != null) {
            listview03.setAdapter(cAdapter);
        } else {
            cAdapter = new CAdapter();
            listview03.setAdapter(cAdapter);
        }

        listview01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The "不限" province row means no area at all: every area extra is empty and both
                // display names are "不限".
                if ("不限".equals(adatas.get(position).get("region_name").toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("area_prov", "");
                    intent.putExtra("area_prov_id", "");
                    intent.putExtra("area_city", "");
                    intent.putExtra("area_city_id", "");
                    intent.putExtra("area_counties", "");
                    intent.putExtra("area_counties_id", "");
                    intent.putExtra("name", "不限");
                    intent.putExtra("name2", "不限");
                    // The result is set before closing so the caller receives it when this
                    // activity finishes.
                    setResult(2, intent);
                    onBackPressed();
                } else {
                    // Moves the grey highlight to the tapped province; notifyDataSetChanged
                    // redraws the rows with the new selection.
                    aAdapter.setSelection(position);
                    aAdapter.notifyDataSetChanged();

                    // The lower lists are emptied before their adapters are told, so that they
                    // show no rows of the previous parent while the new request runs.
                    bdatas.clear();
                    cdatas.clear();
                    if (bAdapter != null) {
                        // Selection goes back to 0 so the reloaded list highlights its "不限" row
                        // rather than the index chosen under the old parent.
                        bAdapter.setSelection(0);
                        bAdapter.notifyDataSetChanged();
                    }
                    if (cAdapter != null) {
                        cAdapter.setSelection(0);
                        cAdapter.notifyDataSetChanged();
                    }

                    // Kept for the result built by a later city or county tap.
                    area_prov = adatas.get(position).get("region_name").toString();
                    area_prov_id = adatas.get(position).get("region_id").toString();

                    // The province region_id becomes the parent_id of the city request.
                    initSecondList(adatas.get(position).get("region_id").toString());
                }
            }
        });

        listview02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // "不限" city keeps only the province; both display names are the province name and
                // all city and county extras are empty.
                if ("不限".equals(bdatas.get(position).get("region_name").toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("area_prov", area_prov);
                    intent.putExtra("area_prov_id", area_prov_id);
                    intent.putExtra("area_city", "");
                    intent.putExtra("area_city_id", "");
                    intent.putExtra("area_counties", "");
                    intent.putExtra("area_counties_id", "");
                    intent.putExtra("name", area_prov);
                    intent.putExtra("name2", area_prov);
                    setResult(2, intent);
                    onBackPressed();
                } else {
                    // Only the county list is cleared here; the city list keeps its rows so the
                    // user can pick another city.
                    bAdapter.setSelection(position);
                    bAdapter.notifyDataSetChanged();

                    cdatas.clear();
                    if (cAdapter != null) {
                        cAdapter.setSelection(0);
                        cAdapter.notifyDataSetChanged();
                    }

                    // Kept for the result built by a later county tap or by the empty-county case
                    // in initThirdList.
                    area_city = bdatas.get(position).get("region_name").toString();
                    area_city_id = bdatas.get(position).get("region_id").toString();

                    // The city region_id becomes the parent_id of the county request.
                    initThirdList(bdatas.get(position).get("region_id").toString());
                }
            }
        });

        listview03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // "不限" county returns province and city; name2 joins them with no separator, so
                // "广东省" and "广州市" give "广东省广州市".
                if ("不限".equals(cdatas.get(position).get("region_name").toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("area_prov", area_prov);
                    intent.putExtra("area_prov_id", area_prov_id);
                    intent.putExtra("area_city", area_city);
                    intent.putExtra("area_city_id", area_city_id);
                    intent.putExtra("area_counties", "");
                    intent.putExtra("area_counties_id", "");
                    intent.putExtra("name", area_city);
                    intent.putExtra("name2", area_prov + area_city);
                    setResult(2, intent);
                    onBackPressed();
                } else {
                    cAdapter.setSelection(position);
                    cAdapter.notifyDataSetChanged();

                    // The init methods store only Strings in these maps, so the casts hold.
                    String region_id = (String) cdatas.get(position).get("region_id");
                    String region_name = (String) cdatas.get(position).get("region_name");

                    Log.e("area_counties_id", region_id);
                    Log.e("area_counties_name", region_name);

                    // A full three-level result; "name" is still the city name, while name2 joins
                    // all three names.
                    Intent intent = new Intent();
                    intent.putExtra("area_prov", area_prov);
                    intent.putExtra("area_prov_id", area_prov_id);
                    intent.putExtra("area_city", area_city);
                    intent.putExtra("area_city_id", area_city_id);
                    intent.putExtra("area_counties", region_name);
                    intent.putExtra("area_counties_id", region_id);
                    intent.putExtra("name", area_city);
                    intent.putExtra("name2", area_prov + area_city + region_name);
                    setResult(2, intent);
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Posts form field sJson = {"parent_id":"0"} and, on a reply whose "code" is "ok", appends a
     * "不限" row and then one row per element of "data" to adatas. adatas is not cleared first; in
     * this class it is only called from onCreate, so it fills once.
     */
    private void initFirstList() {
        // 加载第一级（省份），parent_id 为 0
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        HashMap<String, String> pHashMap = new HashMap<String, String>();
        pHashMap.put("parent_id", "0");
        Gson gson = new Gson();
        // Gson turns the one-entry map into the JSON text the service reads from the sJson field.
        params.put("sJson", gson.toJson(pHashMap));
        System.out.println(gson.toJson(pHashMap));

        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // The callback runs once the reply arrives; all list updates happen inside it.
        finalHttp.post(
                "https://city-service.example/City/City.asmx/GetCityList",
                params, new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        System.out.println(t.toString());
                        try {
                            // The reply body is read as text and parsed as a JSON object holding
                            // "code" and "data".
                            JSONObject jsonObject = new JSONObject(t.toString());
                            // A missing "code" or "data" throws JSONException, which is caught
                            // below; the list then stays empty with no message to the user.
                            String code = jsonObject.getString("code");
                            if ("ok".equals(code)) {
                                JSONArray ja_data = jsonObject.getJSONArray("data");

                                // The "不限" row always goes first, ahead of the service's rows.
                                HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
                                hashMap2.put("region_id", "");
                                hashMap2.put("region_name", "不限");
                                hashMap2.put("Pb", "");
                                adatas.add(hashMap2);

                                // Every element must have region_id, region_name and Pb; if one
                                // lacks a key the exception leaves the loop, rows added so far
                                // stay in adatas, but the adapter is not attached.
                                for (int i = 0; i < ja_data.length(); i++) {
                                    String region_id = ja_data.getJSONObject(i)
                                            .getString("region_id");
                                    String region_name = ja_data.getJSONObject(i)
                                            .getString("region_name");
                                    String Pb = ja_data.getJSONObject(i).getString("Pb");
                                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                    hashMap.put("region_id", region_id);
                                    hashMap.put("region_name", region_name);
                                    hashMap.put("Pb", Pb);
                                    adatas.add(hashMap);
                                }
                                Log.e("adatas", adatas.toString());
                                // Attaching the adapter makes listview01 read adatas; on the first
                                // reply this is where aAdapter is created.
                                if (aAdapter != null) {
                                    listview01.setAdapter(aAdapter);
                                } else {
                                    aAdapter = new AAdapter();
                                    listview01.setAdapter(aAdapter);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A failed request only reaches the base class: the list stays empty and
                        // nothing retries.
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * parent_id is a province region_id taken from adatas. The result replaces bdatas, behind a
     * new "不限" row.
     */
    private void initSecondList(String parent_id) {
        // 加载所选省份下的第二级（市级）
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        HashMap<String, String> pHashMap = new HashMap<String, String>();
        // parent_id is the tapped province's region_id, sent in the same sJson form as the
        // province request.
        pHashMap.put("parent_id", parent_id);
        Gson gson = new Gson();
        params.put("sJson", gson.toJson(pHashMap));
        System.out.println(gson.toJson(pHashMap));

        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
        finalHttp.post(
                "https://city-service.example/City/City.asmx/GetCityList",
                params, new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        System.out.println(t.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(t.toString());
                            String code = jsonObject.getString("code");
                            if ("ok".equals(code)) {
                                JSONArray ja_data = jsonObject.getJSONArray("data");

                                HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
                                hashMap2.put("region_id", "");
                                hashMap2.put("region_name", "不限");
                                hashMap2.put("Pb", "");
                                // Cleared again just before filling, so when two province taps
                                // send two requests, the reply that arrives last replaces the rows
                                // instead of adding to them.
                                bdatas.clear();
                                bdatas.add(hashMap2);

                                for (int i = 0; i < ja_data.length(); i++) {
                                    String region_id = ja_data.getJSONObject(i)
                                            .getString("region_id");
                                    String region_name = ja_data.getJSONObject(i)
                                            .getString("region_name");
                                    String Pb = ja_data.getJSONObject(i).getString("Pb");
                                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                    hashMap.put("region_id", region_id);
                                    hashMap.put("region_name", region_name);
                                    hashMap.put("Pb", Pb);
                                    bdatas.add(hashMap);
                                }

                                // Setting the adapter again makes listview02 redraw from the new
                                // bdatas.
                                if (bAdapter != null) {
                                    listview02.setAdapter(bAdapter);
                                } else {
                                    bAdapter = new BAdapter();
                                    listview02.setAdapter(bAdapter);
                                }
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

    /**
     * parent_id is a city region_id taken from bdatas. The rows replace those of cdatas.
     */
    private void initThirdList(String parent_id) {
        // 加载所选城市下的第三级（县级），没有数据时直接返回已选的省市
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        HashMap<String, String> pHashMap = new HashMap<String, String>();
        // parent_id is the tapped city's region_id.
        pHashMap.put("parent_id", parent_id);
        Gson gson = new Gson();
        params.put("sJson", gson.toJson(pHashMap));
        System.out.println(gson.toJson(pHashMap));

        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
        finalHttp.post(
                "https://city-service.example/City/City.asmx/GetCityList",
                params, new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        System.out.println(t.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(t.toString());
                            String code = jsonObject.getString("code");
                            if ("ok".equals(code)) {
                                JSONArray ja_data = jsonObject.getJSONArray("data");

                                HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
                                hashMap2.put("region_id", "");
                                hashMap2.put("region_name", "不限");
                                hashMap2.put("Pb", "");
                                // Cleared before refilling for the same reason as in
                                // initSecondList.
                                cdatas.clear();
                                cdatas.add(hashMap2);

                                for (int i = 0; i < ja_data.length(); i++) {
                                    String region_id = ja_data.getJSONObject(i)
                                            .getString("region_id");
                                    String region_name = ja_data.getJSONObject(i)
                                            .getString("region_name");
                                    String Pb = ja_data.getJSONObject(i).getString("Pb");
                                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                    hashMap.put("region_id", region_id);
                                    hashMap.put("region_name", region_name);
                                    hashMap.put("Pb", Pb);
                                    cdatas.add(hashMap);
                                }

                                // Setting the adapter again makes listview03 redraw from the new
                                // cdatas.
                                if (cAdapter != null) {
                                    listview03.setAdapter(cAdapter);
                                } else {
                                    cAdapter = new CAdapter();
                                    listview03.setAdapter(cAdapter);
                                }
                            }
                            // An "ok" reply always adds the "不限" row, and the city tap cleared
                            // cdatas before this request, so cdatas is empty here only when "code"
                            // was not "ok". In that case the activity returns the province and
                            // city with no county, and name2 is the city name alone.
                            if (cdatas.size() <= 0) {
                                Intent intent = new Intent();
                                intent.putExtra("area_prov", area_prov);
                                intent.putExtra("area_prov_id", area_prov_id);
                                intent.putExtra("area_city", area_city);
                                intent.putExtra("area_city_id", area_city_id);
                                intent.putExtra("area_counties", "");
                                intent.putExtra("area_counties_id", "");
                                intent.putExtra("name", area_city);
                                intent.putExtra("name2", area_city);
                                setResult(2, intent);
                                // A JSONException thrown above jumps past this check, so a bad
                                // reply leaves the activity open with an empty county list.
                                onBackPressed();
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
    public void onClick(View v) {
        // Only the back arrow has this listener; any other id falls through to default.
        switch (v.getId()) {

        case R.id.btn_back:
            onBackPressed();
            break;

        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish() comes first and the slide animation is set right after it, so the animation
        // applies to this closing transition.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Adapters for the three lists. selectedPosition is the highlighted position, starting at 0 (the "不限"
     * row). A new value shows only after notifyDataSetChanged.
     */
    class CAdapter extends BaseAdapter {

        /**
         * Shared by getView, which draws the row at this position grey and all other rows white.
         */
        private int selectedPosition = 0;

        public void setSelection(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            // Row count follows cdatas directly, so clearing cdatas and notifying empties the
            // list.
            return cdatas.size();
        }

        @Override
        public Object getItem(int position) {
            // The item and its id are just the position; click handlers read the row from cdatas
            // by position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and the text and colour are set from
            // scratch each time.
            View city_list_item = getLayoutInflater().inflate(R.layout.list_item, null);
            RelativeLayout city_rl_popo_list_item = (RelativeLayout) city_list_item
                    .findViewById(R.id.rl_popo_list_item);

            TextView city_tv_item = (TextView) city_list_item.findViewById(R.id.tv_item);
            // region_name is always a String here, so toString() only fails if the row map lacks
            // the key.
            city_tv_item.setText(cdatas.get(position).get("region_name").toString());
            // Colour argb(0x9B, 0xC0, 0xC0, 0xC0) is a partly transparent grey for the selected
            // row; other rows get the same alpha over white.
            if (selectedPosition == position) {
                city_rl_popo_list_item.setBackgroundColor(Color.argb(0X9B, 0XC0, 0XC0,
                        0XC0));
            } else {
                city_rl_popo_list_item.setBackgroundColor(Color.argb(0X9B, 0XFF, 0XFF,
                        0XFF));
            }
            return city_list_item;
        }
    }

    /**
     * Same behaviour as CAdapter, but over bdatas for the city list.
     */
    class BAdapter extends BaseAdapter {

        /**
         * Reset to 0 by the province click before new cities load.
         */
        private int selectedPosition = 0;

        public void setSelection(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return bdatas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View city_list_item = getLayoutInflater().inflate(R.layout.list_item, null);
            RelativeLayout city_rl_popo_list_item = (RelativeLayout) city_list_item
                    .findViewById(R.id.rl_popo_list_item);

            TextView city_tv_item = (TextView) city_list_item.findViewById(R.id.tv_item);
            // Reads the city name from bdatas at this position.
            city_tv_item.setText(bdatas.get(position).get("region_name").toString());
            if (selectedPosition == position) {
                city_rl_popo_list_item.setBackgroundColor(Color.argb(0X9B, 0XC0, 0XC0,
                        0XC0));
            } else {
                city_rl_popo_list_item.setBackgroundColor(Color.argb(0X9B, 0XFF, 0XFF,
                        0XFF));
            }
            return city_list_item;
        }
    }

    /**
     * Province adapter over adatas; it differs from the other two only in using the
     * list_item_has_pic layout, whose row container is a LinearLayout.
     */
    class AAdapter extends BaseAdapter {

        /**
         * Starts at 0, so the "不限" row is highlighted when the provinces first appear.
         */
        private int selectedPosition = 0;

        public void setSelection(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return adatas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The picture layout has an image view as well as the text, but only the text and
            // background are set here.
            View province_list_item = getLayoutInflater().inflate(
                    R.layout.list_item_has_pic, null);
            LinearLayout province_rl_popo_list_item = (LinearLayout) province_list_item
                    .findViewById(R.id.rl_popo_list_item);

            ImageView view = (ImageView) province_list_item.findViewById(R.id.iv_logo);

            TextView province_tv_item = (TextView) province_list_item
                    .findViewById(R.id.tv_item);
            // Reads the province name from adatas at this position.
            province_tv_item.setText(adatas.get(position).get("region_name").toString());
            // Same grey-for-selected, white-for-others rule as the city and county rows.
            if (selectedPosition == position) {
                province_rl_popo_list_item.setBackgroundColor(Color.argb(0X9B, 0XC0, 0XC0,
                        0XC0));
            } else {
                province_rl_popo_list_item.setBackgroundColor(Color.argb(0X9B, 0XFF, 0XFF,
                        0XFF));
            }
            return province_list_item;
        }
    }
}
