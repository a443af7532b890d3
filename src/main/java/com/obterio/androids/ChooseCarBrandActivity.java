/*
 * Lets the user pick a car in three linked lists: brand, then series, then model, with each level
 * loaded by an HTTP POST. Brands load once in onCreate. A tap on one level clears the lower lists
 * and requests the next level using the chosen id. Each list starts with a "不限" entry. Picking
 * that entry, or picking a model, finishes the activity with result code 1 and eight string
 * extras, left empty below the level where the choice stopped. The selection fields are shared
 * between the click listeners, and later levels copy them into the result.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Context;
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.GroupMemberBean;
import com.example.sortlistview.PinyinComparator;
import com.example.sortlistview.SideBar;
import com.google.gson.Gson;
import com.obterio.androids.application.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCarBrandActivity extends Activity implements View.OnClickListener{

	private ListView listview01;
	private ListView listview02;
	private ListView listview03;
	private AAdapter aAdapter;
	private BAdapter bAdapter;
	private CAdapter cAdapter;
	/**
	 * Brand rows for the first list, shared with AAdapter, which reads rows from here in getView
	 * and from the same list through its own reference for the section lookups.
	 */
	private ArrayList<GroupMemberBean> adatas = new ArrayList<GroupMemberBean>();
	/**
	 * Series rows for the second list, keyed "BrandName", "BrandId" and "CarType"; cleared when a
	 * brand is tapped and refilled by the series response.
	 */
	private ArrayList<HashMap<String, Object>> bdatas = new ArrayList<HashMap<String,Object>>();
	/**
	 * Model rows for the third list, keyed "CarId", "CarName", "memo1", "cartype" and
	 * "car_type_text"; cleared when a brand or series is tapped.
	 */
	private ArrayList<HashMap<String, Object>> cdatas = new ArrayList<HashMap<String,Object>>();
	/**
	 * Current choice at each level, filled by the click listeners and copied into the result
	 * Intent; they stay "" until the matching level is tapped.
	 */
	private String optBrand_id="";
	private String optBrand="";
	private String optSerial_id="";
	private String optSerial="";
	private String car_type="";
	private String car_type_text="";
	private String optCar="";
	private String optCarName="";
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private FinalBitmap fb;
	private SideBar sideBar;
	
	/**
	 * Builds the three lists, starts the brand request and wires the click chain; the series and
	 * model lists get empty adapters now and are refilled when their responses arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car_brand);
		fb = FinalBitmap.create(ChooseCarBrandActivity.this);
		listview01 = (ListView)findViewById(R.id.listview01);
		listview02 = (ListView)findViewById(R.id.listview02);
		listview03 = (ListView)findViewById(R.id.listview03);
		ImageView btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(ChooseCarBrandActivity.this);
		
		
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Jumps the brand list to the first row whose sort letter starts with the touched letter;
		// nothing happens before the brand response has created aAdapter, or when no row matches.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			if(aAdapter!=null&&s!=null){
				// 该字母首次出现的位置
				int position = aAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview01.setSelection(position);
				}
			}
		}
		});
		
		//获取所有品牌列表
		initBrandList();
		// bAdapter and cAdapter are always null here, so both lists are bound to new adapters that
		// read bdatas and cdatas directly and show nothing until data arrives.
		if(bAdapter!=null){
			listview02.setAdapter(bAdapter);
		}else{
			bAdapter = new BAdapter();
			listview02.setAdapter(bAdapter);
		}
		if(cAdapter!=null){
			listview03.setAdapter(cAdapter);
		}else{
			cAdapter = new CAdapter();
			listview03.setAdapter(cAdapter);
		}
		
		listview01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				aAdapter.setSelection(position);
				aAdapter.notifyDataSetChanged();
				// Clearing both lower lists and resetting their highlight to row 0 stops a stale
				// series or model from showing while the new series request runs.
				bdatas.clear();
				cdatas.clear();
				if(bAdapter!=null){
					bAdapter.setSelection(0);
					bAdapter.notifyDataSetChanged();
				}
				if(cAdapter!=null){
					cAdapter.setSelection(0);
					cAdapter.notifyDataSetChanged();
				}
				// The brand is recorded before the request so that a later series or model tap can
				// put it into the result.
				optBrand_id = adatas.get(position).getId();
				optBrand = adatas.get(position).getName();
				initGetCarBrandSeriesList(adatas.get(position).getId());
				// The "不限" brand returns all eight extras empty; the series request above is still
				// sent, but the activity is already finishing.
				if("不限".equals(adatas.get(position).getName())){
					Intent intent = new Intent();
					intent.putExtra("optBrand_id", "");
					intent.putExtra("optBrand", "");
					intent.putExtra("optSerial_id", "");
					intent.putExtra("optSerial", "");
					intent.putExtra("car_type", "");
					intent.putExtra("car_type_text", "");
					intent.putExtra("optCar", "");
					intent.putExtra("optCarName", "");
					setResult(1, intent);
					onBackPressed();
				}
			}
		});
		listview02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bAdapter.setSelection(position);
				bAdapter.notifyDataSetChanged();
				cdatas.clear();
				if(cAdapter!=null){
					cAdapter.setSelection(0);
					cAdapter.notifyDataSetChanged();
				}
				// "BrandId" of a series row is the id passed as brandid to the model request, not
				// a brand id; the "不限" row has "" here.
				optSerial_id = bdatas.get(position).get("BrandId").toString();
				optSerial = bdatas.get(position).get("BrandName").toString();
				initGetCarBrandArcticList(bdatas.get(position).get("BrandId").toString());
				// The "不限" series keeps the chosen brand in the result and leaves series and model
				// empty.
				if("不限".equals(bdatas.get(position).get("BrandName").toString())){
					Intent intent = new Intent();
					intent.putExtra("optBrand_id", optBrand_id);
					intent.putExtra("optBrand", optBrand);
					intent.putExtra("optSerial_id", "");
					intent.putExtra("optSerial", "");
					intent.putExtra("car_type", "");
					intent.putExtra("car_type_text", "");
					intent.putExtra("optCar", "");
					intent.putExtra("optCarName", "");
					setResult(1, intent);
					onBackPressed();
				}
			}
		});
		listview03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cAdapter.setSelection(position);
				cAdapter.notifyDataSetChanged(); 
				// The keys read here must match the keys the model response handler stores; the
				// "不限" row sets all of them, so toString never meets a missing value.
				car_type = cdatas.get(position).get("cartype").toString(); 
				car_type_text = cdatas.get(position).get("car_type_text").toString(); 
				optCar = cdatas.get(position).get("CarId").toString(); 
				optCarName = cdatas.get(position).get("CarName").toString(); 
				
				// Both branches set result code 1; the "不限" model returns brand and series only,
				// and any other model also returns its type, type text, id and name.
				if("不限".equals(cdatas.get(position).get("CarName").toString())){
					Intent intent = new Intent();
					intent.putExtra("optBrand_id", optBrand_id);
					intent.putExtra("optBrand", optBrand);
					intent.putExtra("optSerial_id", optSerial_id);
					intent.putExtra("optSerial", optSerial);
					intent.putExtra("car_type", "");
					intent.putExtra("car_type_text", "");
					intent.putExtra("optCar", "");
					intent.putExtra("optCarName", "");
					setResult(1, intent);
					onBackPressed();
				}else{
					Intent intent = new Intent();
					intent.putExtra("optBrand_id", optBrand_id);
					intent.putExtra("optBrand", optBrand);
					intent.putExtra("optSerial_id", optSerial_id);
					intent.putExtra("optSerial", optSerial);
					intent.putExtra("car_type", car_type);
					intent.putExtra("car_type_text", car_type_text);
					intent.putExtra("optCar", optCar);
					intent.putExtra("optCarName", optCarName);
					setResult(1, intent);
					onBackPressed();
				}
			}
		});
	}
	
	/**	获取车型列表——品牌*/
	private void initBrandList() {
		// Requests the top-level brands, with parentid "0", and fills adatas on success; it is
		// called only once, from onCreate, because adatas is appended to and never cleared.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("parentid", "0");
		pHashMap.put("token", Data.token);
		
		Gson gson = new Gson();
        // The body is one form field, sJson, holding a JSON object of the parameters; the token
        // comes from the shared Data holder.
        params.put("sJson", gson.toJson(pHashMap));
        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");        
        finalHttp.post("https://api.vehicle-market.example/SellCar/CarInfo.asmx/GetCarBrandListBySearch",params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				Log.e("GetCarBrandList", t.toString());
				
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// A reply that lacks "code" or "data" throws JSONException, which is only
					// printed, so the list stays empty and the side bar keeps its layout
					// visibility.
					String code = jsonObject.getString("code");
        	 		if("ok".equals(code)){
        	 			JSONArray ja_data = jsonObject.getJSONArray("data");
        	 			// The "不限" brand gets sort letter "A" and empty id and logo; where it
        	 			// lands after the sort depends on PinyinComparator.
        	 			adatas.add(new GroupMemberBean("不限","","","","A"));
        	 			for (int i = 0; i < ja_data.length(); i++) {
        	 				String BrandId = ja_data.getJSONObject(i).getString("BrandId");
        	 				String BrandName = ja_data.getJSONObject(i).getString("BrandName");
        	 				String Pm = ja_data.getJSONObject(i).getString("Pm");
        	 				String logo = ja_data.getJSONObject(i).getString("logo");
        	 				HashMap<String, Object> hashMap = new HashMap<String, Object>(); 
        	 				hashMap.put("BrandId", BrandId);
        	 				hashMap.put("BrandName", BrandName);
        	 				hashMap.put("Pm", Pm);
        	 				hashMap.put("logo", logo);
        	 				adatas.add(new GroupMemberBean(BrandName,BrandId,Pm,logo,Pm));
						}
        	 			// Sorting is in place on adatas, which the adapter holds, so the adapter
        	 			// created just below shows the sorted order.
        	 			Collections.sort(adatas, pinyinComparator);
        	 			if(aAdapter!=null){
							listview01.setAdapter(aAdapter);
						}else{
							aAdapter = new AAdapter(ChooseCarBrandActivity.this,adatas);
							listview01.setAdapter(aAdapter);
						}
        	 			// adatas always holds at least the "不限" row by this point, so on an "ok"
        	 			// reply the side bar is made visible.
        	 			if(adatas.size()>0){
        	 				sideBar.setVisibility(View.VISIBLE);
        	 			}else{
        	 				sideBar.setVisibility(View.GONE);
        	 			}
					}
        	 		
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
        });
    }
	
	/**	获取车型列表——品牌系列*/
	private void initGetCarBrandSeriesList(String parentid) {
		// Loads the series of brand parentid into bdatas; the reply's "data" is a list of groups,
		// and only each group's "datatwo" rows become list entries.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("parentid", parentid);
		pHashMap.put("token", Data.token);
		
		Gson gson = new Gson();
        params.put("sJson", gson.toJson(pHashMap));
        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");        
        finalHttp.post("https://api.vehicle-market.example/SellCar/CarInfo.asmx/GetCarBrandSeriesListBySearch",params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				Log.e("t)", t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
        	 		if("ok".equals(code)){
						JSONArray ja_data = jsonObject.getJSONArray("data");
						// The "不限" series row has BrandId "", so tapping it also sends a model
						// request with brandid "".
						HashMap<String, Object> hashMap2 = new HashMap<String, Object>(); 
						hashMap2.put("BrandName", "不限");
						hashMap2.put("BrandId", "");
						hashMap2.put("CarType", "");
						// Clearing again here, not only in the click handler, keeps the list from
						// doubling if two replies arrive for the same tap sequence.
						bdatas.clear();
						bdatas.add(hashMap2);
	        	 		for (int i = 0; i < ja_data.length(); i++) {
	        	 			// isNull is true both for a missing "datatwo" and for a JSON null one,
	        	 			// so such groups add nothing; a group with 3 rows adds 3 entries after
	        	 			// the "不限" row.
	        	 			if(!ja_data.getJSONObject(i).isNull("datatwo")){
	        	 				for (int j = 0; j < ja_data.getJSONObject(i).getJSONArray("datatwo").length(); j++) {
	        	 					String BrandId = ja_data.getJSONObject(i).getJSONArray("datatwo").getJSONObject(j).getString("BrandId");
	        	 					String BrandName = ja_data.getJSONObject(i).getJSONArray("datatwo").getJSONObject(j).getString("BrandName");
	        	 					String CarType = ja_data.getJSONObject(i).getJSONArray("datatwo").getJSONObject(j).getString("CarType");
	        	 					HashMap<String, Object> hashMap = new HashMap<String, Object>(); 
	        	 					hashMap.put("BrandName", BrandName);
									hashMap.put("BrandId", BrandId);
									hashMap.put("CarType", CarType);
									bdatas.add(hashMap);
									
								}
	        	 			}
						}
	        	 		
	        	 		// Setting the adapter again makes the list rebuild from the refilled
	        	 		// bdatas and scroll back to the top.
	        	 		if(bAdapter!=null){
							listview02.setAdapter(bAdapter);
						}else{
							bAdapter = new BAdapter();
							listview02.setAdapter(bAdapter);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
        });
    }
	
	/**	获取车型列表——品牌车型*/
	private void initGetCarBrandArcticList(String brandid) {
		// Loads the models of series brandid into cdatas. On a reply whose code is not "ok",
		// cdatas is usually still empty from the tap that cleared it, so the activity finishes
		// with result code 2 and no extras.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("brandid", brandid);
		pHashMap.put("token", Data.token);
		
		Gson gson = new Gson();
        params.put("sJson", gson.toJson(pHashMap));
        finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");        
        finalHttp.post("https://api.vehicle-market.example/SellCar/CarInfo.asmx/GetCarBrandArcticList",params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				System.out.println(t.toString());
				try {
        	 		JSONObject jsonObject = new JSONObject(t.toString());
        	 		String code = jsonObject.getString("code");
        	 		if("ok".equals(code)){
        	 			JSONArray ja_data = jsonObject.getJSONArray("data");
        	 			// With code "ok" this row is always added, so cdatas has at least one
        	 			// entry and the result-2 branch below cannot run.
        	 			HashMap<String, Object> hashMap2 = new HashMap<String, Object>(); 
        	 			hashMap2.put("CarId", "");
        	 			hashMap2.put("CarName", "不限");
        	 			hashMap2.put("memo1", "");
        	 			hashMap2.put("cartype", "");
        	 			hashMap2.put("car_type_text", "");
        	 			cdatas.clear();
        	 			cdatas.add(hashMap2);
        	 			for (int i = 0; i < ja_data.length(); i++) {
        	 				String CarId = ja_data.getJSONObject(i).getString("CarId");
        	 				String CarName = ja_data.getJSONObject(i).getString("CarName");
        	 				String memo1 = ja_data.getJSONObject(i).getString("memo1");
        	 				String cartype = ja_data.getJSONObject(i).getString("cartype");
        	 				String car_type_text = ja_data.getJSONObject(i).getString("car_type_text");
        	 				HashMap<String, Object> hashMap = new HashMap<String, Object>(); 
        	 				hashMap.put("CarId", CarId);
        	 				hashMap.put("CarName", CarName);
        	 				hashMap.put("memo1", memo1);
        	 				hashMap.put("cartype", cartype);
        	 				hashMap.put("car_type_text", car_type_text);
        	 				cdatas.add(hashMap);
						}
        	 			if(cAdapter!=null){
							listview03.setAdapter(cAdapter);
						}else{
							cAdapter = new CAdapter();
							listview03.setAdapter(cAdapter);
						}
					}
        	 		
					// Runs after the "ok" block as well, but it only matters when that block was
					// skipped; a JSONException jumps past it.
					if(cdatas.size()<=0){
						Intent intent = new Intent();
						setResult(2, intent);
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
	public void onBackPressed() {
		// finish() comes before the slide transition so the animation applies to closing this
		// activity; super.onBackPressed then runs on an activity that is already finishing.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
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

	/**
	 * Adapter for the brand list. It also supplies section lookups, where the section number is
	 * the char code of a row's first sort letter, as sent by the side bar.
	 */
	class AAdapter extends BaseAdapter implements SectionIndexer{
		private List<GroupMemberBean> list = null;  
	    private Context mContext;
	    /**
	     * Row highlighted in grey; set by the click handler, which must call notifyDataSetChanged
	     * for the change to show.
	     */
	    private int selectedPosition = 0;  
	  
	    public AAdapter(Context mContext, List<GroupMemberBean> list) {  
	        this.mContext = mContext;  
	        this.list = list;  
	    }  
	    
	    public void updateListView(List<GroupMemberBean> list) {  
	        this.list = list;  
	        notifyDataSetChanged();  
	    }  
	  
	    public void setSelection(int position) {  
	        selectedPosition = position;
	    }
	    
	    @Override  
	    public int getCount() {  
	        return this.list.size();  
	    } 
	  
	    @Override  
	    public Object getItem(int position) {  
	        return list.get(position);  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	  
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        // A new row is inflated on every call, and convertView is never reused.
	        View province_list_item = getLayoutInflater().inflate(R.layout.list_item_has_pic, null);  
	        LinearLayout province_rl_popo_list_item = (LinearLayout) province_list_item.findViewById(R.id.rl_popo_list_item);
	        ImageView iv_logo = (ImageView) province_list_item.findViewById(R.id.iv_logo);
	        TextView province_tv_item = (TextView) province_list_item.findViewById(R.id.tv_item);
	        
	        province_tv_item.setText(adatas.get(position).getName());
	        fb.display(iv_logo, adatas.get(position).getLogo());
	        
	        // The selected row gets alpha 155 over grey (192,192,192) and the others get alpha 155
	        // over white.
	        if(selectedPosition == position){  
	        	province_rl_popo_list_item.setBackgroundColor(Color.argb(155, 192, 192, 192));
	        }else{  
	        	province_rl_popo_list_item.setBackgroundColor(Color.argb(155, 255, 255, 255));
	        }
	        
	        return province_list_item;
	    }  
	  
	    @Override  
	    public  int getSectionForPosition(int position) {  
	    	// Returns the char code of the first sort letter without changing its case, for
	    	// example 'B' gives 66.
	    	return this.list.get(position).getSortLetters().charAt(0);
	    }  
	  
	    @Override  
	    public  int getPositionForSection(int section) {  
	        // Linear scan for the first row whose upper-cased sort letter equals section; with a
	        // sorted list this is the top of that letter's group, and -1 means no row has it.
	        for (int i = 0; i < getCount(); i++) {  
	            String sortStr = this.list.get(i).getSortLetters();  
	            char firstChar = sortStr.toUpperCase().charAt(0);  
	            if(firstChar == section){  
	                return i;  
	            }  
	        }  
	        return -1;  
	    }  
	    
	    /**
	     * Turns the first non-space character into an upper-case letter A to Z, or "#" for
	     * anything else; a blank string throws because substring(0, 1) needs at least one
	     * character.
	     */
	    private String getAlpha(String str) {  
	        String sortStr = str.trim().substring(0, 1).toUpperCase();  
	        if (sortStr.matches("[A-Z]")) {  
	            return sortStr;  
	        } else {  
	            return "#";  
	        }
	    }

		@Override
		public Object[] getSections() {
			return null;
		}  
	}
	
	/**
	 * Adapter for the series list; it has no list of its own and reads bdatas on every call, so
	 * clearing bdatas and notifying empties the list.
	 */
	class BAdapter extends BaseAdapter{
		private int selectedPosition = 0;  
	  
	    public void setSelection(int position) {  
	        selectedPosition = position;
	        
	    }
	    
	    @Override  
	    public int getCount() {  
	        // Size is read live from bdatas, so any change to it must be followed by
	        // notifyDataSetChanged or a new setAdapter before the list is next drawn.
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
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View city_list_item = getLayoutInflater().inflate(R.layout.list_item, null);  
	        RelativeLayout city_rl_popo_list_item = (RelativeLayout) city_list_item.findViewById(R.id.rl_popo_list_item);
	        TextView city_tv_item = (TextView) city_list_item.findViewById(R.id.tv_item);
	        
	        city_tv_item.setText(bdatas.get(position).get("BrandName").toString());
	        if(selectedPosition == position){  
	        	city_rl_popo_list_item.setBackgroundColor(Color.argb(155, 192, 192, 192));
	        }else{  
	        	city_rl_popo_list_item.setBackgroundColor(Color.argb(155, 255, 255, 255));
	        }
	        return city_list_item;
	    }  
	}
	
	/**
	 * Adapter for the model list, built like BAdapter but reading cdatas and showing each row's
	 * "CarName".
	 */
	class CAdapter extends BaseAdapter{
		private int selectedPosition = 0;  
	  
	    public void setSelection(int position) {  
	        selectedPosition = position;
	        
	    }
	    
	    @Override  
	    public int getCount() {  
	        return cdatas.size();  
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
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View city_list_item = getLayoutInflater().inflate(R.layout.list_item, null);  
	        RelativeLayout city_rl_popo_list_item = (RelativeLayout) city_list_item.findViewById(R.id.rl_popo_list_item);
	        TextView city_tv_item = (TextView) city_list_item.findViewById(R.id.tv_item);
	        
	        city_tv_item.setText(cdatas.get(position).get("CarName").toString());
	        if(selectedPosition == position){  
	        	city_rl_popo_list_item.setBackgroundColor(Color.argb(155, 192, 192, 192));
	        }else{  
	        	city_rl_popo_list_item.setBackgroundColor(Color.argb(155, 255, 255, 255));
	        }
	        return city_list_item;
	    }  
	}

}
