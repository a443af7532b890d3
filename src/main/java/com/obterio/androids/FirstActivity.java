/*
 * Shows a home screen with an auto-scrolling banner, a fixed grid of eight vehicle categories, a
 * grid of hot brands and price and year shortcut buttons. On create it resets the stored region to
 * nationwide and posts the province, city and county names, all empty at first, to a city lookup
 * endpoint. That reply may store a region_id in shared preferences and then calls initData.
 * initData posts the token and region_id to a home endpoint, fills `datas` for the banner and
 * `hotBrands` for the second grid. Each click writes search filters through the shared editor `e`
 * before it opens a listing activity, and onActivityResult reloads the lists when an area is
 * picked.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autoscrollview.adapter.ImagePagerAdapter;
import com.autoscrollview.widget.AutoScrollViewPager;
import com.autoscrollview.widget.indicator.CirclePageIndicator;
import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.bean.HotBrand;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * show Homepage Activity .
 */
public class FirstActivity extends Activity implements OnClickListener {
    private GridView gd_01;//gridView1
    private HotBrandAdapter myadapter1;//gridview1的adapter
    private Context context;

    /**
     * Each map holds the region_id, titles, imgurl and hrefurl strings of one banner entry.
     * ImagePagerAdapter is built over this same list, so clearing it and notifying the adapter
     * empties the banner.
     */
    private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();//viewpager数据
    /**
     * Filled from the "datatwo" array. When it is not empty, a last entry named "更多" with an empty
     * image url is appended, and MyAdapter2 relies on that entry.
     */
    private ArrayList<HotBrand> hotBrands = new ArrayList<HotBrand>();
    private ArrayList<String> pic_urls = new ArrayList<>();//广告页图片url集合

    private AutoScrollViewPager viewPager;

    private CirclePageIndicator indicator;
    /**
     * These start empty, so the first lookup from GetSpCity posts three empty names.
     * onActivityResult later replaces them with the picked area.
     */
    private String provice_name = "", city_name = "", counties_name = "";
    private WindowManager wm;
    /**
     * Stays null until initViewPager runs, which is why onActivityResult checks it before
     * notifying.
     */
    private ImagePagerAdapter imagePagerAdapter = null;
    /**
     * Obtained once in onCreate and shared by onClick, btprice, btcaryear, MyAdapter2 clicks and
     * both network callbacks. Pending puts only reach storage when one of them calls commit.
     */
    private SharedPreferences.Editor e;
    private GridView gridView2;//冷热品牌
    private MyAdapter2 myAdapter2;//gridview2是热品牌的adapter2
    /**
     * Hold the last code set by btprice and btcaryear. onClick passes each one into the other
     * button handler.
     */
    private String price = "", caryear = "";
    public int width = 0;
    public int height = 0;
    public LayoutParams lp_fullWidth;

    private TextView quanbuchexing;
    private TextView tv_area;
    private TextView tv_price0;
    private TextView tv_price1;
    private TextView tv_price2;
    private TextView tv_price3;
    private TextView tv_year0;
    private TextView tv_year1;
    private TextView tv_year2;
    private TextView tv_year3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive bus events. onDestroy removes it.
        EventBus.getDefault().register(this);
        context = getApplicationContext();
        // The editor must exist before GetSpCity, because GetSpCity commits region_id through it.
        e = MyApplication.Userinfo.edit();
        setContentView(R.layout.activity_first);
        // initUI has to run before GetSpCity, because GetSpCity sets text on tv_area, which initUI
        // looks up.
        initUI();
        gridView2 = (GridView) findViewById(R.id.gridView2);
        // The adapter is created here but only attached to gridView2 once initData has received at
        // least one brand.
        myAdapter2 = new MyAdapter2();
        // Starts the request chain GetCityByName, then initData, then initViewPager, which fills
        // the banner and brand grid.
        GetSpCity();
        viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        gd_01 = (GridView) findViewById(R.id.gd_01);
        myadapter1 = new HotBrandAdapter(FirstActivity.this);
        gd_01.setAdapter(myadapter1);
        LayoutParams l_params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        wm = this.getWindowManager();
        // 广告高度按屏幕宽度 640:208 的比例
        l_params.height = wm.getDefaultDisplay().getWidth() * 208 / 640;
        viewPager.setLayoutParams(l_params);
        tv_area.setOnClickListener(this);
    }

    /**
     * Shows the label "全国" and commits an empty region_id. If the lookup reply has code "error",
     * initData then sends an empty region.
     */
    private void GetSpCity() {
        tv_area.setText("全国");
        e.putString("region_id", "").commit();
        GetCityByName(provice_name, city_name, counties_name);
    }

    //初始化UI控件
    private void initUI() {
        // Every view found here except tv_area gets this activity as its click listener, and
        // onClick routes the click by view id. tv_area gets its listener in onCreate.
        ImageView iv_second_search = (ImageView) findViewById(R.id.iv_second_search);//放大镜
        iv_second_search.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_price0 = (TextView) findViewById(R.id.tv_price0);
        tv_price0.setOnClickListener(this);
        tv_price1 = (TextView) findViewById(R.id.tv_price1);
        tv_price1.setOnClickListener(this);
        tv_price2 = (TextView) findViewById(R.id.tv_price2);
        tv_price2.setOnClickListener(this);
        tv_price3 = (TextView) findViewById(R.id.tv_price3);
        tv_price3.setOnClickListener(this);
        tv_year0 = (TextView) findViewById(R.id.tv_year0);
        tv_year0.setOnClickListener(this);
        tv_year1 = (TextView) findViewById(R.id.tv_year1);
        tv_year1.setOnClickListener(this);
        tv_year2 = (TextView) findViewById(R.id.tv_year2);
        tv_year2.setOnClickListener(this);
        tv_year3 = (TextView) findViewById(R.id.tv_year3);
        tv_year3.setOnClickListener(this);
        quanbuchexing = (TextView) findViewById(R.id.quanbuchexing);
        quanbuchexing.setOnClickListener(this);
    }

    //传入地区参数,返回地区对应的编号
    private void GetCityByName(String provice_name, String city_name, String counties_name) {
        // The three names are put in a map and serialized by Gson into one JSON object. It is sent
        // as the single form field sJson.
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        HashMap<String, String> pHashMap = new HashMap<String, String>();
        pHashMap.put("provice_name", provice_name);
        pHashMap.put("city_name", city_name);
        pHashMap.put("counties_name", counties_name);
        Gson gson = new Gson();
        params.put("sJson", gson.toJson(pHashMap));
        Log.e("sJson", "" + gson.toJson(pHashMap));
        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
        finalHttp.post("https://apihc.landeren.com/City/City.asmx/GetCityByName",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        try {
                            JSONObject jsonObject = new JSONObject(t.toString());
                            String code = jsonObject.getString("code");
                            // The msg value is discarded, but getString throws when the key is
                            // absent. So a reply without msg falls into the catch, and no home
                            // data is loaded.
                            jsonObject.getString("msg");
                            // Codes "ok" and "errorCode" store the returned region_id and then
                            // load the home data. Code "error" loads it with whatever region_id is
                            // already stored. Any other code loads nothing.
                            if ("ok".equals(code) || "errorCode".equals(code)) {
                                String region_id = jsonObject.getString("region_id");
                                Log.e("sJson", region_id);
                                e.putString("region_id", region_id);
                                e.commit();
                                initData();
                            } else if ("error".equals(code)) {
                                initData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(t);
                    }

                    // A failed request only reaches the superclass, so the banner and brand grid
                    // stay empty.
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Result code 2 with a non-empty province means a specific area was picked. The county
        // value is stored under region_id until a successful lookup reply replaces it with the
        // returned region_id.
        if (resultCode == 2 && !"".equals(data.getStringExtra("area_prov"))) {
            provice_name = data.getStringExtra("area_prov");
            city_name = data.getStringExtra("area_city");
            counties_name = data.getStringExtra("area_counties");
            e.putString("region_id", counties_name);//地区编号
            e.commit();
            String name = data.getStringExtra("name");
            tv_area.setText(name);//地区text
            // initData appends to both lists, so they are cleared first; otherwise a reload would
            // repeat every banner and brand.
            datas.clear();
            hotBrands.clear();
            myAdapter2.notifyDataSetChanged();
            if (imagePagerAdapter != null)
                imagePagerAdapter.notifyDataSetChanged();
            GetCityByName(provice_name, city_name, counties_name);
        } else if (resultCode == 2 && "".equals(data.getStringExtra("area_prov"))) {
            String name = data.getStringExtra("name");
            tv_area.setText(name);//地区text
            provice_name = data.getStringExtra("area_prov");
            data.getStringExtra("area_prov_id");
            city_name = data.getStringExtra("area_city");
            data.getStringExtra("area_city_id");
            counties_name = data.getStringExtra("area_counties");
            data.getStringExtra("area_counties_id");
            datas.clear();
            hotBrands.clear();
            myAdapter2.notifyDataSetChanged();
            if (imagePagerAdapter != null)
                imagePagerAdapter.notifyDataSetChanged();
            e.putString("region_id", "");
            e.commit();
            initData();
        } else if (resultCode == 1) {
            String optBrand_id = data.getStringExtra("optBrand_id");
            String optBrand = data.getStringExtra("optBrand");
            String optSerial = data.getStringExtra("optSerial");
            String car_type = data.getStringExtra("car_type");
            Intent toHomeSearchCarListActivity2 = new Intent(context, HomeSearchCarListActivity2.class);
            toHomeSearchCarListActivity2.putExtra("title", optBrand + optSerial);
            toHomeSearchCarListActivity2.putExtra("q", "");
            toHomeSearchCarListActivity2.putExtra("car_send_id", "");
            toHomeSearchCarListActivity2.putExtra("cartype", car_type);
            toHomeSearchCarListActivity2.putExtra("brandid", optBrand_id);
            startActivity(toHomeSearchCarListActivity2);
            getParent().overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);//切换动画
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化数据，用了AfinalHttp开源框架获取网络数据
     */
    private void initData() {
        // Sends the token and the region_id currently stored in preferences, which GetCityByName
        // or onActivityResult set just before this call.
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        HashMap<String, String> pHashMap = new HashMap<String, String>();
        pHashMap.put("token", Data.token);
        pHashMap.put("region_id", MyApplication.Userinfo.getString("region_id", ""));
        Gson gson = new Gson();
        params.put("sJson", gson.toJson(pHashMap));
        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
        finalHttp.post("https://apihc.landeren.com/Banner/Banner.asmx/GetHome",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        try {
                            JSONObject jsonObject = new JSONObject(t.toString());
                            String code = jsonObject.getString("code");
                            // Only code "ok" is parsed. For any other code, both lists and the
                            // grids are left as they are.
                            if ("ok".equals(code)) {
                                JSONArray ja_data = jsonObject.getJSONArray("data");
                                // Each banner entry must have all four keys. A missing key throws,
                                // which skips the rest of the banners and the whole brand list.
                                for (int i = 0; i < ja_data.length(); i++) {
                                    String region_id = ja_data.getJSONObject(i).getString(
                                            "region_id");
                                    String titles = ja_data.getJSONObject(i).getString(
                                            "titles");
                                    String imgurl = ja_data.getJSONObject(i).getString(
                                            "imgurl");
                                    String hrefurl = ja_data.getJSONObject(i).getString(
                                            "hrefurl");
                                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                    hashMap.put("region_id", region_id);
                                    hashMap.put("titles", titles);
                                    hashMap.put("imgurl", imgurl);
                                    hashMap.put("hrefurl", hrefurl);
                                    datas.add(hashMap);
                                }
                                // A new banner adapter is built on every load, after all banner
                                // entries have been appended.
                                initViewPager();
                                JSONArray ja_datatwo = jsonObject.getJSONArray("datatwo");
                                for (int i = 0; i < ja_datatwo.length(); i++) {
                                    String brandid = ja_datatwo.getJSONObject(i).getString("brandid");
                                    String brandname = ja_datatwo.getJSONObject(i).getString("brandname");
                                    String picurl = ja_datatwo.getJSONObject(i).getString("picurl");
                                    hotBrands.add(new HotBrand(brandid, brandname, picurl, 0, Color.BLACK));
                                }
                                // The "更多" entry and the adapter are only added when at least one
                                // brand arrived. For example, 7 brands give 8 cells, and the last
                                // one opens the brand picker.
                                if (hotBrands.size() > 0) {
                                    hotBrands.add(new HotBrand("", "更多", "", 0, Color.BLACK));
                                    gridView2.setAdapter(myAdapter2);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Wraps the shared `datas` list. The indicator is bound after the adapter is set so that
        // it can read the page count.
        imagePagerAdapter = new ImagePagerAdapter(context, datas);
        viewPager.setAdapter(imagePagerAdapter);
        indicator.setViewPager(viewPager);
        imagePagerAdapter.notifyDataSetChanged();
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        // Pages advance every 3500 ms and loop back to the first page after the last.
        viewPager.setInterval(3500);
        viewPager.setSlideBorderMode(0);
        viewPager.setCycle(true);
        viewPager.setBorderAnimation(true);
        viewPager.startAutoScroll();
        Log.e("viewPager", String.valueOf(viewPager.getWidth()));
        Log.e("viewPager", String.valueOf(viewPager.getHeight()));
    }

    /**
     * Backs gridView2 with `hotBrands`, one cell per entry. getItem returns null and every id is
     * 0, so nothing may rely on item lookups.
     */
    class MyAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return hotBrands.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call, and the recycled view passed in is not reused.
            View inflate = getLayoutInflater().inflate(
                    R.layout.grid_item_secondgrid, null);
            ImageView img = (ImageView) inflate.findViewById(R.id.img);
            TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            // An image url starting with "http" marks a real brand, which shows its remote image
            // and name. Any other entry, such as the appended one with an empty url, shows the gd
            // drawable and the label "更多".
            if (hotBrands.get(position).getImg_url().startsWith("http")) {
                ImageLoader.getInstance().displayImage(
                        hotBrands.get(position).getImg_url(), img);
                tv_name.setText(hotBrands.get(position).getName());
            } else {
                img.setImageResource(R.drawable.gd);
                tv_name.setText("更多");
            }
            inflate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is decided by the name, not the url, so any entry named "更多" opens
                    // the brand picker.
                    if ("更多".equals(hotBrands.get(position).getName())) {
                        Intent toChooseCarBrandActivity = new Intent(FirstActivity.this, ChooseCarBrandActivity.class);
                        // The brand picker's result returns to onActivityResult with resultCode 1,
                        // which opens the search list for the chosen brand.
                        startActivityForResult(toChooseCarBrandActivity, 1);
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);//切换动画
                    } else {
                        // The brand filter goes into preferences with is_from_first set to true,
                        // while price and caryear travel as empty extras.
                        e.putString("title", hotBrands.get(position).getName());
                        e.putString("q", "");
                        e.putString("cartype", "");
                        e.putString("brandid", hotBrands.get(position).getId());
                        e.putBoolean("is_from_first", true);
                        e.commit();
                        Intent intent = new Intent(FirstActivity.this,
                                SecondActivity.class);
                        intent.putExtra("price", "");
                        intent.putExtra("caryear", "");
                        startActivity(intent);
                    }
                }
            });
            return inflate;
        }
    }

    /**
     * Fills gd_01 with eight fixed categories. The arrays image, imagename and cartype are
     * parallel by index, and getCount returns 8, so all three must keep eight entries.
     */
    public class HotBrandAdapter extends BaseAdapter {
        private static final String TAG = "HotBrandAdapter";
        /**
         * This field shadows the activity's editor, and a fresh editor is fetched from Userinfo on
         * each click.
         */
        private SharedPreferences.Editor e;
        private Context context = null;
        private int[] image = {R.drawable.zaihuoche, R.drawable.qianyinche,
                R.drawable.qingka, R.drawable.guache, R.drawable.zixieche,
                R.drawable.zhuanyongche, R.drawable.pika, R.drawable.gongcheng};
        private String[] imagename = {"载货车", "牵引车", "轻卡", "挂车", "自卸车", "专用车", "皮卡", "工程机械"};
        private String[] cartype = {"1", "2", "3", "4", "5", "6", "7", "15"};

        /**
         * onCreate passes the activity itself, so context.startActivity in the click handlers
         * starts from that activity.
         */
        public HotBrandAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(context).inflate(
                    R.layout.grid_item_firstgrid, null);
            ImageView img = (ImageView) inflate.findViewById(R.id.img);
            TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            tv_name.setText(imagename[position]);
            img.setImageResource(image[position]);
            inflate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Writes the category filter: the title is the cell's name, cartype is the
                    // matching code, and brandid and q are empty.
                    e = MyApplication.Userinfo.edit();
                    e.putString("title", imagename[position]);
                    e.putString("q", "");
                    e.putString("cartype", cartype[position]);
                    e.putString("brandid", "");
                    e.putBoolean("is_from_first", true);
                    e.commit();
                    // Only the last category, with code "15", opens SecondActivity1. Every other
                    // category opens SecondActivity.
                    if (cartype[position].equals("15")) {
                        Intent intent = new Intent(FirstActivity.this,
                                SecondActivity1.class);
                        intent.putExtra("price", "");
                        intent.putExtra("caryear", "");
                        intent.putExtra("cartype", cartype[position]);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(FirstActivity.this,
                                SecondActivity.class);
                        intent.putExtra("price", "");
                        intent.putExtra("caryear", "");
                        intent.putExtra("cartype", cartype[position]);
                        context.startActivity(intent);
                    }
                }
            });
            return inflate;
        }
    }

    /**
     * The chained commit after the price put also writes the three cleared keys queued before it.
     * For example, tv_price2 stores price "3" and passes it as an extra with empty caryear and
     * cartype. brandid and is_from_first stay as they were.
     */
    private void btprice(String priceparm, String caryearparm) {
        e.putString("title", "");
        e.putString("q", "");
        e.putString("cartype", "");
        price = priceparm;
        e.putString("price", priceparm).commit();
        Intent intent = new Intent(FirstActivity.this,
                SecondActivity.class);
        intent.putExtra("price", priceparm);
        intent.putExtra("caryear", "");
        intent.putExtra("cartype", "");
        startActivity(intent);
    }

    /**
     * Works like btprice but for the year. For example, tv_year0 stores caryear "1" and sends it
     * with an empty price extra.
     */
    private void btcaryear(String priceparm, String caryearparm) {
        e.putString("title", "");
        e.putString("q", "");
        e.putString("cartype", "");
        caryear = caryearparm;
        e.putString("caryear", caryearparm).commit();
        Intent intent = new Intent(FirstActivity.this,
                SecondActivity.class);
        intent.putExtra("caryear", caryearparm);
        intent.putExtra("price", "");
        intent.putExtra("cartype", "");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The area and search branches call overridePendingTransition on getParent(), so they
        // depend on this activity being hosted inside a parent activity.
        switch (view.getId()) {
            case R.id.tv_area://地区
                Intent toChooseAreaActivity = new Intent(FirstActivity.this, ChooseAreaActivity.class);
                // Request code 1 is shared with the brand picker. onActivityResult reacts to
                // resultCode 2 from this picker.
                startActivityForResult(toChooseAreaActivity, 1);
                getParent().overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);//切换动画
                break;
            case R.id.iv_second_search:
                Intent toSearchActivity = new Intent(FirstActivity.this, SearchActivity.class);
                startActivity(toSearchActivity);
                getParent().overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);//切换动画
                break;
            // The four price buttons map in order to codes "1" to "4". The year buttons below do
            // the same for years.
            case R.id.tv_price0:
                btprice("1", caryear);
                break;
            case R.id.tv_price1:
                btprice("2", caryear);
                break;
            case R.id.tv_price2:
                btprice("3", caryear);
                break;
            case R.id.tv_price3:
                btprice("4", caryear);
                break;
            case R.id.tv_year0:
                btcaryear(price, "1");
                break;
            case R.id.tv_year1:
                btcaryear(price, "2");
                break;
            case R.id.tv_year2:
                btcaryear(price, "3");
                break;
            case R.id.tv_year3:
                btcaryear(price, "4");
                break;
            // Opens the full listing with cartype "0" and an empty brandid, marked as coming from
            // this screen.
            case R.id.quanbuchexing:
                e.putString("title", "全部品牌");
                e.putString("q", "");
                e.putString("cartype", "0");
                e.putString("brandid", "");
                e.putBoolean("is_from_first", true);
                e.commit();
                Intent intent = new Intent(FirstActivity.this, SecondActivity.class);
                intent.putExtra("price", "");
                intent.putExtra("caryear", "");
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs for each bus event of type Event, but the matching branch is empty, so no event changes
     * the screen.
     */
    public void onEvent(Event event) {
        if (event.getEvent() == "定位完成") {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the bus keeps no
        // reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
