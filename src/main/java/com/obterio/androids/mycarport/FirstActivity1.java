/*
 * Shows the cars of the garage whose id is in Main2Activity.car_send_id as a paged list. initData
 * posts member_id, page and token to GetCarList and appends each page's rows to DataBeans, which
 * the inner adapter reads. Pull-to-refresh resets to page 1 and empties the list, and pull-up asks
 * for the next page. The getdata and reload flags coordinate these pulls with a request still in
 * flight, and onLoad resets the pull controls after a fixed delay. Tapping a row opens
 * GoodDetailActivity2 with that car's car_sell_id and car_more.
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
import com.obterio.androids.GoodDetailActivity2;
import com.obterio.androids.R;
import com.obterio.androids.application.Data;
import com.obterio.androids.mycarport.network.CarBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity1 extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {

	private SearchCarListAdapter myadapter;
	private TextView gongsi, dizhi;
	private ImageView home;
	/**
	 * False from the moment initData sends a request until its success or failure callback runs,
	 * and also false before the first request; refresh and load-more read it so they don't send a
	 * second request while one is out.
	 */
	boolean getdata;
	boolean reload;// 刷新时请求未返回：丢弃其结果，重新请求第一页
	private XListView xListView;
	/**
	 * One-based page number sent with each request; onLoadMore raises it and onRefresh puts it
	 * back to 1.
	 */
	private int page = 1;
	CarBean carBean = new CarBean();
	/**
	 * Rows of every page loaded since the last refresh, in arrival order; the adapter reads this
	 * list directly, so each change is followed by notifyDataSetChanged.
	 */
	List<CarBean.DataBean> DataBeans = new ArrayList<CarBean.DataBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second1);
		xListView = (XListView) findViewById(R.id.second1_xlistView);
		gongsi = (TextView) findViewById(R.id.second1_gongsi);
		dizhi = (TextView) findViewById(R.id.second1_dingwei);
		home = (ImageView) findViewById(R.id.main2_home1);
		home.setOnClickListener(this);
		gongsi.setText(Main2Activity.title);
		dizhi.setText(Main2Activity.address);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);// 设置加载模式
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		myadapter = new SearchCarListAdapter(this);
		xListView.setAdapter(myadapter);
		initData();
	}

	private void initData() {
		getdata = false;
		FinalHttp f = new FinalHttp(); // 使用afinal向网络请求数据
		AjaxParams p = new AjaxParams();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", Main2Activity.car_send_id);
		map.put("page", String.valueOf(page));
		map.put("token", Data.token);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		p.put("sJson", json);
		f.addHeader("Content-Type", "application/x-www-form-urlencoded");
		f.post("https://api.carport.example/CarPort/carport.asmx/GetCarList", p, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				Log.e("jsonObject", t.toString());
				getdata = true;
				// Example: a refresh during a pending page 3 request has already cleared the list
				// and set page to 1, so when page 3 arrives it is dropped here and page 1 is
				// requested instead, and its rows never mix into the fresh list.
				if (reload) { reload = false; initData(); return; }
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
					Log.e("jsonObject", code);
					if ("ok".equals(code)) {
						// The previous response's list is cleared before the bean is replaced; the
						// rows already added to DataBeans stay, since that list holds its own
						// references.
						carBean.getData().clear();
						Gson gson = new Gson();
						Type listType = new TypeToken<CarBean>() {}.getType();
						carBean = gson.fromJson(jsonObject.toString(), listType);
						// The rows are appended rather than replaced, so after pages 1 and 2 the
						// list holds page 1's rows followed by page 2's.
						for (int i = 0; i < carBean.getData().size(); i++) {
							DataBeans.add(carBean.getData().get(i));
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
				// A failed request also clears the flag, so later pulls are not blocked; page
				// keeps any value onLoadMore already raised.
				getdata = true;
				if (reload) { reload = false; initData(); return; }
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Load-more is switched off while refreshing so the two pulls cannot overlap, and onLoad
		// turns it back on.
		xListView.setPullLoadEnable(false);
		page = 1;
		DataBeans.clear();
		myadapter.notifyDataSetChanged();
		// If a request is still out, the list is already cleared but the new request waits: reload
		// makes that pending callback start page 1.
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
		// With a request still out, the pull is ignored and page is left unchanged.
		if (getdata == true) {
			page++;
			initData();
		}
		onLoad();
	}

	/**
	 * Ends the header and footer animations and re-enables both pulls after a fixed 3000 ms,
	 * whether or not the response has come back.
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

	// 搜索列表的适配器
	public class SearchCarListAdapter extends BaseAdapter {

		private Context context;
		private FinalBitmap fb;

		public SearchCarListAdapter(Context context) {
			this.context = context;
			fb = FinalBitmap.create(context);
		}

		@Override
		public int getCount() {
			return DataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return DataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.list_item_home_search_car, null);
			ImageView iv_car_pic_1 = (ImageView) view
					.findViewById(R.id.iv_car_pic_1);
			TextView tv_car_more = (TextView) view
					.findViewById(R.id.tv_car_more);
			TextView tv_car_send_time = (TextView) view
					.findViewById(R.id.tv_car_send_time);
			TextView tv_car_course_1 = (TextView) view
					.findViewById(R.id.tv_car_course_1);
			// 添加选中车辆车型信息
			tv_car_more.setText(DataBeans.get(position).getCar_more());
			// 添加车辆年份和里程
			tv_car_send_time.setText(DataBeans.get(position).getCar_year()
					+ "年/"
					+ DataBeans.get(position).getCar_licheng()
					+ "公里");
			// 添加车辆价格
			tv_car_course_1.setText("￥"
					+ DataBeans.get(position).getCar_money() + "万元");
			// 添加车辆图片
			fb.display(iv_car_pic_1, DataBeans.get(position).getCar_pic_1());
			// 添加监听事件
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is the final parameter captured at bind time, so the click reads
					// whatever row sits at that index in DataBeans.
					Intent toGoodDetailActivity2 = new Intent(context,
							GoodDetailActivity2.class);// 跳转到二手车车辆信息页面
					toGoodDetailActivity2.putExtra("car_sell_id",
							DataBeans.get(position).getCar_sell_id());
					toGoodDetailActivity2.putExtra("car_more",
							DataBeans.get(position).getCar_more());
					context.startActivity(toGoodDetailActivity2);
					((Activity) context).overridePendingTransition(
							R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			return view;
		}
	}

	@Override
	public void onClick(View view) {
		// Only the home image is registered with this listener, so any click means back.
		onBackPressed();
	}
}
