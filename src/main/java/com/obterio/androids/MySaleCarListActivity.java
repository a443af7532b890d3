/*
 * Shows the signed-in member's own sale-car postings in a pull-to-refresh list, loaded page by
 * page, and lets each row be edited, deleted, pinned to the top, refreshed or promoted. All
 * requests go through one Network instance whose single callback tells replies apart by the
 * endpoint string passed back as the id. Each row action first asks the server for a hint, shows
 * its msg in a confirm dialog, then opens an action sheet, and only then sends the saving request.
 * The chosen row's id travels through that chain in the car_sell_id field, and the row picked for
 * deletion travels in position. The getdata and reload flags keep list requests from overlapping.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.newbean.BrandModel;
import com.obterio.androids.newbean.CarTypeModel;
import com.obterio.androids.newbean.RegionModel;
import com.obterio.androids.newbean.TopPostBean;
import com.obterio.androids.tool.GsonTool;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import net.tsz.afinal.FinalBitmap;

import network.Network;
import network.UserInformationCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySaleCarListActivity extends Activity implements OnClickListener, IXListViewListener {

	private XListView xListView;

	/**
	 * Holds the rows as maps keyed by the server's field names. The adapter is given this same
	 * list, so clear() and add() here show in the list after notifyDataSetChanged().
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

	private Network network;
	/**
	 * Next page to request. It starts at 1, goes up only after an "ok" list reply, and onRefresh
	 * sets it back to 1.
	 */
	private int page = 1;

	private MySaleCarAdapter myadapter;
	
	private FinalBitmap fb;
	private String title;
	private String typemode_name = "";
	/**
	 * typemode and vanum are sent in the promote request; nothing in this class reassigns them, so
	 * both go as "1".
	 */
	private String typemode = "1";
	private String vanum = "1";
	/**
	 * Reused request bean for saving a pin. initnetwork sets its car_send_id once, and each sheet
	 * selection calls clear() and then refills car_sell_id plus one id/name pair.
	 */
	private TopPostBean postbean = new TopPostBean();

	/**
	 * The order here must match the switch cases in bottom_disDialog: index 0 is car type, 1 is
	 * brand, 2 is region.
	 */
	private String[] toptype = new String[] { "投放车型", "投放品牌", "投放地区" };
	private List<String> zimu = new ArrayList<String>();

	List<CarTypeModel> carTypeModels = new ArrayList<CarTypeModel>();
	List<BrandModel> brandModels = new ArrayList<BrandModel>();
	List<RegionModel> regionModels = new ArrayList<RegionModel>();
	
    /**
     * Id of the row whose pin, update or promote button was tapped last; the later dialog and
     * sheet handlers read it when they build their requests.
     */
    String car_sell_id = "";
    private EditText et_new_price;
    /**
     * Row index recorded by a delete tap; it is used both to read the id in postUpdateSelledCar
     * and to remove the row when the reply arrives.
     */
    public int position = 0;
    /**
     * onResume runs right after onCreate, so the first call is skipped to avoid loading page 1
     * twice.
     */
    boolean first = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sale_car_list);

		// Must come before initData, which sends through network.
		initnetwork();
		fb = FinalBitmap.create(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_public = (TextView) findViewById(R.id.tv_public);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		// Both gestures start enabled; onRefresh and onLoadMore each turn off the other gesture,
		// and onLoad turns both back on.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		btn_back.setOnClickListener(this);
		tv_public.setOnClickListener(this);

		initData();

		// 首字母 A-Z
		for (int i = 65; i < 91; i++) {
			zimu.add(asciiToString(String.valueOf(i)));
		}

	}

	/**
	 * ASCII转换为字符串
	 */
	public String asciiToString(String value) {
		// Splits the input on commas and turns each decimal code into one char, so "65,66" gives
		// "AB". A part that is not a number throws NumberFormatException.
		StringBuffer sbu = new StringBuffer();
		String[] chars = value.split(",");
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i]));
		}
		return sbu.toString();
	}

	/*------------------------底部对话框显示----------------------*/

	/**
	 * 底部对话框
	 */

	public void bottom_disDialog() {
		// Neither the back key nor an outside touch closes the sheet. Car type and region first
		// fetch their lists, and brand first asks for a letter; each list sheet opens only if its
		// reply holds at least one item.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
				.builder().setTitle("选择置顶类型").setCancelable(false)
				.setCanceledOnTouchOutside(false);
		for (int i = 0; i < toptype.length; i++) {
			// Copied into a final local so the listener can read it; the listener switches on this
			// copy and not on which.
			final int finalI = i;
			actionSheetDialog.addSheetItem(toptype[finalI],
					SheetItemColor.Black, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							switch (finalI) {
							case 0:
								postZDCarTypeString();
								break;
							case 1:
								bottom_zimu();
								break;
							case 2:
								postZDRegionString();
								break;
							}

						}
					});
		}
		actionSheetDialog.show();
	}

	/**
	 * 显示车源类型
	 */
	public void bottom_cartype() {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
				.builder().setTitle("选择车源类型").setCancelable(false)
				.setCanceledOnTouchOutside(false);
		for (int i = 0; i < carTypeModels.size(); i++) {
			final int finalI = i;
			actionSheetDialog.addSheetItem(carTypeModels.get(finalI).getCartypename(),
					SheetItemColor.Black, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Clearing first means a save made after an earlier brand or region
							// choice does not carry over that choice.
							postbean.clear();
							postbean.setCar_sell_id(car_sell_id);
							postbean.setCartypeid(carTypeModels.get(finalI)
									.getCartypeid());
							postbean.setCartypename(carTypeModels.get(finalI)
									.getCartypename());
							postZDCarSave(postbean);
						}
					});
		}
		actionSheetDialog.show();
	}

	/**
	 * 显示品牌首字母
	 */
	public void bottom_zimu() {
		// Picking a letter sends it as pn to the brand request, and the brand sheet opens from
		// that reply.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
				.builder().setTitle("点击首字母选择更多品牌").setCancelable(false)
				.setCanceledOnTouchOutside(false);
		for (int i = 0; i < zimu.size(); i++) {
			final int finalI = i;
			actionSheetDialog.addSheetItem(zimu.get(finalI), SheetItemColor.Black,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							postZDBrandString(zimu.get(finalI));
						}
					});
		}
		actionSheetDialog.show();
	}

	/**
	 * 点击完首字母后显示品牌
	 */

	public void bottom_brand() {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
				.builder().setTitle("选择品牌类型").setCancelable(false)
				.setCanceledOnTouchOutside(false);
		for (int i = 0; i < brandModels.size(); i++) {
			final int finalI = i;
			actionSheetDialog.addSheetItem(brandModels.get(finalI).getBrandname(),
					SheetItemColor.Black, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							postbean.clear();
							postbean.setCar_sell_id(car_sell_id);
							postbean.setBrandid(brandModels.get(finalI)
									.getBrandid());
							postbean.setBrandname(brandModels.get(finalI)
									.getBrandname());
							postZDCarSave(postbean);
						}
					});
		}
		actionSheetDialog.show();
	}

	/**
	 * 显示投放地区
	 */
	public void bottom_region() {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
				.builder().setTitle("选择投放地区").setCancelable(false)
				.setCanceledOnTouchOutside(false);
		for (int i = 0; i < regionModels.size(); i++) {
			final int finalI = i;
			actionSheetDialog.addSheetItem(regionModels.get(finalI).getRegionname(),
					SheetItemColor.Black, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							postbean.clear();
							postbean.setCar_sell_id(car_sell_id);
							postbean.setRegionid(regionModels.get(finalI)
									.getRegionid());
							postbean.setRegionname(regionModels.get(finalI)
									.getRegionname());
							postZDCarSave(postbean);
						}
					});
		}
		actionSheetDialog.show();
	}
	
	/**
	 *  提示对话框，确认后按类型弹出对应操作
	 */
	public void disDialog(String msg,final int type) {
		// type 1 leads to the pin sheet, 2 to the update sheet and 3 to the promote sheet; any
		// other value does nothing on confirm, and cancel only closes the dialog.
		new AlertDialog(this).builder().setTitle("温馨提示").setMsg(msg)
				.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(type==1){
							bottom_disDialog();
						}else if(type==2){
							bottom_updata();
						}else if(type==3){
							bottom_tuiguang();
						}
						
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	
	
	private void bottom_tuiguang(){
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
		.builder().setTitle("是否推广此条卖车信息？").setCancelable(false)
		.setCanceledOnTouchOutside(false);
		actionSheetDialog.addSheetItem("确认推广", SheetItemColor.Red,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {							
							postTuiGuang();
					}
				});
		actionSheetDialog.show();
	}

	private void bottom_updata() {

		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
				.builder().setTitle("是否更新此条卖车信息？").setCancelable(false)
				.setCanceledOnTouchOutside(false);
		actionSheetDialog.addSheetItem("确认更新", SheetItemColor.Red,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {							
							postUpdate();
							
					}
				});
		actionSheetDialog.show();
	}
	
	/**
	 * Confirming sends UpdateCarSelledCar for the row at position; on success the row is removed
	 * locally without reloading.
	 */
	private void bottom_delete() {

		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
				.builder().setTitle("是否删除此条卖车信息？").setCancelable(false)
				.setCanceledOnTouchOutside(false);
		actionSheetDialog.addSheetItem("确认删除", SheetItemColor.Red,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {							
							postUpdateSelledCar();
							
					}
				});
		actionSheetDialog.show();
	}

	// 实例化网络请求
	private void initnetwork() {
		network = new Network(this, userInformationCall);
		// Member id from stored user info, or "" when none is saved.
		postbean.setCar_send_id(MyApplication.Userinfo.getString("member_id", ""));
	}

	/**
	 * False while a list request is pending. Every callback sets it back to true, whichever
	 * request it answers.
	 */
	boolean getdata;
	// a refresh asked while the list was loading: that reply is dropped and page 1 asked instead
	boolean reload;
	/*------------------------初始化数据请求----------------------*/

	private void initData() {
		// Cleared before sending so onRefresh and onLoadMore can tell a list request is pending.
		getdata = false;
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("token", Data.token);
		pHashMap.put("page", page + "");
		pHashMap.put("car_sell_id", "");
		pHashMap.put("car_check", "");
		// The server takes one form field, sJson, holding every request field as a JSON object.
		params.put("sJson", new Gson().toJson(pHashMap));
		// The endpoint string also comes back as the callback id, and onSuccess compares against
		// the same text, so the two must change together.
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/GetCarList");
	}
	
	// 基础数据
	private void postZDBaseData() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/ZDBaseData");
	}

	// 车源
	private void postZDCarTypeString() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/ZDCarTypeString");
	}

	// 品牌
	private void postZDBrandString(String zimu) {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		pHashMap.put("pn", zimu);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/ZDBrandString");
	}

	// 投放地区
	private void postZDRegionString() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/ZDRegionString");
	}

	// 保存置顶信息
	private void postZDCarSave(TopPostBean postbean) {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		pHashMap.put("car_sell_id", postbean.getCar_sell_id());
		pHashMap.put("car_send_id", postbean.getCar_send_id());
		pHashMap.put("regionid", postbean.getRegionid());
		pHashMap.put("regionname", postbean.getRegionname());
		pHashMap.put("brandid", postbean.getBrandid());
		pHashMap.put("brandname", postbean.getBrandname());
		pHashMap.put("cartypeid", postbean.getCartypeid());
		pHashMap.put("cartypename", postbean.getCartypename());
		pHashMap.put("vanum", postbean.getVanum());
		pHashMap.put("typemode", postbean.getTypemode());
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/ZDCarSave");
	}

	// 置顶前获取提示信息
	private void postZDCarHint() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
		// The hint is always asked with vanum and typemode set to "1", whatever the fields hold.
		pHashMap.put("vanum", "1");
		pHashMap.put("typemode", "1");
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/ZDNewWindows");
	}
	
	// 推广前获取提示信息
		private void postTuiGuangHint() {
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> pHashMap = new HashMap<String, String>();
			pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
			pHashMap.put("vanum", "1");
			pHashMap.put("typemode", "1");
			pHashMap.put("token", Data.token);
			params.put("sJson", new Gson().toJson(pHashMap));
			network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/TjNewWindows");
		}
	
	/**
	 * 推广操作
	 */
	private void postTuiGuang() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("car_sell_id", car_sell_id);
		pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("vanum", vanum);
		pHashMap.put("typemode", typemode);
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/TjCar");
	}

	/**
	 * 更新前获取提示信息
	 */
	private void postUpdateHint() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/GetNewWindows");
	}

	/**
	 * 更新车源信息
	 */
	private void postUpdate() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("car_sell_id", car_sell_id);
		pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
		// delcar "1" is sent along with the row id to refresh the posting.
		pHashMap.put("delcar", "1");//更新
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/CarStateCarSendTime");
	}
	
	/**
	 * 已完成
	 */
	private void postUpdateSelledCar() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		// The id comes from the row at position rather than from the car_sell_id field, which only
		// pin, update and promote taps set.
		pHashMap.put("car_sell_id", datas.get(position).get("car_sell_id").toString());
		pHashMap.put("car_send_id", MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("delcar", "1");
		pHashMap.put("token", Data.token);
		params.put("sJson", new Gson().toJson(pHashMap));
		network.LoadNetwork(params,"https://api.carsale.example/SellCar/CarInfo.asmx/UpdateCarSelledCar");
	}
	
	private UserInformationCall userInformationCall = new UserInformationCall() {

		@Override
		public void onSuccess(JSONObject response, String id) {
			// Any reply, for whatever request, marks the list as idle again.
			getdata = true;
			// A refresh asked while this list request was pending has already cleared datas and
			// reset page, so this reply is dropped and page 1 is requested instead.
			if (reload && id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/GetCarList")) { reload = false; initData(); return; }
			if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/GetCarList")) {
				handlerGetCarList(response);
			} else if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/ZDCarTypeString")) {
				handlerZDCarTypeString(response);
			} else if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/ZDBrandString")) {
				handlerZDBrandString(response);
			} else if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/ZDRegionString")) {
				handlerZDRegionString(response);
			} else if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/ZDBaseData")) {
				handlerZDBaseData(response);
			} else if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/ZDNewWindows")) {
				// optString gives an empty string, not null, when msg is absent, so the confirm
				// dialog opens in that case too.
				String msg=response.optString("msg");
				if(msg!=null)
				disDialog(msg,1);
			} else if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/GetNewWindows")) {
				String msg=response.optString("msg");
				if(msg!=null)
				disDialog(msg,2);
			} else if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/TjNewWindows")) {
				String msg=response.optString("msg");
				if(msg!=null)
				disDialog(msg,3);
			} else if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/ZDCarSave")||id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/TjCar")||id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/CarStateCarSendTime")) {
				String msg=response.optString("msg");
				if(msg!=null)
				Toast.makeText(MySaleCarListActivity.this, msg, Toast.LENGTH_SHORT).show();
			}else if (id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/UpdateCarSelledCar")) {
				String msg=response.optString("msg");
				if(msg!=null){
					try {
						// Wrapped so a failed removal still lets the toast below show.
						datas.remove(position);
						myadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(MySaleCarListActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
					
			}
		}

		@Override
		public void onFailure(JSONObject response, String id) {
			getdata = true;
			if (reload && id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/GetCarList")) { reload = false; initData(); return; }
			// Failure replies of any request only show the server's msg as a toast.
			String msg=response.optString("msg");
			if(msg!=null)
			Toast.makeText(MySaleCarListActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onException(String id) {
			getdata = true;
			// No message is shown for an exception; the list simply stays as it is.
			if (reload && id.equals("https://api.carsale.example/SellCar/CarInfo.asmx/GetCarList")) { reload = false; initData(); return; }
		}

	};

	/**
	 * Appends one page of rows when code is "ok". For example, page 1 with 10 items leaves datas
	 * at 10 and page at 2. A missing field makes getString throw, which ends the loop; rows
	 * already added stay and page is not increased.
	 */
	private void handlerGetCarList(JSONObject jsonObject) {
		try {
			String code = jsonObject.getString("code");
			if ("ok".equals(code)) {
				JSONArray ja_data = jsonObject.getJSONArray("data");
				for (int i = 0; i < ja_data.length(); i++) {
					String car_sell_id = ja_data.getJSONObject(i).getString("car_sell_id");
					String car_pic_1 = ja_data.getJSONObject(i).getString("car_pic_1");
					String car_more = ja_data.getJSONObject(i).getString("car_more");
					String car_money = ja_data.getJSONObject(i).getString("car_money");
					String car_send_time = ja_data.getJSONObject(i).getString("car_send_time");
					String car_send_access = ja_data.getJSONObject(i).getString("car_send_access");
					String car_state = ja_data.getJSONObject(i).getString("car_state");
					String car_check = ja_data.getJSONObject(i).getString("car_check");
					String tuiguang = ja_data.getJSONObject(i).getString("tuiguang");
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("car_sell_id", car_sell_id);
					hashMap.put("car_pic_1", car_pic_1);
					hashMap.put("car_more", car_more);
					hashMap.put("car_money", car_money);
					hashMap.put("car_send_time", car_send_time);
					hashMap.put("car_send_access", car_send_access);
					hashMap.put("car_state", car_state);
					hashMap.put("car_check", car_check);
					hashMap.put("tuiguang", tuiguang);
					datas.add(hashMap);
					// On the first reply there is no adapter yet, so the rows are added silently
					// and the adapter is created after the loop.
					if (myadapter != null) {
						myadapter.notifyDataSetChanged();
					}
				}
				if (myadapter == null) {
					myadapter = new MySaleCarAdapter(this, datas);
					xListView.setAdapter(myadapter);
				}
				// Only reached on an "ok" reply, so a failed or error reply asks for the same page
				// next time.
				page++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 车源类型
	private void handlerZDCarTypeString(JSONObject jsonObject) {
		// The old list is emptied first; if data is missing the list stays empty and no sheet
		// opens.
		carTypeModels.clear();
		JSONArray data = jsonObject.optJSONArray("data");
		Type listType = new TypeToken<List<CarTypeModel>>() {
		}.getType();
		if (data != null) {
			// The field is replaced with the list parsed by GsonTool, so later sheet clicks index
			// into this new list.
			carTypeModels = GsonTool.GsonToBean(data.toString(), listType);
			if (carTypeModels.size() > 0) {
				bottom_cartype();
			}
		}
	}

	// 品牌类型
	private void handlerZDBrandString(JSONObject jsonObject) {
		brandModels.clear();
		JSONArray data = jsonObject.optJSONArray("data");
		Type listType = new TypeToken<List<BrandModel>>() {
		}.getType();
		if (data != null) {
			brandModels = GsonTool.GsonToBean(data.toString(), listType);
			if (brandModels.size() > 0) {
				bottom_brand();
			}
		}
	}

	// 投放地区
	private void handlerZDRegionString(JSONObject jsonObject) {
		regionModels.clear();
		JSONArray data = jsonObject.optJSONArray("data");
		Type listType = new TypeToken<List<RegionModel>>() {
		}.getType();
		if (data != null) {
			regionModels = GsonTool.GsonToBean(data.toString(), listType);
			if (regionModels.size() > 0) {
				bottom_region();
			}
		}
	}
	
	private void handlerZDBaseData(JSONObject jsonObject) {
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String key = keys.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_public:
			// An empty car_sell_id opens the form for a new posting.
			Intent toSaleCarActivity = new Intent(this, SaleCarActivity.class);
			toSaleCarActivity.putExtra("car_sell_id", "");
			startActivity(toSaleCarActivity);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// finish() comes first so the slide animation applies to leaving this screen.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/*------------------------刷新+加载----------------------*/
	@Override
	public void onRefresh() {
		// Load-more is disabled until onLoad re-enables it three seconds later.
		xListView.setPullLoadEnable(false);
		page = 1;
		// Rows are dropped at once, before any reply, and the adapter is told so the screen shows
		// the list empty.
		datas.clear();
		if (myadapter == null) {
			myadapter = new MySaleCarAdapter(this, datas);
			xListView.setAdapter(myadapter);
		} else {
			// 在这里重新清空
			myadapter.notifyDataSetChanged();
		}
		// If no list request is pending, page 1 is asked now; otherwise the reload flag makes the
		// pending reply trigger the new request.
		if (getdata) {
			Log.e("network", "onRestartinitData");
			initData();
		} else {
			reload = true;
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		xListView.setPullRefreshEnable(false);
		// A load-more while a list request is pending sends nothing; the indicator still stops
		// after the delay.
		if (getdata) {
			initData();
		}
		onLoad();
	}

	private void onLoad() {
		// The indicators stop after a fixed 3000 ms, whether or not the reply has arrived.
		new Handler().postDelayed(new Runnable() {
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
	 * 生成MD5
	 * */
	public static String MD5Encrypt(String inStr) {

		MessageDigest messageDigest = null;
		try {
			// Hashes the UTF-8 bytes of the input and returns lowercase hex.
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(inStr.getBytes("UTF-8"));

		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		// Each of the 16 digest bytes becomes two hex digits, giving 32 characters; a byte 0x0A
		// gives "a" from toHexString and is padded to "0a".
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();

	}

	// 返回当前页面时刷新
	@Override
	public void onResume() {
		super.onResume();
		Log.e("network", "onResume");
		// Coming back from the edit, publish or detail screens runs a full refresh so changes made
		// there show up.
		if(!first){
			onRefresh();
		}else{
			first = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.e("network", "onRestart");
	}

	/*------------------------初始化Adapter----------------------*/

	public class MySaleCarAdapter extends BaseAdapter {

		private static final String TAG = "MySaleCarAdapter";
		private ArrayList<HashMap<String, Object>> data = null;
		private Context context = null;
		private FinalBitmap fb ;
		/**
		 * Keeps the list reference it is given; the activity passes its own datas, so both see the
		 * same rows.
		 */
		public MySaleCarAdapter(Context context,
				ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			this.context = context;
			fb = FinalBitmap.create(context);
		}

		@Override
		public int getCount() {
			return data.size();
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
			// A new row view is inflated on every call and convertView is not used, so each row
			// gets fresh listeners bound to its position.
			View inflate = LayoutInflater.from(context).inflate(
					R.layout.list_item_my_sale_car, null);
			ImageView iv_car_pic_1 = (ImageView) inflate.findViewById(R.id.iv_car_pic_1);
			TextView tv_set = (TextView) inflate.findViewById(R.id.tv_set);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			TextView tv_car_money = (TextView) inflate.findViewById(R.id.tv_car_money);
			TextView tv_car_check = (TextView) inflate.findViewById(R.id.tv_car_check);
			TextView tv_car_send_time = (TextView) inflate.findViewById(R.id.tv_car_send_time);
			TextView tv_del = (TextView) inflate.findViewById(R.id.tv_del);
			final TextView tv_settop = (TextView) inflate.findViewById(R.id.tv_settop);
			final TextView tv_tuiguang = (TextView) inflate.findViewById(R.id.tv_tuiguang);
			final TextView tv_tuiguang2 = (TextView) inflate.findViewById(R.id.tv_tuiguang2);
			
			tv_title.setText(data.get(position).get("car_more").toString());
			tv_car_money.setText("￥"+data.get(position).get("car_money").toString()+"万");
			//审核未通过，审核中的设置成不能点
			tv_car_check.setText(data.get(position).get("car_check").toString());
			// Rows that are under review or were rejected get gray pin, update and promote buttons
			// with no click listeners, so those taps do nothing.
			if("审核不通过".equals(data.get(position).get("car_check").toString())||
					"审核中".equals(data.get(position).get("car_check").toString())){
				tv_tuiguang.setBackgroundResource(R.drawable.r_o_gray);
				tv_tuiguang2.setBackgroundResource(R.drawable.r_o_gray);
				tv_settop.setBackgroundResource(R.drawable.r_o_gray);
			}else{
				tv_settop.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the row id on the activity before asking for the pin hint; the
						// hint reply opens the type 1 dialog, which reads this id later.
						car_sell_id= data.get(position).get("car_sell_id").toString();
						postZDCarHint();				
					}
				});
				tv_tuiguang.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						car_sell_id= data.get(position).get("car_sell_id").toString();
						// The update hint reply opens the type 2 dialog, which leads to postUpdate
						// for this id.
						postUpdateHint();						
					}
				});
				
				tv_tuiguang2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						car_sell_id= data.get(position).get("car_sell_id").toString();
						// The promote hint reply opens the type 3 dialog, which leads to
						// postTuiGuang for this id.
						postTuiGuangHint();					
					}
				});
			}
			
			
			tv_car_send_time.setText(data.get(position).get("car_send_time").toString());
			fb.display(iv_car_pic_1, data.get(position).get("car_pic_1").toString());
			// Only approved postings open the detail screen from the picture or the title.
			if ("审核通过".equals(data.get(position).get("car_check").toString())) {
				iv_car_pic_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toGoodDetailActivity2 = new Intent(context,
								GoodDetailActivity2.class);
						toGoodDetailActivity2.putExtra("car_sell_id", data.get(position).get("car_sell_id").toString());
						context.startActivity(toGoodDetailActivity2);
						((Activity) context).overridePendingTransition(
								R.anim.slide_in_left, R.anim.slide_out_right);
					}
				});
				tv_title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toGoodDetailActivity2 = new Intent(context,
								GoodDetailActivity2.class);
						toGoodDetailActivity2.putExtra("car_sell_id", data.get(position).get("car_sell_id").toString());
						context.startActivity(toGoodDetailActivity2);
						((Activity) context).overridePendingTransition(
								R.anim.slide_in_left, R.anim.slide_out_right);
					}
				});
			}
			
			tv_set.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Edit opens the second sale form with this row's id, unlike the publish
					// button, which passes an empty id.
					Intent toSaleCarActivity = new Intent(MySaleCarListActivity.this,SaleCarActivity2.class);
					toSaleCarActivity.putExtra("car_sell_id", data.get(position).get("car_sell_id").toString());
					startActivity(toSaleCarActivity);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);					
				}
			});
			tv_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the row on the activity so the delete confirm and its reply act on
					// this index.
					MySaleCarListActivity.this.position = position;
					bottom_delete();
				}
			});
			
			return inflate;
		}
		/**
		 * Replaces the list reference; after this the adapter no longer shares the activity's
		 * datas, so later changes to datas do not reach it.
		 */
		public void notify(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			notifyDataSetChanged();
		}

	}

	
}
