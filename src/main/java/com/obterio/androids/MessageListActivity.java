/*
 * Shows a paged list of push messages loaded from a remote service, with pull-to-refresh and
 * pull-to-load-more on an XListView. Each request posts the token and the current page as a JSON
 * string in one form field. A reply whose code is "ok" has its entries appended as maps to datas,
 * which the adapter shows, and page then advances. The getdata flag is false while a request is
 * pending, and refreshes asked in that time are deferred through reload.
 */
package com.obterio.androids;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obterio.androids.adapter.MessageAdapter;
import com.obterio.androids.application.Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private XListView xListView;
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private int page=1;
	private MessageAdapter myadapter;
	private String title;
	/**
	 * False from the moment initData posts a request until one of its callbacks runs, on success
	 * or failure.
	 */
	boolean getdata;
	// a refresh asked while a request was in flight: its reply is dropped and page 1 asked instead
	boolean reload;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		TextView tv_title= (TextView)findViewById(R.id.tv_title);
		ImageView btn_back=(ImageView)findViewById(R.id.btn_back);
		xListView=(XListView)findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		btn_back.setOnClickListener(this);
		initData();
	}

	@SuppressWarnings("unused")
	private void initData(){
		// Marked busy before posting, so onRefresh and onLoadMore can tell that a request is
		// pending.
		getdata=false;
		FinalHttp finalHttp     = new FinalHttp();
		AjaxParams params    = new AjaxParams();
		HashMap<String, String> pHashMap=new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		// Sent as text; page starts at 1 and only a successful "ok" reply moves it on, so a failed
		// request leaves the same page for the next load.
		pHashMap.put("page", page+"");
		Gson gson=new Gson();
		params.put("sJson", gson.toJson(pHashMap)); 
		finalHttp.addHeader("Content-Type","application/x-www-form-urlencoded");  
		finalHttp.post("https://api.cartrade.example/PushAdvices/PushAdvices.asmx/GetPushAdvicesList",params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				getdata=true;
				// A refresh during this request has already cleared datas and reset page to 1, so
				// this reply, which may be for a later page, is dropped and page 1 is asked for
				// instead.
				if(reload){reload=false;initData();return;}
				System.out.println(t.toString());
				Log.e("onSuccess", t.toString());
				try {
					JSONObject jsonObject= new JSONObject(t.toString());
					String code=jsonObject.getString("code");
					if("ok".equals(code)){
						JSONArray ja_data=jsonObject.getJSONArray("data");
						for(int i=0;i<ja_data.length();i++){
							String id = ja_data.getJSONObject(i).getString("id");
							String title = ja_data.getJSONObject(i).getString("title");
							String contents = ja_data.getJSONObject(i).getString("contents");
							String hrefurl = ja_data.getJSONObject(i).getString("hrefurl");
							String addtime = ja_data.getJSONObject(i).getString("addtime");
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("id", id);
							hashMap.put("title", title);
							hashMap.put("contents", contents);
							hashMap.put("hrefurl", hrefurl);
							hashMap.put("addtime", addtime);
							datas.add(hashMap);
							if(myadapter!=null){
								myadapter.notifyDataSetChanged();
							}
						}
						// The adapter wraps datas itself, so rows appended later and the clear in
						// onRefresh both show through it.
						if(myadapter==null){
							myadapter=new MessageAdapter(MessageListActivity.this, datas);
							xListView.setAdapter(myadapter);
						}
						// For example, after page 1 loads, page becomes 2 and the next load-more
						// asks for page 2.
						page++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				getdata=true;
				if(reload){reload=false;initData();return;}
				super.onFailure(t, errorNo, strMsg);
			}
		});	
	}
	@Override
	public void onClick(View v) {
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
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right); 
		super.onBackPressed();
	}
	@Override
	public void onRefresh() {
		xListView.setPullLoadEnable(false);
		page=1;
		datas.clear();
		if(myadapter==null){
			myadapter=new MessageAdapter(this, datas);
			xListView.setAdapter(myadapter);
		}else{
			myadapter.notifyDataSetChanged();
		}
		// If no request is pending, page 1 is fetched now; otherwise the pending callback sees
		// reload and fetches it.
		if(getdata)
			initData();
		else
			reload=true;
		onLoad();
	}
	@Override
	public void onLoadMore() {
		xListView.setPullRefreshEnable(false);
		// A load-more during a pending request is dropped, not queued.
		if(getdata)
			initData();
		onLoad();
	}
	private  void onLoad(){
		// The pull headers are closed and re-enabled after a fixed 3000 ms, whether or not the
		// reply has come back.
		new Handler().postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);
	}


}
