/*
 * Shows the news list for the garage whose id is in Main2Activity.car_send_id, one page at a time.
 * initData posts member_id, page and token to GetNewsList and appends each page's items to
 * NewBeans, the list the inner adapter reads. Refresh empties the list and restarts at page 1, and
 * load-more requests the next page. The getdata and reload flags stop these pulls from sending a
 * second request while one is in flight. Tapping a row opens DetailsActivity1 with the item's id,
 * and that screen loads it as a news page.
 */
package com.obterio.androids.mycarport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obterio.androids.R;
import com.obterio.androids.application.Data;
import com.obterio.androids.mycarport.network.BaseViewHolder;
import com.obterio.androids.mycarport.network.NewBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewActivity extends Activity implements XListView.IXListViewListener,
        View.OnClickListener {
    private TextView gongsi, dizhi;
    private ImageView home;
    private NewListAdapter myadapter;
    /**
     * Cleared when a request is sent and set again by either callback; it is false until the first
     * response, so a refresh right after opening goes through reload.
     */
    boolean getdata;
    boolean reload;// 刷新时请求未返回：丢弃其结果，重新请求第一页
    private XListView xListView;
    /**
     * Holds the latest parsed response and is replaced on each success, while NewBeans keeps the
     * items of all pages.
     */
    private NewBean newBean = new NewBean();
    /**
     * Page number sent as a string, such as "1"; load-more raises it and refresh resets it to 1.
     */
    private int page = 1;
    List<NewBean.DataBean> NewBeans = new ArrayList<NewBean.DataBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        xListView = (XListView) findViewById(R.id.new_xlistView);
        gongsi = (TextView) findViewById(R.id.new_gongsi);
        dizhi = (TextView) findViewById(R.id.new_dingwei);
        home = (ImageView) findViewById(R.id.main2_home3);
        home.setOnClickListener(this);
        gongsi.setText(Main2Activity.title);
        dizhi.setText(Main2Activity.address);
        xListView.setDivider(null);
        xListView.setPullLoadEnable(true);// 设置加载模式
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        myadapter = new NewListAdapter(this);
        xListView.setAdapter(myadapter);
        initData();
    }

    private void initData() {
        getdata = false;
        FinalHttp f = new FinalHttp(); // 使用afinal向网络请求数据
        AjaxParams p = new AjaxParams();
        // Gson serialises the three values into one JSON object, which is sent as the form field
        // sJson.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Main2Activity.car_send_id);
        map.put("page", String.valueOf(page));
        map.put("token", Data.token);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        p.put("sJson", json);
        f.addHeader("Content-Type", "application/x-www-form-urlencoded");
        f.post("https://api.carport.example/CarPort/carport.asmx/GetNewsList", p, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                Log.e("jsonObject", t.toString());
                getdata = true;
                // A refresh was requested while this response was pending, so its items belong to
                // the old page sequence and are dropped; page is already 1, and the repeat request
                // fetches it.
                if (reload) { reload = false; initData(); return; }
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String code = jsonObject.getString("code");
                    Log.e("jsonObject", code);
                    // Any other code, or a missing field caught below, leaves the list unchanged
                    // and shows the user no message.
                    if ("ok".equals(code)) {
                        newBean.getData().clear();
                        Gson gson = new Gson();
                        Type listType = new TypeToken<NewBean>() {
                        }.getType();
                        newBean = gson.fromJson(jsonObject.toString(), listType);
                        // Example: if page 1 brings 10 items and page 2 brings 10 more, NewBeans
                        // ends with 20 rows in page order.
                        for (int i = 0; i < newBean.getData().size(); i++) {
                            NewBeans.add(newBean.getData().get(i));
                        }
                        myadapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure frees the flag too, because otherwise one lost request would block every
                // later refresh and load-more.
                getdata = true;
                if (reload) { reload = false; initData(); return; }
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        xListView.setPullLoadEnable(false);
        page = 1;
        // The list is emptied at once, before any response, so the view shows no rows until page 1
        // arrives.
        NewBeans.clear();
        myadapter.notifyDataSetChanged();
        if (getdata == true) {
            initData();
        } else {
            reload = true;
        }
        onLoad();
    }

    @Override
    public void onLoadMore() {
        xListView.setPullRefreshEnable(false);
        // While a request is out, the pull is ignored and page stays as it is.
        if (getdata == true) {
            page++;
            initData();
        }
        onLoad();
    }

    /**
     * Runs 3000 ms after each pull, stopping both animations and turning both pulls back on,
     * whatever the request's outcome.
     */
    private void onLoad() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                xListView.stopRefresh();// 暂停刷新
                xListView.stopLoadMore();// 暂停加载
                xListView.setRefreshTime(new Date().toLocaleString());// 刷新时间，以当前时间为标记
                xListView.setPullLoadEnable(true);
                xListView.setPullRefreshEnable(true);
            }
        }, 3000);// 3秒后执行
    }

    // ListView适配器
    public class NewListAdapter extends BaseAdapter {

        /**
         * ming and time are fields, but they are reassigned on every getView and only used within
         * that call.
         */
        Context mContext;
        TextView ming, time;

        public NewListAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return NewBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return NewBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Reuses convertView when the list hands one back, and inflates a row only when there
            // is none.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_mycarport_list, null);
            }
            ming = BaseViewHolder.get(convertView, R.id.item_new1);
            time = BaseViewHolder.get(convertView, R.id.item_new2);
            ming.setText(NewBeans.get(position).getTitle());
            time.setText(NewBeans.get(position).getTime());
            // The listener is set again on every bind, so a recycled row opens the item at its
            // current position, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DetailsActivity1.class);
                    intent.putExtra("id", NewBeans.get(position).getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    @Override
    public void onClick(View view) {
        // Only the home image uses this listener, so every click goes back.
        onBackPressed();
    }
}
