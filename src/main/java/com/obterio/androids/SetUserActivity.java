/*
 * Shows and edits the signed-in member's profile: onCreate binds the views and calls
 * GetMemberInfoByid, which posts the stored member_id and token and fills the form from the reply.
 * The province and city fields are shared state, set by that reply or by the area picker's result
 * in onActivityResult, then read by onClick and UpdateMemberInfo. A successful update also writes
 * the values into MyApplication.Userinfo and leaves the screen. Touches outside a focused EditText
 * hide the soft keyboard.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserActivity extends Activity implements View.OnClickListener{
	private ImageView btn_back;
	private TextView yonghuname,souzaidi,gudingdianhua;
	/**
	 * Save control; its click runs UpdateMemberInfo only once a province name is known.
	 */
	private com.neopixl.pixlui.components.textview.TextView xiugai;
	private EditText lianxiren,lianxidizhi,weixin;
	private RelativeLayout re_souzaidi;
	/**
	 * Editor taken once in onCreate and reused by UpdateMemberInfo's success callback, which
	 * commits it.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * The four location fields start empty and are filled either from the server reply or from the
	 * area picker; UpdateMemberInfo sends them unchanged, so without either source the request
	 * carries empty strings.
	 */
	String member_provice_id = "";//所在地省id
	String member_city_id = "";//所在地市id
	String member_provice = "";//所在地省
	String member_city="";//所在地市
	/**
	 * Cleared after the first successful update so that a later success callback cannot call
	 * onBackPressed a second time.
	 */
	private boolean isonback = true;//防止重复返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user);
		// Userinfo must already be set up by MyApplication before this screen opens, or edit()
		// fails here.
		editor = MyApplication.Userinfo.edit();
		yonghuname = (TextView) findViewById(R.id.yonghuname);
		xiugai = (com.neopixl.pixlui.components.textview.TextView) findViewById(R.id.xiugai);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		
		
		souzaidi = (TextView) findViewById(R.id.souzaidi);//所在地
		re_souzaidi = (RelativeLayout) findViewById(R.id.re_souzaidi);//所在地布局
		weixin = (EditText) findViewById(R.id.weixin);
		gudingdianhua = (TextView) findViewById(R.id.gudingdianhua);
		lianxiren = (EditText) findViewById(R.id.lianxiren);
		lianxidizhi = (EditText) findViewById(R.id.lianxidizhi);
		
		btn_back.setOnClickListener(this);
		xiugai.setOnClickListener(this);
		re_souzaidi.setOnClickListener(this);
		GetMemberInfoByid();
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	/**
	 * Posts a form field sJson holding member_id, which is empty when none is stored, and
	 * Data.token; the reply drives the form.
	 */
	private void GetMemberInfoByid() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap <String, String>sJsonMap = new HashMap <String, String>();
		sJsonMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
		sJsonMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(sJsonMap));
		// 日志中不输出token
		HashMap <String, String>logMap = new HashMap <String, String>(sJsonMap);
		logMap.remove("token");
		Log.e("GetMemberInfoByid", gson.toJson(logMap));
		fh.addHeader("Content-Type", "application/x-www-form-urlencoded");
		// The callback runs after onCreate has returned, so the form stays blank until the reply
		// arrives or stays blank on failure.
		fh.post("https://api.carsite.example/MemberInfo/MemberInfo.asmx/GetMemberInfoByid", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				Log.e("onSuccess", t.toString());
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// getString throws JSONException when a key is missing; the catch below then
					// skips every UI update.
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {
					}
					if ("ok".equals(code)) {//成功
						// Only the first element of the data array is read; an empty array throws
						// JSONException and leaves the form unchanged.
						JSONObject memberObject = jsonObject.getJSONArray("data").
								getJSONObject(0);
						String member_access = memberObject.getString("member_access");//用户名
						String member_mobile = memberObject.getString("member_mobile");//联系电话
						String member_name = memberObject.getString("member_name");//联系人
						String member_address = memberObject.getString("member_address");//联系地址
						String member_provice_id = memberObject.getString("member_provice_id");//省id
						String member_city_id = memberObject.getString("member_city_id");//市id
						String member_provice = memberObject.getString("member_provice");//省
						String member_city = memberObject.getString("member_city");//市
						String member_wx = memberObject.getString("member_wx");//微信
						yonghuname.setText(member_access);
						gudingdianhua.setText(member_mobile);
						lianxiren.setText(member_name);
						lianxidizhi.setText(member_address);
						souzaidi.setText(member_provice+member_city);
						weixin.setText(member_wx);
						// The locals above shadow the fields, so the outer instance is named
						// explicitly to keep the loaded location for a later save.
						SetUserActivity.this.member_provice = member_provice;
						SetUserActivity.this.member_provice_id = member_provice_id;
						SetUserActivity.this.member_city = member_city;
						SetUserActivity.this.member_city_id = member_city_id;
					}else if ("error".equals(code)) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Shown on any transport failure; the form keeps whatever it already held.
				Toast.makeText(SetUserActivity.this, "网络异常，请检查网络后重试", 
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	//	修改用户信息
	private void UpdateMemberInfo() {
		// Builds sJson from the trimmed form text plus the current location fields, under the
		// request keys province_id, province, city_id and city.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap <String, String>sJsonMap = new HashMap <String, String>();
		sJsonMap.put("member_id", MyApplication.Userinfo.
				getString("member_id", ""));
		sJsonMap.put("token", Data.token);
		sJsonMap.put("member_name", lianxiren.getText().toString().trim());
		sJsonMap.put("member_wx", weixin.getText().toString().trim());
		sJsonMap.put("member_address", lianxidizhi.getText().toString().trim());
		sJsonMap.put("province_id", member_provice_id);
		sJsonMap.put("province", member_provice);
		sJsonMap.put("city_id", member_city_id);
		sJsonMap.put("city", member_city);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(sJsonMap));
		// 日志中不输出token
		HashMap <String, String>logMap = new HashMap <String, String>(sJsonMap);
		logMap.remove("token");
		Log.e("GetMemberInfoByid", gson.toJson(logMap));
		fh.addHeader("Content-Type", "application/x-www-form-urlencoded");
		fh.post("https://api.carsite.example/MemberInfo/MemberInfo.asmx/UpdateMemberInfo", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				Log.e("onSuccess", t.toString());
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {
					}
					// Only an exact "OK" code saves locally and returns; any other code, or
					// unparsable JSON, leaves the screen open with no message.
					if ("OK".equals(code)) {//成功
						Toast.makeText(SetUserActivity.this, "修改成功", 
								Toast.LENGTH_SHORT).show();
						// Local copies use the member_ prefixed keys, not the request's province
						// and city key names.
						editor.putString("member_name", lianxiren.getText().
								toString().trim());//存名字
						editor.putString("member_wx", weixin.getText().
								toString().trim());//存微信
						editor.putString("member_address", lianxidizhi.getText().
								toString().trim());//存联系地址
						editor.putString("member_provice", member_provice);//存省
						editor.putString("member_provice_id", member_provice_id);//存省id
						editor.putString("member_city_id", member_city_id);//存市id
						editor.putString("member_city", member_city);//存市
						editor.putString("member_wx", weixin.getText().
								toString().trim());//存微信
						// commit() writes synchronously, so the stored values are in place before
						// onBackPressed closes this screen.
						editor.commit();
						if(isonback){
							isonback = false;
							onBackPressed();
						}
					}else if ("error".equals(code)) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(SetUserActivity.this, "网络异常，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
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
		// The picker opens only when the province id is empty or parses to a number below 1; with
		// a loaded id of 1 or more, a tap does nothing.
		case R.id.re_souzaidi:	
			Intent toChooseAreaActivity2 = null;
			if(!TextUtils.isEmpty(member_provice_id)){
				if(Integer.valueOf(member_provice_id) < 1){
					toChooseAreaActivity2 = new Intent(this, 
							ChooseAreaActivity2.class);
					startActivityForResult(toChooseAreaActivity2, 1);
					overridePendingTransition(R.anim.slide_in_left, 
							R.anim.slide_out_right);
				}
			}else{
				toChooseAreaActivity2 = new Intent(this, 
						ChooseAreaActivity2.class);
				startActivityForResult(toChooseAreaActivity2, 1);
				overridePendingTransition(R.anim.slide_in_left, 
						R.anim.slide_out_right);
			}
			break;
		case R.id.xiugai:
			// Province name stands for a chosen location, so saving is refused until one is loaded
			// or picked.
			if(!TextUtils.isEmpty(member_provice))
				UpdateMemberInfo();
			else
				Toast.makeText(SetUserActivity.this, "请选择所在地", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 is read as a picker result whatever requestCode was; the extras replace
		// all four location fields and the label.
		if(resultCode == 2 ){//所在地
			this.member_provice = data.getStringExtra("area_prov");
			this.member_provice_id = data.getStringExtra("area_prov_id");
			this.member_city = data.getStringExtra("area_city");
			this.member_city_id = data.getStringExtra("area_city_id");
			souzaidi.setText(member_provice + member_city);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 多种隐藏软件盘方法的其中一种
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked, so moves and releases pass through untouched.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				// When the keyboard was actually hidden, the touch is consumed and the view under
				// the finger gets no click.
				if (hideInputMethod(this, v)) {
					return true; //隐藏键盘时，其他控件不响应点击事件==》注释则不屏蔽点击事件
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 多种隐藏软件盘方法的其中一种
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		// Stays false when nothing has focus or the focused view is not an EditText, so the
		// keyboard is left alone.
		boolean shouldHide = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Strict bounds: for an EditText at left 100, top 400, 300 wide and 50 high, a touch
			// at (250, 420) keeps the keyboard, while (250, 500) or exactly x 100 counts as
			// outside and hides it.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				shouldHide = false;
			} else {
				shouldHide = true;
			}
		}
		return shouldHide;
	}
	/**
	 * 多种隐藏软件盘方法的其中一种
	 */
	public static Boolean hideInputMethod(Context context, View v) {
		boolean isDelhideInputMethod = false;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no input method service the result is false, so dispatchTouchEvent passes the touch
		// on.
		if (imm != null) {
			isDelhideInputMethod = imm.hideSoftInputFromWindow(
					v.getWindowToken(), 0); // 强制隐藏键盘
		}
		return isDelhideInputMethod;
	}
}
