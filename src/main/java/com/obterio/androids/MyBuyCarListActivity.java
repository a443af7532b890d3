/*
 * Lists the signed-in member's buy-car entries page by page, with pull-to-refresh,
 * pull-to-load-more, and an edit and a delete action on each row. List requests go through a
 * Network helper, and its UserInformationCall callbacks return here. A reply whose code is "ok"
 * has its entries appended to datas, and page then advances. The getdata and reload flags
 * coordinate requests the same way as in the message list. Each time the screen is shown again
 * after the first, the list reloads from page 1, so it picks up changes made in BuyCarActivity.
 * The nested adapter renders datas and deletes entries with a direct HTTP post.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import network.Network;
import network.UserInformationCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBuyCarListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private XListView xListView;
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private int page=1;
	private MyBuyCarAdapter myadapter;
	private String title;
	/**
	 * False from the moment initData sends a request until one of the three callbacks below runs.
	 */
	boolean getdata;
	// a refresh asked while a request was in flight: its reply is dropped and page 1 asked instead
	boolean reload;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_buy_car_list);
		initnetwork();
		TextView tv_title= (TextView)findViewById(R.id.tv_title);
		TextView tv_public= (TextView)findViewById(R.id.tv_public);
		ImageView btn_back=(ImageView)findViewById(R.id.btn_back);
		xListView=(XListView)findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		btn_back.setOnClickListener(this);
		tv_public.setOnClickListener(this);
		initData();
	}

	private Network network;
	/**
	 * Must run before initData, as it does in onCreate, because initData sends its request through
	 * network.
	 */
	private void initnetwork(){
		network = new Network(this, userInformationCall);
	}
	/**
	 * Each callback first marks the request finished. If a refresh arrived while the request was
	 * pending, the callback drops this result and asks for page 1 again.
	 */
	private UserInformationCall userInformationCall	= new UserInformationCall() {
		@Override
		public void onSuccess(JSONObject response, String id) {
			getdata=true;
			if(reload){reload=false;initData();return;}
			handler(response);
		}

		@Override
		public void onFailure(JSONObject response, String id) {
			getdata=true;
			if(reload){reload=false;initData();return;}
			// On failure, the server's msg field is shown as a toast.
			String msg=response.optString("msg");
			if(msg!= null)
				Toast.makeText(MyBuyCarListActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onException(String id) {
			getdata=true;
			if(reload){reload=false;initData();return;}
		}
	};
	/**
	 * Only member_id, token and page carry values. member_id comes from the saved user info and
	 * defaults to "" when it is absent.
	 */
	private void initData() {
		getdata=false;
		HashMap<String, String> params 	= new HashMap<String, String>();	
		HashMap<String, String> pHashMap=new HashMap<String, String>();
		pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("token", Data.token);
		pHashMap.put("page", page+"");
		pHashMap.put("car_buy_id", "");
		pHashMap.put("carmore", "");
		pHashMap.put("child", "");
		pHashMap.put("car_state", "");
		pHashMap.put("car_check", "");
		Gson gson=new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		network.LoadNetwork(params,"https://api.cartrade.example/BuyCar/CarInfo.asmx/GetBuyCarList");
	}
	/**
	 * Only a code of "ok" appends the rows and moves page on. A JSONException stops parsing
	 * partway, so rows read before it stay in datas.
	 */
	private void handler(JSONObject jsonObject){
		try {
			String code=jsonObject.getString("code");
			if("ok".equals(code)){
				JSONArray ja_data=jsonObject.getJSONArray("data");
				for(int i=0;i<ja_data.length();i++){
					String car_buy_id = ja_data.getJSONObject(i).getString("car_buy_id");
					String car_buy = ja_data.getJSONObject(i).getString("car_buy");
					String car_min_money = ja_data.getJSONObject(i).getString("car_min_money");
					String car_max_money = ja_data.getJSONObject(i).getString("car_max_money");
					String car_send_time = ja_data.getJSONObject(i).getString("car_send_time");
					String car_send_access = ja_data.getJSONObject(i).getString("car_send_access");
					String car_state = ja_data.getJSONObject(i).getString("car_state");
					String car_check = ja_data.getJSONObject(i).getString("car_check");
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("car_buy_id", car_buy_id);
					hashMap.put("car_buy", car_buy);
					hashMap.put("car_min_money", car_min_money);
					hashMap.put("car_max_money", car_max_money);
					hashMap.put("car_send_time", car_send_time);
					hashMap.put("car_send_access", car_send_access);
					hashMap.put("car_state", car_state);
					hashMap.put("car_check", car_check);
					datas.add(hashMap);
					// Once the adapter exists, each appended row is reported to it.
					if(myadapter!=null){
						myadapter.notifyDataSetChanged();
					}
				}
				// The adapter is created on the first successful reply and holds datas itself, so
				// later appends and clears show through it.
				if(myadapter==null){
					myadapter=new MyBuyCarAdapter(MyBuyCarListActivity.this, datas);
					xListView.setAdapter(myadapter);
				}
				page++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the first onResume, which follows onCreate's own load, from fetching twice.
	 */
	Boolean isfirst = true;
	@Override
	protected void onResume() {
		// reload the list from the first page when coming back to this screen
		if(!isfirst){
			page=1;
			datas.clear();
			if(myadapter!=null){
				myadapter.notifyDataSetChanged();
			}
			initData();
		}
		isfirst = false;
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		// An empty car_buy_id opens BuyCarActivity to create a new entry. The edit action on a row
		// passes that row's id instead.
		case R.id.tv_public:
			Intent  toBuyCarActivity = new Intent(this, BuyCarActivity.class);
			toBuyCarActivity.putExtra("car_buy_id", "");
			startActivity(toBuyCarActivity);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right); 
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
			myadapter=new MyBuyCarAdapter(this, datas);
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
		// The pull headers are closed and re-enabled after a fixed 3000 ms, independent of the
		// reply.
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
	/**
	 * Renders the list it was given, which is the activity's datas, so changes to datas show after
	 * notifyDataSetChanged.
	 */
	public class MyBuyCarAdapter  extends BaseAdapter{
		private FinalBitmap fb;
		@Override
		public int getCount() {

			return data.size();
		}
		private static final String TAG = "DemoAdapter";
		private ArrayList<HashMap<String, Object>> data = null;
		private Context context = null;
		public MyBuyCarAdapter(Context context,ArrayList<HashMap<String, Object>>data){
			this.data = data;
			this.context = context;
			fb=FinalBitmap.create(context);
		}
		@Override
		public Object getItem(int position) {

			return data.get(position);
		}
		@Override
		public long getItemId(int position) {

			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View  contentView = LayoutInflater.from(context).inflate(R.layout.list_item_my_buy_car, null);
			TextView tv_del=(TextView)contentView.findViewById(R.id.tv_del);
			TextView tv_set=(TextView)contentView.findViewById(R.id.tv_set);
			TextView tv_title= (TextView)contentView.findViewById(R.id.tv_title);
			TextView tv_car_check=(TextView)contentView.findViewById(R.id.tv_car_check);
			TextView tv_car_state=(TextView)contentView.findViewById(R.id.tv_car_state);
			TextView tv_car_send_time=(TextView)contentView.findViewById(R.id.tv_car_send_time);
			TextView tv_car_money=(TextView)contentView.findViewById(R.id.tv_car_money);
			tv_title.setText(data.get(position).get("car_buy").toString());
			tv_car_check.setText(data.get(position).get("car_check").toString());
			tv_car_state.setText(data.get(position).get("car_state").toString());
			tv_car_send_time.setText(data.get(position).get("car_send_time").toString());
			// Shows the money range as min-max with a currency sign and a unit suffix. For
			// example, min "10" and max "15" give "￥10-15万".
			tv_car_money.setText("￥"+data.get(position).get("car_min_money").toString()+"-"+data.get(position).get("car_max_money").toString()+"万");
			tv_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent  toBuyCarActivity = new Intent(MyBuyCarListActivity.this, BuyCarActivity.class);
					// The edit action opens BuyCarActivity with this row's car_buy_id. When the
					// user comes back, onResume reloads the list.
					toBuyCarActivity.putExtra("car_buy_id", data.get(position).get("car_buy_id").toString());
					startActivity(toBuyCarActivity);
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right); 
				}
			});
			tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete action asks for confirmation in a non-cancelable action sheet.
					// Only choosing the sheet item posts the deletion.
					new ActionSheetDialog(MyBuyCarListActivity.this).builder()  
					.setTitle("是否删除此条买车信息？")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("确认删除", ActionSheetDialog.SheetItemColor.Red,
							new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							DeleteCar();
						}
						private void DeleteCar() {
							FinalHttp finalHttp     = new FinalHttp();
							AjaxParams params    = new AjaxParams();
							HashMap<String, String> pHashMap=new HashMap<String, String>();
							// The entry's id, the member id and the token are sent together as one
							// JSON field, as in the list request.
							pHashMap.put("car_buy_id", data.get(position).get("car_buy_id").toString());
							pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
							pHashMap.put("token", Data.token);
							Gson gson=new Gson();
							params.put("sJson", gson.toJson(pHashMap)); 
							finalHttp.addHeader("Content-Type","application/x-www-form-urlencoded");  
							finalHttp.post("https://api.cartrade.example/BuyCar/CarInfo.asmx/DeleteCarInfo",params, new AjaxCallBack<Object>() {
								@Override
								public void onSuccess(Object t) {
									System.out.println(t.toString());
									try {
										JSONObject jsonObject= new JSONObject(t.toString());
										String code=jsonObject.getString("code");
										String msg=jsonObject.getString("msg");
										// The server's msg is shown whenever it is non-empty,
										// whatever the code.
										if(!"".equals(msg)){
											Toast.makeText(MyBuyCarListActivity.this, msg, Toast.LENGTH_SHORT).show();
										}
										// Only a code of "OK" removes the row. It uses the
										// position captured when this row view was built, then
										// redraws the list.
										if("OK".equals(code)){
											datas.remove(position);
											myadapter.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									super.onSuccess(t);
								}
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									System.out.println(t.toString()+errorNo+strMsg);
									super.onFailure(t, errorNo, strMsg);
								}
							});
						}
					}).show();
				}
			});
			return contentView;
		}
		/**
		 * Replaces the adapter's list with the one given and redraws. After this call the adapter
		 * no longer shows the activity's datas unless that same list is passed.
		 */
		public void notify(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			notifyDataSetChanged();
		}
	}
}
