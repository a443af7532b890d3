/*
 * Shows search results for purchase requests, sending the query text from the starting Intent's
 * "q" extra with each page request to the remote list service. Matching rows are appended to an
 * XListView as string maps in datas. page advances after each "ok" reply and is reset to 1 by
 * refresh. While a request is out, getdata is false, load-more pulls are ignored and a refresh is
 * deferred through reload. A timer closes the refresh header and load footer. The inner
 * LookingForAdapter1 reads the same datas list to draw rows and opens a detail screen with a row's
 * ids on tap.
 */
package com.obterio.androids;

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
import com.obterio.androids.application.Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookingForListActivity1 extends Activity implements View.OnClickListener, XListView.IXListViewListener 
{
	/**
	 * Created over datas on the first successful reply or the first refresh, whichever comes
	 * first; since it keeps the same list object, appending to or clearing datas is what changes
	 * the rows it shows.
	 */
	private LookingForAdapter1 myadapter;
	private XListView xListView;
	private ArrayList<HashMap<String, Object>> datas=new ArrayList<HashMap<String, Object>>();

	/**
	 * Page to ask for next; reset to 1 by onRefresh and advanced only by an "ok" reply.
	 */
	private int page=1;
	
	private String title;
	
	/**
	 * True only while no request is outstanding; the default false means gestures made before the
	 * first reply count as in flight.
	 */
	boolean getdata;
	// a refresh asked while a request was in flight: its reply is dropped and page 1 asked instead
	boolean reload;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_looking_for_list1);
		
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		ImageView btn_back=(ImageView)findViewById(R.id.btn_back);
		
		xListView=(XListView)findViewById(R.id.xlistView);
		
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		
		xListView.setXListViewListener(this);
		
		btn_back.setOnClickListener(this);
		
		// Sends the first page request; the adapter is set later from the reply.
		initData();
	}  
	
	private void initData()
	{
		// getdata is true again once the reply (or the failure) has come.
		getdata=false;
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		 
		HashMap<String, String> pHashMap=new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		pHashMap.put("page", page+"");
		pHashMap.put("car_buy_id", "");
		pHashMap.put("car_state", "8");
		pHashMap.put("sort", "3");
		pHashMap.put("Dir", "");
		pHashMap.put("price", "");
		pHashMap.put("caryear", "");
		pHashMap.put("color", "");
		pHashMap.put("provice_id", "");
		pHashMap.put("city_id", "");
		pHashMap.put("xian_id", "");
		// Type is left empty here and type_two is fixed, unlike a plain list request.
		pHashMap.put("car_type", "");
		pHashMap.put("type_two", "0");
		// The search text is read from the launching Intent on every page, so each page and each
		// refresh repeats the same query; getStringExtra yields null when the extra is missing.
		pHashMap.put("q", getIntent().getStringExtra("q"));
		Gson gson=new Gson();
		// Gson turns the filter map into one JSON string, sent as the sJson form field.
		params.put("sJson", gson.toJson(pHashMap));  
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.carmarket.example/BuyCar/CarInfo.asmx/GetCarList", params, new AjaxCallBack<Object>() 
		{

			@Override
			public void onSuccess(Object t) 
			{
				getdata=true;
				// Drops a reply that a refresh made stale, before it can add rows or move page,
				// and asks again from page 1.
				if(reload){reload=false;initData();return;}
				Log.e("initData",t.toString());
				try
				{
					JSONObject jsonObject = new JSONObject(t.toString());
				// getString throws JSONException for a missing key; the catch below then logs it,
				// keeping any rows parsed before the failure and leaving page where it was.
				String code = jsonObject.getString("code");
				if("ok".equals(code))
				{
					JSONArray ja_data = jsonObject.getJSONArray("data");
					for (int i = 0; i < ja_data.length(); i++)
					{
						String car_buy_id = ja_data.getJSONObject(i).getString("car_buy_id");
						String member_id = ja_data.getJSONObject(i).getString("member_id");
						String car_buy = ja_data.getJSONObject(i).getString("car_buy");
						String car_type = ja_data.getJSONObject(i).getString("car_type");
						String car_state_text = ja_data.getJSONObject(i).getString("car_state_text");
						String car_min_money = ja_data.getJSONObject(i).getString("car_min_money");
						String car_max_money = ja_data.getJSONObject(i).getString("car_max_money");
						String car_min_use = ja_data.getJSONObject(i).getString("car_min_use");
						String car_max_use = ja_data.getJSONObject(i).getString("car_max_use");
						String car_color = ja_data.getJSONObject(i).getString("car_color");
						String car_note = ja_data.getJSONObject(i).getString("car_note");
						String car_send_name = ja_data.getJSONObject(i).getString("car_send_name");
						String car_send_mobile = ja_data.getJSONObject(i).getString("car_send_mobile");
						String car_send_provice = ja_data.getJSONObject(i).getString("car_send_provice");
						String car_send_city = ja_data.getJSONObject(i).getString("car_send_city");
						String car_send_xian = ja_data.getJSONObject(i).getString("car_send_xian");
						String car_send_time = ja_data.getJSONObject(i).getString("car_send_time");
						String car_bsc = ja_data.getJSONObject(i).getString("car_bsc");
						String car_use = ja_data.getJSONObject(i).getString("car_use");
						
						HashMap<String, Object> hashMap=new HashMap<String, Object>();
						
						hashMap.put("car_buy_id", car_buy_id);
						hashMap.put("member_id", member_id);
						hashMap.put("car_buy", car_buy);
						hashMap.put("car_type", car_type);
						hashMap.put("car_state_text", car_state_text);
						hashMap.put("car_min_money", car_min_money);
						hashMap.put("car_max_money", car_max_money);
						hashMap.put("car_min_use", car_min_use);
						hashMap.put("car_max_use", car_max_use);
						hashMap.put("car_color", car_color);
						hashMap.put("car_note", car_note);
						hashMap.put("car_send_name", car_send_name);
						hashMap.put("car_send_mobile", car_send_mobile);
						hashMap.put("car_send_provice", car_send_provice);
						hashMap.put("car_send_city", car_send_city);
						hashMap.put("car_send_xian", car_send_xian);
						hashMap.put("car_send_time", car_send_time);
						hashMap.put("car_bsc", car_bsc);
						hashMap.put("car_use", car_use);
						
						datas.add(hashMap);
						
						if (myadapter!=null) 
						{
							// Notified after each appended row once the adapter already exists.
							myadapter.notifyDataSetChanged();;
						}
					}
					// On a first success with no prior refresh, the adapter is built over the
					// already filled datas, so it starts with this page's rows.
					if (myadapter==null) 
					{
						myadapter=new LookingForAdapter1(LookingForListActivity1.this, datas);
						xListView.setAdapter(myadapter);
					}
					// Moves to the next page even if the array was empty.
					page++;
				}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					Log.e("initData",e.toString());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				getdata=true;
				// A failure still releases the guard and serves a pending refresh; otherwise
				// nothing changes, so the next pull asks for the same page.
				if(reload){reload=false;initData();return;}
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
		
	}

	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
 
	@Override
	public void onRefresh() 
	{
		// Footer loading is blocked until onLoad runs, so no later-page request can mix into the
		// list being rebuilt.
		xListView.setPullLoadEnable(false);
		
		page=1;
		// Emptied at once; the adapter is then notified or created so the cleared list shows until
		// page 1 arrives.
		datas.clear();
		
		if (myadapter==null) 
		{
			
			myadapter=new LookingForAdapter1(this, datas);
			xListView.setAdapter(myadapter);
		}
		else 
		{
			myadapter.notifyDataSetChanged();
		}
		
		// If a request is still out, reload hands the page 1 request to its callback instead of
		// sending a second one.
		if (getdata) 
		{
			initData();
		}
		else 
		{
			reload=true;
		}
		
		onLoad();
		
	}

	@Override
	public void onLoadMore() 
	{

		// Pull-to-refresh stays off until onLoad restores it.
		xListView.setPullRefreshEnable(false);
		
		// No request while a page is still loading.
		if (getdata) 
		{
			initData();
		}
		
		// Closes the footer on the timer even when no request was sent because one was already in
		// flight.
		onLoad();
		
	}
	private void onLoad()
	{
		// After a fixed 3000 ms delay, the indicators stop, the shown refresh time becomes the
		// current local time and both gestures are re-enabled.
		new Handler().postDelayed(new Runnable() 
		{
			@Override
			public void run()
			{
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
				
			}
		}, 3000);
	}
	
	/**
	 * Inflates one row per request entry in datas and starts the detail screen when a row is
	 * tapped.
	 */
	public class LookingForAdapter1 extends BaseAdapter
	{
		
		private static final String TAG = "LookingForAdapter";
		/**
		 * The same list object the activity fills; the adapter never copies it.
		 */
		private ArrayList<HashMap<String, Object>> data =null;
	    private Context context=null;
		private FinalBitmap fb;
		
		public LookingForAdapter1(Context context,ArrayList<HashMap<String, Object>> data) 
		{
			this.data=data;
			this.context=context;
			fb=FinalBitmap.create(context);
		}

		@Override
		public int getCount() 
		{
			// Row count follows datas directly, so the activity's clear and add calls change it.
			return data.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Position doubles as the id, so ids shift when the list is refreshed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			
			// convertView is not reused, so every call inflates a new row.
			View rowView=LayoutInflater.from(context).inflate(R.layout.list_item_looking_for, null);
			
			TextView tv_car_note=(TextView)rowView.findViewById(R.id.tv_car_note);
			TextView tv_car_send_name=(TextView)rowView.findViewById(R.id.tv_car_send_name);
			TextView tv_car_bsc=(TextView)rowView.findViewById(R.id.tv_car_bsc);
			TextView tv_car_send_provice=(TextView)rowView.findViewById(R.id.tv_car_send_provice);
			TextView tv_car_money=(TextView)rowView.findViewById(R.id.tv_car_money);
			TextView tv_car_send_time=(TextView)rowView.findViewById(R.id.tv_car_send_time);
			
			// Every value is read with toString, so a row map missing one of these keys throws
			// NullPointerException; the maps built in initData always carry all of them.
			tv_car_note.setText(data.get(position).get("car_buy").toString());
			tv_car_send_name.setText("联系人："+data.get(position).get("car_send_name").toString());
			tv_car_bsc.setText("车型："+data.get(position).get("car_type").toString());
			tv_car_send_provice.setText("地区："+data.get(position).get("car_send_provice").toString());
			// The price range is built as a currency sign, the minimum, a dash, the maximum and
			// then a unit suffix; for example, min 5 and max 8 give ￥5-8万.
			tv_car_money.setText("￥"+
					data.get(position).get("car_min_money").toString()+"-"+
					data.get(position).get("car_max_money").toString()+"万"
					);
			tv_car_send_time.setText(data.get(position).get("car_send_time").toString());
			
			// The listener captures only position and reads the row again at tap time, so it uses
			// whatever datas holds at that index then.
			rowView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View paramView) 
				{
					// Passes car_buy_id, car_type and member_id to the detail screen; context must
					// be an Activity for the cast below, which holds because the activity builds
					// this adapter with itself.
					Intent toLookingForDetailActivity=new Intent(context,LookingForDetailActivity.class);
					toLookingForDetailActivity.putExtra("car_buy_id", data.get(position).get("car_buy_id").toString());
					toLookingForDetailActivity.putExtra("car_type", data.get(position).get("car_type").toString());
					toLookingForDetailActivity.putExtra("member_id", data.get(position).get("member_id").toString());
					context.startActivity(toLookingForDetailActivity);
	    			((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			return rowView;
		}
		
		
		/**
		 * Swaps in a different list and redraws; afterwards the adapter no longer follows the
		 * activity's datas.
		 */
		public void notify(ArrayList<HashMap<String, Object>> data)
		{
			this.data=data;
			this.notifyDataSetChanged();
		}
		
	}
}
