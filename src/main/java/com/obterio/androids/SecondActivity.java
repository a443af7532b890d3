/*
 * Shows a paged, filterable search of car listings and lets the user switch between a plain list
 * and a waterfall grid, both of which read the same row list. Filters live in the static
 * postmainBean and in the q, sort, Dir and viewType fields, and most filter changes end in
 * onRefresh. onRefresh clears the rows, resets page to 1 and asks initData1 for the first page,
 * while onLoadMore asks for the next one. Replies come back through userInformationCall to
 * handler, which turns each item into a map, appends it and advances page. The getdata and reload
 * flags keep one request in flight and replay a refresh that arrives mid-request, and a broadcast
 * receiver registered between onStart and onStop follows the chat library's connection state.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.utils.KFLog;
import com.appkefu.smack.util.StringUtils;
import com.google.gson.Gson;
import com.huewu.pla.lib.me.maxwin.view.PLAXListView;
import com.obterio.androids.adapter.HomeSearchCarListAdapter;
import com.obterio.androids.adapter.HomeSearchCarListAdapter2;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.bean.SortList;
import com.obterio.androids.mycarport.network.PostmainBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;
import me.mhao.widget.SlipButton;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import network.Network;
import network.UserInformationCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onRefresh and one onLoadMore serve both XListView and PLAXListView, since both listener
 * interfaces declare them; onChanged serves the SlipButton inside the sort popup.
 */
public class SecondActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,SlipButton.OnChangedListener,PLAXListView.IXListViewListener{
	/**
	 * ll_data holds the result lists and ll_no_data the empty-result notice; handler and initData
	 * show exactly one of them at a time.
	 */
	private LinearLayout ll_data,ll_no_data;
    private EditText et_search;
    private ImageView bt_search;
    private TextView tv_choose,tv_brands,tv_sorts,tv_recommend;
    private ImageView iv_qiehuan;
    private View  ll_choice;
    private XListView xListView;
    private PLAXListView glistView;

    /**
     * Both adapters are built on the same datas list, so appending to or clearing datas changes
     * both views. Each adapter is created once, by whichever of handler, initData or onRefresh
     * runs first.
     */
    private HomeSearchCarListAdapter myadapter;
    private HomeSearchCarListAdapter2 myadapter2;
	/**
	 * Each row is a map with nine string keys copied from one response item. Only onRefresh clears
	 * it, so load-more pages accumulate here.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
    /**
     * Options for the sort popup, filled by initSortList; SortListAdapter row positions index
     * straight into this list.
     */
    private ArrayList<SortList> sortLists = new ArrayList<SortList>();
    /**
     * Next page number to request. It starts at 1, is reset to 1 by onRefresh and the search
     * actions, and is incremented only after a reply batch has been appended.
     */
    private int page = 1;
    /**
     * True while no initData1 request is waiting for a reply. initData1 clears it, and each
     * userInformationCall callback sets it back before doing anything else, so onRefresh and
     * onLoadMore can tell whether a request is outstanding.
     */
    boolean getdata=true;
    boolean reload=false;//刷新时请求未返回：丢弃其结果，重新请求第一页
    /**
     * Query state sent with every search alongside postmainBean. q is the search text, sort is the
     * code chosen in the sort popup ("3" or "5"), and viewType is toggled between "0" and "1" by
     * the recommend label; Dir is not changed anywhere in this class.
     */
    private String sort_id="0",q="",sort="3",Dir="2",viewType="0";
    private PopupWindow popupWindow2;
    private SortListAdapter sortListAdapter;
    private SlipButton newMsgAlertStatusOnOff;
    /**
     * Mirrors the popup switch. It is read back when the popup is rebuilt, so the switch reopens
     * in its last state, and it decides the mt filter.
     */
    boolean is_show_from_person=false;
    /**
     * Records which result view is visible: "list" for xListView or "grid" for glistView.
     * iv_qiehuan toggles it.
     */
    String view_type="list";
    /**
     * Editor for MyApplication.Userinfo, used by onResume to clear the hand-off keys once they
     * have been consumed.
     */
    private SharedPreferences.Editor e;
    /**
     * Being static, the filter values are shared by every instance of this activity in the
     * process. onCreate, onResume, onEvent, onActivityResult and onChanged write into it, and
     * initData1 reads it to build each request.
     */
    public static PostmainBean postmainBean=new PostmainBean();
    private Network network;
    /**
     * Items array from the latest "ok" reply; onLoadMore uses its length to decide whether another
     * page may exist.
     */
    private JSONArray ja_data=null;
    private boolean isfirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("触发顺序","onCreate");
        setContentView(R.layout.activity_second);
        // The Network helper must exist before initData1 runs further down, because every request
        // is sent through it.
        initnetwork();
        e=MyApplication.Userinfo.edit();
        EventBus.getDefault().register(this);
        // The region filter comes from stored user info, and is an empty string when none has been
        // saved.
        postmainBean.setRegion_id(MyApplication.Userinfo.getString("region_id",""));

        // Keeps the keyboard closed when the screen opens, even though a search field is on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        et_search = (EditText) findViewById(R.id.et_search);
        bt_search = (ImageView) findViewById(R.id.bt_search);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        iv_qiehuan =(ImageView) findViewById(R.id.iv_qiehuan);
        tv_sorts = (TextView) findViewById(R.id.tv_sorts);
        tv_brands = (TextView) findViewById(R.id.tv_brands);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        ll_choice = (View) findViewById(R.id.ll_choice);
        xListView = (XListView) findViewById(R.id.xlistView);
        ll_no_data=(LinearLayout) findViewById(R.id.ll_no_data);
        ll_data=(LinearLayout) findViewById(R.id.ll_data);
        xListView.setDivider(null);
        // 设置可以上拉、下拉
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        // 注册监听器
        xListView.setXListViewListener(this);
       //瀑布流
        glistView = (PLAXListView) findViewById(R.id.glistView);
        // 设置可以上拉、下拉
        glistView.setPullLoadEnable(true);
        glistView.setPullRefreshEnable(true);
        // 注册监听器
        glistView.setXListViewListener(this);

        // Extras from the launching intent preload the filters. Each one is applied only when
        // present; otherwise the values already in the static bean stay.
        if (getIntent().getStringExtra("q")!=null){
            q=getIntent().getStringExtra("q");
            et_search.setText(q);
        }
        if (getIntent().getStringExtra("price")!=null){
            postmainBean.setPrice(getIntent().getStringExtra("price"));
            Log.e("参数",postmainBean.getPrice());
        }
        if (getIntent().getStringExtra("caryear")!=null){
            postmainBean.setCaryear(getIntent().getStringExtra("caryear"));
        }
        // Choosing a car type through the intent resets the secondary type to "0" and takes the
        // type's display name from the stored "title" preference.
        if (getIntent().getStringExtra("cartype")!=null){
            postmainBean.setCar_type_id(getIntent().getStringExtra("cartype"));
            postmainBean.setCar_type_id1("0");
            postmainBean.setCar_type_name(MyApplication.Userinfo.getString("title", ""));
        }
        if (getIntent().getStringExtra("brandid")!=null){
            postmainBean.setOptBrand_id(getIntent().getStringExtra("brandid"));
            if (getIntent().getStringExtra("title")!=null){
                tv_brands.setText(getIntent().getStringExtra("title"));
            }
        }
        initSortList();
        // When is_from_first is set, the first fetch is left to onResume. That way only the
        // refresh made there, after the stored filters are applied, loads the first page.
        if (!MyApplication.Userinfo.getBoolean("is_from_first", false)){
            initData1();
        }
        // The keyboard's search action starts a fresh query from page 1 with the typed text.
        // Returning false lets the editor go on with its default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    page=1;
                    q=et_search.getText().toString();
                    onRefresh();
                }
                return false;
            }
        });
        tv_choose.setOnClickListener(this);
        tv_sorts.setOnClickListener(this);
        tv_brands.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
        iv_qiehuan.setOnClickListener(this);
        bt_search.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("触发顺序","onStart");
        // These are the three actions the chat library broadcasts: connection changes, incoming
        // messages and agent-group online status. mXmppreceiver dispatches on them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED");
        intentFilter.addAction("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED");
        intentFilter.addAction("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS");

        registerReceiver(mXmppreceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        Log.e("触发顺序","onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.e("触发顺序","onStop");
        super.onStop();
        // Pairs with the registration in onStart, so the receiver is active only while the
        // activity is started.
        unregisterReceiver(mXmppreceiver);
    }
    @Override
    protected void onDestroy() {
        Log.e("触发顺序","onDestroy");
        super.onDestroy();
        // Pairs with the register call in onCreate; after this, onEvent no longer receives posted
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both entries carry ID "0", so the popup's click handler tells them apart by display name
     * when choosing the sort code.
     */
    private void initSortList() {
        SortList sortList1=new SortList("0","最新发布");
        SortList sortList2=new SortList("0","最新更新");
        sortLists.add(sortList1);
        sortLists.add(sortList2);
    }
    private void initnetwork(){
        network=new Network(SecondActivity.this,userInformationCall);
    }
    /**
     * Builds the search from page, q, sort, Dir, viewType and the filters in postmainBean,
     * serialises them with Gson into one JSON string under the form key sJson, and hands that to
     * network. The reply arrives later in userInformationCall. Callers check getdata before
     * calling, and this method clears it, so only one request is outstanding at a time.
     */
    private void initData1(){
         getdata=false;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> pHashMap = new HashMap<>();

        pHashMap.put("page", "" + page);
        pHashMap.put("regionid", postmainBean.getRegion_id());
        pHashMap.put("q", q);
        pHashMap.put("token", Data.token);
        pHashMap.put("brandid", postmainBean.getOptBrand_id());
        pHashMap.put("cartype", postmainBean.getCar_type_id());
        pHashMap.put("price", postmainBean.getPrice());
        pHashMap.put("caryear", postmainBean.getCaryear());
        pHashMap.put("mt", postmainBean.getMt());
        pHashMap.put("mileage", postmainBean.getMileage());
        pHashMap.put("color", postmainBean.getColor_id());
        pHashMap.put("type_two", postmainBean.getCar_type_id1());
        pHashMap.put("sort", sort);
        pHashMap.put("Dir", Dir);
        // car_send_id is always sent empty from this method.
        pHashMap.put("car_send_id", "");
        pHashMap.put("viewType", viewType);
        Gson gson=new Gson();
        params.put("sJson", gson.toJson(pHashMap));
        network.LoadNetwork(params,"https://search-api.example/Search/SellCar.asmx/SearchCar");
    }
    /**
     * Each callback first marks the request finished. If onRefresh ran while the request was in
     * flight, reload is set; the reply, which belongs to the old query or page, is then dropped
     * and a first-page request with the current filters is sent instead.
     */
    private UserInformationCall userInformationCall=new UserInformationCall() {
        @Override
        public void onSuccess(JSONObject response, String url) {
            getdata=true;
            if (reload){ reload=false; initData1(); return; }
            handler(response);
        }

        @Override
        public void onFailure(JSONObject response, String url) {
            getdata=true;
            if (reload){ reload=false; initData1(); return; }
            // msg is read with optString, so a missing key gives an empty string instead of
            // throwing.
            String msg = response.optString("msg");
            if (msg!=null){
                Toast.makeText(SecondActivity.this,msg,Toast.LENGTH_SHORT).show();
            }

        }

        // Network-level failures only release the in-flight flag; the list keeps whatever it
        // already shows.
        @Override
        public void onException(String url) {
            getdata=true;
            if (reload){ reload=false; initData1(); return; }

        }
    };


    /**
     * Parses a search reply into datas; a code other than "ok" changes nothing. A missing data
     * array, or an empty one on page 1, shows the no-data panel, while an empty later page appends
     * nothing but still advances page. Otherwise each item's nine fields become a map appended to
     * datas, the adapters are created if needed, and page goes up by one. A missing field makes
     * getString throw JSONException, which is caught at the end: items appended before it stay,
     * and page is not advanced.
     */
    private void handler(JSONObject jsonObject) {
        try {
            String code=jsonObject.getString("code");
            if ("ok".equals(code)){
                ja_data=jsonObject.optJSONArray("data");
                if (ja_data==null){
                    ll_no_data.setVisibility(View.VISIBLE);
                    ll_data.setVisibility(View.GONE);
                }else{
                    Log.e("ja_data",ja_data.toString());
                    // Page 1 is handled separately only to detect an empty first result; later
                    // pages keep the data panel visible because earlier rows are already on
                    // screen.
                    if (page==1){
                        if (ja_data.length()<=0){
                            ll_no_data.setVisibility(View.VISIBLE);
                            ll_data.setVisibility(View.GONE);
                        }else{
                            ll_no_data.setVisibility(View.GONE);
                            ll_data.setVisibility(View.VISIBLE);
                            for (int i = 0; i < ja_data.length(); i++) {
                                String car_sell_id=ja_data.getJSONObject(i).getString("car_sell_id");
                                String car_send_id=ja_data.getJSONObject(i).getString("car_send_id");
                                String car_more=ja_data.getJSONObject(i).getString("car_more");
                                String car_card_year=ja_data.getJSONObject(i).getString("car_card_year");
                                String car_money=ja_data.getJSONObject(i).getString("car_money");
                                String car_course_1=ja_data.getJSONObject(i).getString("car_course_1");
                                String domain=ja_data.getJSONObject(i).getString("domain");
                                String car_pic_1=ja_data.getJSONObject(i).getString("car_pic_1");
                                String car_send_time=ja_data.getJSONObject(i).getString("car_send_time");
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                hashMap.put("car_sell_id", car_sell_id);
                                hashMap.put("car_send_id", car_send_id);
                                hashMap.put("car_more", car_more);
                                hashMap.put("car_card_year", car_card_year);
                                hashMap.put("car_money", car_money);
                                hashMap.put("car_course_1", car_course_1);
                                hashMap.put("domain", domain);
                                hashMap.put("car_pic_1", car_pic_1);
                                hashMap.put("car_send_time", car_send_time);
                                datas.add(hashMap);
                                // Notifying after each item keeps both views in step with datas as
                                // it grows. The null checks cover the first batch, before the
                                // adapters exist.
                                if (myadapter != null) {
                                    myadapter.notifyDataSetChanged();
                                }

                                if (myadapter2 != null) {
                                    myadapter2.notifyDataSetChanged();
                                }
                            }
                            // Covers a first reply that arrives before onRefresh has built the
                            // adapters, such as the reply to the request sent from onCreate.
                            if (myadapter == null) {
                                myadapter = new HomeSearchCarListAdapter(SecondActivity.this, datas);
                                xListView.setAdapter(myadapter);
                            }

                            if (myadapter2 == null) {
                                myadapter2 = new HomeSearchCarListAdapter2(SecondActivity.this, datas);
                                glistView.setAdapter(myadapter2);
                            }

                            // Example: a page-1 reply with 20 items leaves 20 rows and page at 2.
                            // onLoadMore then asks for page 2, and a 7-item reply there gives 27
                            // rows and page 3.
                            page++;
                        }
                    }else{
                        ll_no_data.setVisibility(View.GONE);
                        ll_data.setVisibility(View.VISIBLE);
                        for (int i = 0; i < ja_data.length(); i++) {
                            String car_sell_id=ja_data.getJSONObject(i).getString("car_sell_id");
                            String car_send_id=ja_data.getJSONObject(i).getString("car_send_id");
                            String car_more=ja_data.getJSONObject(i).getString("car_more");
                            String car_card_year=ja_data.getJSONObject(i).getString("car_card_year");
                            String car_money=ja_data.getJSONObject(i).getString("car_money");
                            String car_course_1=ja_data.getJSONObject(i).getString("car_course_1");
                            String domain=ja_data.getJSONObject(i).getString("domain");
                            String car_pic_1=ja_data.getJSONObject(i).getString("car_pic_1");
                            String car_send_time=ja_data.getJSONObject(i).getString("car_send_time");
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("car_sell_id", car_sell_id);
                            hashMap.put("car_send_id", car_send_id);
                            hashMap.put("car_more", car_more);
                            hashMap.put("car_card_year", car_card_year);
                            hashMap.put("car_money", car_money);
                            hashMap.put("car_course_1", car_course_1);
                            hashMap.put("domain", domain);
                            hashMap.put("car_pic_1", car_pic_1);
                            hashMap.put("car_send_time", car_send_time);
                            datas.add(hashMap);
                            if (myadapter != null) {
                                myadapter.notifyDataSetChanged();
                            }

                            if (myadapter2 != null) {
                                myadapter2.notifyDataSetChanged();
                            }
                        }
                        if (myadapter == null) {
                            myadapter = new HomeSearchCarListAdapter(SecondActivity.this, datas);
                            xListView.setAdapter(myadapter);
                        }

                        if (myadapter2 == null) {
                            myadapter2 = new HomeSearchCarListAdapter2(SecondActivity.this, datas);
                            glistView.setAdapter(myadapter2);
                        }

                        page++;
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same search as initData1 and parses it the same way as handler, but directly
     * through FinalHttp. The post is asynchronous, so the callback runs after this method has
     * returned.
     */
    private void initData(){
        Log.e("触发顺序","initData");
        getdata=false;
        FinalHttp finalHttp=new FinalHttp();
        AjaxParams params = new AjaxParams();
        HashMap<String, String> pHashMap = new HashMap<>();

        pHashMap.put("page", "" + page);
        pHashMap.put("regionid", postmainBean.getRegion_id());
        pHashMap.put("q", q);
        pHashMap.put("token", Data.token);
        pHashMap.put("brandid", postmainBean.getOptBrand_id());
        pHashMap.put("cartype", postmainBean.getCar_type_id());
        pHashMap.put("price", postmainBean.getPrice());
        pHashMap.put("caryear", postmainBean.getCaryear());
        pHashMap.put("mt", postmainBean.getMt());
        pHashMap.put("mileage", postmainBean.getMileage());
        pHashMap.put("color", postmainBean.getColor_id());
        pHashMap.put("type_two", postmainBean.getCar_type_id1());
        pHashMap.put("sort", sort);
        pHashMap.put("Dir", Dir);
        pHashMap.put("car_send_id", "");
        pHashMap.put("viewType ", viewType);
        Gson gson=new Gson();
        params.put("sJson", gson.toJson(pHashMap));
        Log.e("参数",gson.toJson(pHashMap));
        // Form encoding matches the single sJson form field carried in params.
        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
        finalHttp.post("https://search-api.example/Search/SellCar.asmx/SearchCar", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                Log.e("参数",t.toString());
                try {
                    // The reply body is parsed as JSON text. The early returns for empty results
                    // also skip the super.onSuccess call at the end.
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String code=jsonObject.getString("code");
                    if ("ok".equals(code)){
                        ja_data=jsonObject.optJSONArray("data");
                        if (ja_data==null){
                            ll_no_data.setVisibility(View.VISIBLE);
                            ll_data.setVisibility(View.GONE);
                            return;
                        }else{
                            Log.e("ja_data",ja_data.toString());
                            if (page==1){
                                if (ja_data.length()<=0){
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    ll_data.setVisibility(View.GONE);
                                    return;
                                }else{
                                    ll_no_data.setVisibility(View.GONE);
                                    ll_data.setVisibility(View.VISIBLE);
                                }
                            }else{
                                ll_no_data.setVisibility(View.GONE);
                                ll_data.setVisibility(View.VISIBLE);
                            }
                        }
                        for (int i = 0; i < ja_data.length(); i++) {
                            String car_sell_id=ja_data.getJSONObject(i).getString("car_sell_id");
                            String car_send_id=ja_data.getJSONObject(i).getString("car_send_id");
                            String car_more=ja_data.getJSONObject(i).getString("car_more");
                            String car_card_year=ja_data.getJSONObject(i).getString("car_card_year");
                            String car_money=ja_data.getJSONObject(i).getString("car_money");
                            String car_course_1=ja_data.getJSONObject(i).getString("car_course_1");
                            String domain=ja_data.getJSONObject(i).getString("domain");
                            String car_pic_1=ja_data.getJSONObject(i).getString("car_pic_1");
                            String car_send_time=ja_data.getJSONObject(i).getString("car_send_time");
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("car_sell_id", car_sell_id);
                            hashMap.put("car_send_id", car_send_id);
                            hashMap.put("car_more", car_more);
                            hashMap.put("car_card_year", car_card_year);
                            hashMap.put("car_money", car_money);
                            hashMap.put("car_course_1", car_course_1);
                            hashMap.put("domain", domain);
                            hashMap.put("car_pic_1", car_pic_1);
                            hashMap.put("car_send_time", car_send_time);
                            datas.add(hashMap);
                            if (myadapter != null) {
                                myadapter.notifyDataSetChanged();
                            }

                            if (myadapter2 != null) {
                                myadapter2.notifyDataSetChanged();
                            }
                        }
                        if (myadapter == null) {
                            myadapter = new HomeSearchCarListAdapter(SecondActivity.this, datas);
                            xListView.setAdapter(myadapter);
                        }

                        if (myadapter2 == null) {
                            myadapter2 = new HomeSearchCarListAdapter2(SecondActivity.this, datas);
                            glistView.setAdapter(myadapter2);
                        }

                        page++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Passes the result on to AjaxCallBack's own handling once parsing is done.
                super.onSuccess(t);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failures are only logged; page and datas stay unchanged.
                Log.e("参数","网络异常"+t.toString()+strMsg);
                super.onFailure(t, errorNo, strMsg);
            }
        });
        getdata=true;
    }



    /**
     * Both screens opened from this activity use request code 1, so results are told apart by
     * resultCode alone. Code 9 reads no extras and uses the values already held in postmainBean.
     * Code 1 copies the brand, car type, serial and car fields from the returned intent, which
     * must then be non-null. In both cases the brand label shows a placeholder when no brand is
     * set, and the list reloads from page 1; any other result code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==9){
            if ("".equals(postmainBean.getOptBrand())){
                tv_brands.setText("不限");
            }else{
                tv_brands.setText(postmainBean.getOptBrand());
            }
            onRefresh();
        }else 	if(resultCode==1){
            postmainBean.setOptBrand_id(data.getStringExtra("optBrand_id"));
            postmainBean.setOptBrand(data.getStringExtra("optBrand"));
            postmainBean.setCar_type_id(data.getStringExtra("car_type"));
            postmainBean.setCar_type_name(data.getStringExtra("car_type_text"));
            postmainBean.setOptSerial_id(data.getStringExtra("optSerial_id"));
            postmainBean.setOptSerial(data.getStringExtra("optSerial"));
            postmainBean.setOptCar(data.getStringExtra("optCar"));
            postmainBean.setOptCarName(data.getStringExtra("optCarName"));
            if ("".equals(postmainBean.getOptBrand())){
                tv_brands.setText("不限");

            }else{
                tv_brands.setText(postmainBean.getOptBrand());
            }
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The search button restarts from page 1 with the current text, the same as the
            // keyboard search action.
            case R.id.bt_search:
                page=1;
                q=et_search.getText().toString();
                onRefresh();
                break;
            case R.id.tv_choose:
                // Passes the current type and brand to the filter screen; its result comes back to
                // onActivityResult under request code 1.
                Intent toChooseActivity = new Intent(SecondActivity.this,ChooseActivity.class);
                toChooseActivity.putExtra("car_type_id", postmainBean.getCar_type_id());
                toChooseActivity.putExtra("car_type_name", postmainBean.getCar_type_name());
                toChooseActivity.putExtra("optBrand_id",postmainBean.getOptBrand_id());
                toChooseActivity.putExtra("optBrand",postmainBean.getOptBrand());
                startActivityForResult(toChooseActivity,1);
                if (getParent() != null) {
                    getParent().overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right );
                }else {
                    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right );
                }
                break;
            case R.id.tv_sorts:
                // Highlights the sort tab and greys the brand tab before opening the popup. The
                // size check keeps an empty options list from opening an empty popup.
                tv_sorts.setBackgroundResource(R.drawable.login_change);
                tv_sorts.setTextColor(Color.parseColor("#2974CA"));
                tv_brands.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_brands.setTextColor(Color.parseColor("#A6A6A6"));
                if (sortLists.size()>0)ChoiceSortList();
                break;
            case R.id.tv_brands:
                // Highlights the brand tab and greys the sort tab; the chosen brand comes back
                // through onActivityResult.
                tv_brands.setBackgroundResource(R.drawable.login_change);
                tv_brands.setTextColor(Color.parseColor("#2974CA"));
                tv_sorts.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_sorts.setTextColor(Color.parseColor("#A6A6A6"));
                Intent toChooseCarBrandActivity = new Intent(SecondActivity.this,ChooseCarBrandActivity.class);
                startActivityForResult(toChooseCarBrandActivity, 1);

                if (getParent() != null) {
                    getParent().overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right );
                }else
                {
                    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right );
                }
                break;
            case R.id.tv_recommend:
                // Toggles viewType between "0" and "1" and colours the label to show the state. It
                // then reloads from page 1, because viewType is part of every request.
                if (viewType.equals("0")){
                    viewType="1";
                    tv_recommend.setTextColor(Color.parseColor("#2974CA"));
                }else{
                    viewType="0";
                    tv_recommend.setTextColor(Color.parseColor("#a6a6a6"));
                }
                onRefresh();
                break;
            case R.id.iv_qiehuan:
                 // Switching views only swaps visibility. Both widgets already hold the same
                 // datas, so no request is needed; view_type must be exactly "list" or "grid", or
                 // neither branch runs.
                 if ("list".equals(view_type)){
                     view_type="grid";
                     iv_qiehuan.setImageResource(R.drawable.qiehuan);
                     xListView.setVisibility(View.GONE);
                     glistView.setVisibility(View.VISIBLE);
                 }else if("grid".equals(view_type)){
                     view_type="list";
                     iv_qiehuan.setImageResource(R.drawable.qiehuan2);
                     glistView.setVisibility(View.GONE);
                     xListView.setVisibility(View.VISIBLE);
                 }
                 break;

        }
    }
    /**
     * Rebuilds the sort popup on every open: a new view, switch and list, with the switch restored
     * from is_show_from_person. The SortListAdapter is kept across opens, so the highlighted row
     * persists. Picking a row updates the label, maps the row's name to a sort code, closes the
     * popup and refreshes; toggling the switch goes to onChanged.
     */
    private void ChoiceSortList(){
        View popo_shop_type_list = getLayoutInflater().inflate(R.layout.popo_shop_type_list, null);
        ListView listview = (ListView) popo_shop_type_list.findViewById(R.id.listview);
        newMsgAlertStatusOnOff = (SlipButton) popo_shop_type_list.findViewById(R.id.newMsgAlertStatusOnOff);
        newMsgAlertStatusOnOff.setCheck(is_show_from_person);
        newMsgAlertStatusOnOff.setOnChangedListener(this);

        if(sortListAdapter!=null){
            listview.setAdapter(sortListAdapter);
        }else{
            sortListAdapter=new SortListAdapter();
            listview.setAdapter(sortListAdapter);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortListAdapter.setSelection(position);
                sortListAdapter.notifyDataSetChanged();
                tv_sorts.setText(sortLists.get(position).getName());
                sort_id=sortLists.get(position).getID();
                if (popupWindow2!=null)popupWindow2.dismiss();
                // Both options share ID "0", so the name decides the code. Example: tapping the
                // first row sets sort to "3", and tapping the second sets "5".
                if ("最新发布".equals(sortLists.get(position).getName())){
                    sort="3";
                }else if("最新更新".equals(sortLists.get(position).getName())){
                    sort="5";
                }

                onRefresh();
            }
        });

        // A full-size popup anchored below ll_choice and shifted down by the popmenu_yoff
        // dimension. A background drawable is set so that touches outside can dismiss it.
        popupWindow2 = new PopupWindow(popo_shop_type_list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable()); //点击外面关闭

        popupWindow2.showAsDropDown(ll_choice, 1, getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
        // Focus and outside-touch are set after the popup is already showing, so update() is
        // needed to apply them to the visible window.
        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.update();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("触发顺序","onResume");
        Log.e("触发顺序",String.valueOf(MyApplication.Userinfo.getBoolean("is_from_first", false)));
        if (MyApplication.Userinfo.getBoolean("is_from_first", false)) {
            Log.e("触发顺序","is_from_first");
            q=MyApplication.Userinfo.getString("q","");
            postmainBean.setCar_type_id(MyApplication.Userinfo.getString("cartype",""));
            postmainBean.setOptBrand_id(MyApplication.Userinfo.getString("brandid",""));
            // A stored title names either the car type or the brand. A non-empty type takes
            // precedence and clears the brand; otherwise a non-empty brand clears the type, and
            // with an empty title neither is renamed. Example: cartype "12", brandid "" and a
            // non-empty title give a type name equal to the title and an empty brand.
            if (!"".equals(postmainBean.getCar_type_id())&&!"".equals(MyApplication.Userinfo.getString("title", ""))){
                postmainBean.setCar_type_name(MyApplication.Userinfo.getString("title", ""));
                postmainBean.setOptBrand_id("");
                postmainBean.setOptBrand("");
            }else if (!"".equals(postmainBean.getOptBrand_id())&&!"".equals(MyApplication.Userinfo.getString("title", ""))){

                postmainBean.setOptBrand(MyApplication.Userinfo.getString("title", ""));
                postmainBean.setCar_type_id("");
                postmainBean.setCar_type_name("");
            }

            et_search.setText(q);
            if (!"".equals(MyApplication.Userinfo.getString("title", ""))){
                tv_brands.setText(MyApplication.Userinfo.getString("title", ""));
            }
            Log.e("触发顺序","is_from_first");
            onRefresh();
        }
        e.putString("title","");
        e.putString("q","");
        e.putString("brandid","");
        e.putBoolean("is_from_first", false);
        // commit writes synchronously, so the cleared flag is stored before this method returns.
        e.commit();
    }

    /**
     * EventBus dispatches each posted Event to this method by its name. An "isrefresh" event
     * reloads the type and brand ids from Userinfo but does not refresh, so the new filters take
     * effect with the next request.
     */
    public void onEvent(Event event){
        Log.e("触发顺序","onEvent");
        if ("isrefresh".equals(event.getEvent())){
            postmainBean.setCar_type_id(MyApplication.Userinfo.getString("cartype",""));
            postmainBean.setOptBrand_id(MyApplication.Userinfo.getString("brandid",""));
        }
    }
    @Override
    public void onRefresh() {
        Log.e("触发顺序","onRefresh");
        xListView.setPullLoadEnable(false);
        glistView.setPullLoadEnable(false);
        page = 1;
        datas.clear();
        if (myadapter == null) {
            myadapter = new HomeSearchCarListAdapter(SecondActivity.this, datas);
            xListView.setAdapter(myadapter);

        } else {
            myadapter.notifyDataSetChanged();
        }

        if (myadapter2 == null) {
            myadapter2 = new HomeSearchCarListAdapter2(SecondActivity.this, datas);
            glistView.setAdapter(myadapter2);

        } else {
            myadapter2.notifyDataSetChanged();
        }
        if (getdata)  initData1(); else reload=true;
        onLoad();
    }

    @Override
    public void onLoadMore() {
        Log.e("触发顺序","onLoadMore");
        xListView.setPullRefreshEnable(false);
        glistView.setPullRefreshEnable(false);
        if (ja_data!=null){
            if (ja_data.length()>=20 && getdata){
                initData1();
            }
        }else if (getdata){
                initData1();
        }
        onLoad();
    }
    /**
     * After a fixed 3000 ms on the calling thread, stops both widgets' header and footer
     * animations, stamps the refresh time, and re-enables both pull directions, undoing what
     * onRefresh or onLoadMore disabled. The delay does not wait for the network reply.
     */
    private void onLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // stop refresh
                xListView.stopRefresh();
                // stop load more
                xListView.stopLoadMore();
                xListView.setRefreshTime(new Date().toLocaleString());
                xListView.setPullLoadEnable(true);
                xListView.setPullRefreshEnable(true);
                glistView.stopRefresh();
                // stop load more
                glistView.stopLoadMore();
                glistView.setRefreshTime(new Date().toLocaleString());
                glistView.setPullLoadEnable(true);
                glistView.setPullRefreshEnable(true);
            }
        }, 3000);
    }

    /**
     * Adapter for the sort popup over sortLists. selectedPosition starts at 0, so the first option
     * is marked until another is picked; getItem returns the position, not the SortList.
     */
    class SortListAdapter extends BaseAdapter {
        private int selectedPosition = 0;
        public void setSelection(int position) {
            selectedPosition = position;
        }
        @Override
        public int getCount() {
            return sortLists.size();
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
            // Each row is inflated fresh. The selected row gets a translucent grey background and
            // a visible check mark; the others use INVISIBLE, so the check's space stays reserved
            // and rows line up.
            View sort_list_item = getLayoutInflater().inflate(R.layout.list_item_sort, null);
            RelativeLayout rl_sort_list_item = (RelativeLayout) sort_list_item.findViewById(R.id.rl_popo_list_item);
            TextView tv_item = (TextView) sort_list_item.findViewById(R.id.tv_item);
            ImageView is_check = (ImageView) sort_list_item.findViewById(R.id.is_check);
            tv_item.setText(sortLists.get(position).getName());
            if (selectedPosition == position) {
                rl_sort_list_item.setBackgroundColor(Color.argb(155, 192, 192, 192));
                is_check.setVisibility(View.VISIBLE);
            } else{
                rl_sort_list_item.setBackgroundColor(Color.argb(155, 255, 255, 255));
                is_check.setVisibility(View.INVISIBLE);
            }
            return sort_list_item;
        }
    }


    @Override
    public void onChanged(boolean checkState, View v) {
        is_show_from_person =checkState;
        if (!is_show_from_person){
            postmainBean.setMt("");
        }else{
            postmainBean.setMt("1");
        }
        if (popupWindow2!=null) popupWindow2.dismiss();
        onRefresh();
    }

    private  void startChat(){
        // Opens the chat library's conversation screen with fixed arguments.
        KFAPIs.startChat(SecondActivity.this, "support_agent01", "客服小秘书", null, true, 5, "http://203.0.113.10/PHP/XMPP/chat/web/img/kefu-avatar.png", "http://203.0.113.10/PHP/XMPP/chat/web/img/user-avatar.png", false, true, null);
    }

    /**
     * Handles the three actions registered in onStart. Connection changes go to updateStatus;
     * message and agent-online broadcasts are only logged.
     */
    private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED")){   // 与客服推送服务器连接状态改变
                updateStatus(intent.getIntExtra("new_state", 0));
            }else if(action.equals("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED")){   // 从客服那里收到新消息
                String body = intent.getStringExtra("body");
                String from = StringUtils.parseName(intent.getStringExtra("from"));
                KFLog.d("body:"+body+" from:"+from);
            }else if(action.equals("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS")){ //客服在线状态
                String onlinestatus = intent.getStringExtra("onlinestatus");
                KFLog.d("客服工作组:"+onlinestatus);
                if(onlinestatus.equals("online"))
                    KFLog.d("online");
                else
                    KFLog.d("offline");
            }
        }

    };
    /**
     * Only state 3 leads to follow-up work, an asynchronous online check of the agent group;
     * states 1, 2, 4, 5 and 6 are ignored. Any other value, including the 0 that getIntExtra
     * returns when new_state is missing, throws IllegalStateException inside onReceive.
     */
    private void updateStatus(int status) {
        switch (status) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                break;
            case 3:
                // 已连接，查询客服工作组在线状态
                KFAPIs.checkKeFuIsOnlineAsync("wgdemo",
                        SecondActivity.this);
                break;
            default:
                throw new IllegalStateException();
        }
    }

}
