/*
 * Shows a paged, pull-to-refresh list of car search results, using filter values taken from the
 * launching intent. initData serialises the filters and current page into one JSON form field and
 * sends them through Network; the userInformationCall callbacks clear the busy state, and handler
 * appends the parsed rows to datas, the list the adapter shows, then advances page. The getdata
 * and reload flags make refresh and load-more wait for any request in flight, and onLoad hides the
 * list indicators after a fixed delay. initData1 sends the same request directly through
 * FinalHttp, and MD5Encrypt is a standalone hex digest helper.
 */
package com.obterio.androids;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obterio.androids.adapter.HomeSearchCarListAdapter;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.mycarport.network.PostmainBean;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import network.Network;
import network.UserInformationCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchCarListActivity2 extends Activity implements View.OnClickListener,XListView.IXListViewListener{

	// true once the last request has finished (successfully or not)
	boolean getdata;
	// a refresh asked while a request was in flight: its reply is dropped and page 1 asked instead
	boolean reload;
	private XListView xListView;
	/**
	 * Shared with the adapter as the same list object, so any add or clear here must be followed
	 * by notifyDataSetChanged for the list view to update.
	 */
	private ArrayList<HashMap<String, Object>> datas=new ArrayList<HashMap<String,Object>>();
	private HomeSearchCarListAdapter myadapter;
	private Network network;
	/**
	 * Next page to request; starts at 1, goes up after each "ok" reply, and goes back to 1 on
	 * refresh.
	 */
	private int page=1;
	private String title="";
	private String cartype="";
	private String q="";
	private String brandid="";
	private String car_send_id="";
	public PostmainBean postmainBean=new PostmainBean();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search_car_list);
		initnetwork();
		 // Extras replace the empty defaults; an extra missing from the intent leaves the field
		 // null.
		 title=getIntent().getStringExtra("title");
		 cartype=getIntent().getStringExtra("cartype");
		 q=getIntent().getStringExtra("q");
		 brandid=getIntent().getStringExtra("brandid");
		 car_send_id=getIntent().getStringExtra("car_send_id");
		
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		
		ImageView btn_back=(ImageView) findViewById(R.id.btn_back);
		
		xListView=(XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		// Both gestures start enabled, and onLoad turns them back on after each pull.
		xListView.setXListViewListener(this);
		
		

		btn_back.setOnClickListener(this);
		
		
		
		initData();
		
	}
	private void initnetwork() {
		network=new Network(this,userInformationCall);
	}
	private void initData() {

		// Marks a request as in flight, so onLoadMore ignores pulls and onRefresh defers until a
		// callback sets it true again.
		getdata=false;
		HashMap<String,String> params2=new HashMap<String, String>();
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("page", page+"");
		params.put("regionid", MyApplication.Userinfo.getString("region_id",""));
		params.put("car_send_id", car_send_id);
        params.put("q",q);
        params.put("token",Data.token);
        params.put("brandid",brandid);
        params.put("cartype",cartype);
        params.put("price","");
        params.put("caryear", "");
		params.put("mt", "");
		params.put("mileage","");
		params.put("color", "");
		params.put("sort", "");
		params.put("Dir", "");
		
		// The whole filter map goes out as one JSON string in the single form field sJson, e.g.
		// {"page":"2","q":"...",...}.
		params2.put("sJson", new Gson().toJson(params));
		network.LoadNetwork(params2,"https://apihc.landeren.com/Search/SellCar.asmx/SearchCar");
		
		
	}
	private void handler(final JSONObject jsonObject)
	{
		try {
					String code=jsonObject.getString("code");
					// Any other code adds no rows and leaves page unchanged, so the next load asks
					// for the same page again.
					if("ok".equals(code)){
					JSONArray jsonArray=jsonObject.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						String car_sell_id=jsonArray.getJSONObject(i).getString("car_sell_id");
						String car_send_id=jsonArray.getJSONObject(i).getString("car_send_id");
						String  car_more=jsonArray.getJSONObject(i).getString("car_more");
						String  car_card_year=jsonArray.getJSONObject(i).getString("car_card_year");
						String  car_money=jsonArray.getJSONObject(i).getString("car_money");
						String  car_course_1=jsonArray.getJSONObject(i).getString("car_course_1");
						String  domain=jsonArray.getJSONObject(i).getString("domain");
						String  car_pic_1=jsonArray.getJSONObject(i).getString("car_pic_1");
						String  car_send_time=jsonArray.getJSONObject(i).getString("car_send_time");
						
						HashMap<String,Object> map=new HashMap<String, Object>();
						map.put("car_sell_id", car_sell_id);
						map.put("car_send_id", car_send_id);
						map.put("car_more", car_more);
						map.put("car_card_year", car_card_year);
						map.put("car_money", car_money);
						map.put("car_course_1", car_course_1);
						map.put("domain", domain);
						map.put("car_pic_1", car_pic_1);
						map.put("car_send_time", car_send_time);
						datas.add(map);
                     // Once the adapter exists, it is notified after every appended row.
                     if(myadapter!=null){
                    	 myadapter.notifyDataSetChanged();
                     };
					}
					// On the first successful reply without a prior refresh, the adapter is built
					// over the shared datas list.
					if(myadapter==null){
					myadapter=new HomeSearchCarListAdapter(HomeSearchCarListActivity2.this,datas);
					xListView.setAdapter(myadapter);
					}
					// An "ok" reply with an empty data array still advances the page.
					page++;
					}
			
		} catch (JSONException e) {
			// A missing key ends the loop here: rows appended before it stay in datas and page is
			// not advanced.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same request as initData but posts it with FinalHttp and parses the reply inline
	 * instead of going through handler.
	 */
	private void initData1() {
		getdata=false;
		FinalHttp finalHttp=new FinalHttp();
        AjaxParams params=new AjaxParams();
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("page", page+"");
        map.put("regionid", MyApplication.Userinfo.getString("region_id",""));
        map.put("car_send_id", car_send_id);
        map.put("q",q);
        map.put("token",Data.token);
        map.put("brandid",brandid);
        map.put("cartype",cartype);
        map.put("price","");
        map.put("caryear", "");
        map.put("mt", "");
        map.put("mileage","");
        map.put("color", "");
        map.put("sort", "");
        map.put("Dir", "");
        
        Gson gson=new Gson();
        params.put("sJson", gson.toJson(map));
        System.out.println(gson.toJson(map));
        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
        finalHttp.post("https://apihc.landeren.com/Search/SellCar.asmx/SearchCar", params, new AjaxCallBack<Object>() {
        	
        	@Override
        		public void onSuccess(Object t) {
        		System.out.println(t.toString());
        		
        		try {
					JSONObject jsonObject=new JSONObject(t.toString());
					String code=jsonObject.getString("code");
					if("ok".equals(code)){
					JSONArray jsonArray=jsonObject.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						String car_sell_id=jsonArray.getJSONObject(i).getString("car_sell_id");
						String car_send_id=jsonArray.getJSONObject(i).getString("car_send_id");
						String  car_more=jsonArray.getJSONObject(i).getString("car_more");
						String  car_card_year=jsonArray.getJSONObject(i).getString("car_card_year");
						String  car_money=jsonArray.getJSONObject(i).getString("car_money");
						String  car_course_1=jsonArray.getJSONObject(i).getString("car_course_1");
						String  domain=jsonArray.getJSONObject(i).getString("domain");
						String  car_pic_1=jsonArray.getJSONObject(i).getString("car_pic_1");
						String  car_send_time=jsonArray.getJSONObject(i).getString("car_send_time");
						
						HashMap<String,Object> map=new HashMap<String, Object>();
						map.put("car_sell_id", car_sell_id);
						map.put("car_send_id", car_send_id);
						map.put("car_more", car_more);
						map.put("car_card_year", car_card_year);
						map.put("car_money", car_money);
						map.put("car_course_1", car_course_1);
						map.put("domain", domain);
						map.put("car_pic_1", car_pic_1);
						map.put("car_send_time", car_send_time);
						datas.add(map);
						
                     if(myadapter!=null){
                    	 myadapter.notifyDataSetChanged();
                     };
					}
					if(myadapter==null){
					myadapter=new HomeSearchCarListAdapter(HomeSearchCarListActivity2.this,datas);
					xListView.setAdapter(myadapter);
					}
					page++;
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
		// Runs as soon as post returns, before any reply has arrived.
		getdata=true;
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			onBackPressed();
			break;
			default:break;
		}
	}



	@Override
	public void onBackPressed() {
		// finish is called first so the slide-out animation set next applies to this activity
		// closing.
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	@Override
	public void onRefresh() {
		// Load-more stays off while a refresh is pending, and onLoad re-enables it.
		xListView.setPullLoadEnable(false);
		page=1;
		datas.clear();
		if(myadapter==null){
			myadapter=new HomeSearchCarListAdapter(this,datas);
			xListView.setAdapter(myadapter);
			}else{
				myadapter.notifyDataSetChanged();
			}
		// When idle, page 1 is fetched now; otherwise reload makes the pending callback drop its
		// reply and ask for page 1 instead.
		if(getdata){
			initData();
		}else{
			reload=true;
		}
		// The indicator is stopped on a timer, whether or not the reply has arrived.
		onLoad();
	}
	@Override
	public void onLoadMore() {
		xListView.setPullRefreshEnable(false);
		// A pull while a request is in flight is dropped, not queued.
		if(getdata){
			initData();
		}
		onLoad();
	}
	private void onLoad() {
		// The Handler binds to the calling thread's looper, and these callbacks come from the list
		// view, so run executes on that same UI thread three seconds later.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime((new Date().toLocaleString()));
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
			
		}, 3000);
		
	}


	/**
	 * 用MD5算法进行加密
	 * @param inStr
	 */
	public static String MD5Encrypt(String inStr) { 
		
		  // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 result gives a
		  // 32-character string.
		  MessageDigest md5 = null; 
		        byte[] byteArray = null; 
		  try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(inStr.getBytes("UTF-8")); 
			
		} catch (NoSuchAlgorithmException e) {
			 System.out.println("NoSuchAlgorithmException caught!"); 
		        // The process exits here, because md5 would otherwise stay null and the digest
		        // call below would throw.
		        System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			// After an encoding failure nothing has been fed to the digest, so the result is the
			// hash of no input.
			e.printStackTrace();
		} 
		
		        byteArray = md5.digest();
		        
		        StringBuffer md5StrBuff = new StringBuffer(); 
		
		        for (int i = 0; i < byteArray.length; i++) {           
		
		         // Masking with 0xFF keeps negative bytes positive, and single digits are padded:
		         // 0x0a gives "a", then "0a"; -1 gives 255, then "ff".
		         if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) 
		        
		         md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i])); 
		        
		        else 
		         md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i])); 
		        }          
		          
		        return md5StrBuff.toString(); 
	} 

	/**
	 * Every outcome sets getdata true first so the next gesture can start a request, and a pending
	 * reload takes priority over handling this reply.
	 */
	private UserInformationCall userInformationCall=new UserInformationCall(){
		@Override
		public void onSuccess(JSONObject response, String url) {
			
			getdata=true;
			// The reply belongs to a page requested before the refresh cleared datas, so it is
			// discarded and page 1 is fetched.
			if(reload){reload=false;initData();return;}
			handler(response);
		}

		@Override
		public void onFailure(JSONObject response, String url) {
			getdata=true;
			if(reload){reload=false;initData();return;}
			// optString returns an empty string, not null, when msg is absent, so the toast is
			// still shown, with empty text.
			String msg=response.optString("msg");
			if(msg!=null){
				Toast.makeText(HomeSearchCarListActivity2.this, msg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onException(String url) {
			// An exception only frees the busy flag; no message is shown and page stays as it was.
			getdata=true;
			if(reload){reload=false;initData();return;}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
