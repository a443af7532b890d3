/*
 * Runs a login screen with two modes, a texted verification code or a password, against a remote
 * member service, and saves the logged-in member's data to the shared preferences that
 * MyApplication.Userinfo holds. Every request is built the same way: fields go into a map, Gson
 * turns the map into one JSON string, and that string is posted as the form field sJson. Each
 * reply is parsed for code and msg, and only "ok" moves the flow on. The picture code fetched at
 * startup also yields a cookie store, which the code-sending request and the password-login
 * request then reuse. A code login goes on to a profile fetch before the screen closes.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView login01, login02;
	private LinearLayout ll_password, ll_code;
	private EditText et_phone, et_imgcode, et_code, et_passward;
	private SharedPreferences.Editor editor;
	/**
	 * Selects the login mode: "1" is the texted-code mode, which the screen starts in, and "2" is
	 * the password mode. The login button reads it to choose between PhoneLogin and GetLoginJson.
	 */
	private String login_way = "1";
	/**
	 * Locks the resend button while it counts down; see TimeCount.
	 */
	private TimeCount codeTimer;
	private Button get_code;
	private ImageView get_imgcode2;
	/**
	 * Stays null until the first picture-code reply arrives. It then holds the cookies from that
	 * request so that later requests travel in the same session.
	 */
	CookieStore cookieStore = null;
	/**
	 * Holds the phone number as it was when a code was requested. Both the code-sending request
	 * and PhoneLogin use this value, not whatever the phone field holds later.
	 */
	private String phString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Every write in this class goes through this one editor and only becomes visible after
		// commit().
		editor = MyApplication.Userinfo.edit();
		// Runs 60 000 ms in total and ticks once every 1 000 ms, so the button counts down from
		// about 59 seconds.
		codeTimer = new TimeCount(60000, 1000);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		login01 = (TextView) findViewById(R.id.login01);
		login02 = (TextView) findViewById(R.id.login02);
		ll_password = (LinearLayout) findViewById(R.id.ll_password);
		ll_code = (LinearLayout) findViewById(R.id.ll_code);
		get_code = (Button) findViewById(R.id.get_code2);
		et_code = (EditText) findViewById(R.id.et_code);
		et_passward = (EditText) findViewById(R.id.et_passward);
		et_phone = (EditText) findViewById(R.id.et_phone);
		get_imgcode2 = (ImageView) findViewById(R.id.get_imgcode2);
		et_imgcode = (EditText) findViewById(R.id.et_imgcode);
		com.neopixl.pixlui.components.textview.TextView login = (com.neopixl.pixlui.components.textview.TextView) findViewById(R.id.login);
		btn_back.setOnClickListener(this);
		login01.setOnClickListener(this);
		login02.setOnClickListener(this);
		get_code.setOnClickListener(this);
		login.setOnClickListener(this);
		get_imgcode2.setOnClickListener(this);
		// The picture code is requested at once, because the code-sending and password-login
		// requests both need it and need the cookies it returns.
		GetimgcodeJson();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				this.onBackPressed();
				break;
			// Selecting the first tab switches to code mode: the tab is highlighted, the code
			// inputs are shown and the password input is hidden.
			case R.id.login01:
				login01.setBackgroundResource(R.drawable.login_change);
				login01.setTextColor(Color.parseColor("#2974CA"));
				login02.setBackgroundColor(Color.parseColor("#FFFFFF"));
				login02.setTextColor(Color.parseColor("#A6A6A6"));
				login_way = "1";
				ll_password.setVisibility(View.GONE);
				ll_code.setVisibility(View.VISIBLE);
				break;
			case R.id.login02:
				login02.setBackgroundResource(R.drawable.login_change);
				login02.setTextColor(Color.parseColor("#2974CA"));
				login01.setBackgroundColor(Color.parseColor("#FFFFFF"));
				login01.setTextColor(Color.parseColor("#A6A6A6"));
				// Selecting the second tab switches to password mode, with the opposite
				// visibility.
				login_way = "2";
				ll_password.setVisibility(View.VISIBLE);
				ll_code.setVisibility(View.GONE);
				break;
			case R.id.get_imgcode2:
				// Tapping the image fetches a new picture code, which also replaces cookieStore
				// with the new request's cookies.
				GetimgcodeJson();
				break;
			case R.id.get_code2:
				// Both the phone field and the picture-code field must be filled before a code is
				// requested; otherwise a toast names the empty field.
				if (!TextUtils.isEmpty(et_phone.getText().toString())) {
					if (!TextUtils.isEmpty(et_imgcode.getText().toString())) {
						phString = et_phone.getText().toString();
						// The countdown starts before the request is sent, so the button stays
						// locked for the full minute whatever the reply is.
						codeTimer.start();
						GetSendCodeJson();
					} else {
						Toast.makeText(LoginActivity.this, "图片验证码不能为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "电话不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.login:
				if ("1".equals(login_way)) {
					// Code mode only checks that the code field is filled. The phone number comes
					// from phString, which is set when a code was requested.
					if (!TextUtils.isEmpty(et_code.getText().toString())) {
						PhoneLogin();
					} else {
						Toast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else if ("2".equals(login_way)) {
					// Password mode sends the phone, password and picture-code fields exactly as
					// typed.
					GetLoginJson();
				}

				break;
		}
	}

	private void GetLoginJson() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		// The phone field is sent under the key member_access. Because the map is a HashMap, the
		// key order in the JSON is not fixed.
		pHashMap.put("member_access", et_phone.getText().toString());
		pHashMap.put("member_password", et_passward.getText().toString());
		pHashMap.put("piccode", et_imgcode.getText().toString());
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		// Reuses the cookies from the picture-code request, so this login is checked within the
		// session that issued the picture code.
		finalHttp.configCookieStore(cookieStore);
		finalHttp.post("https://api.members.example/MemberInfo/MemberInfo.asmx/GetLoginJson", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// getString throws if a key is missing. The catch below then only
							// prints the error, and the screen stays as it is.
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							// Any non-empty msg from the server is shown whatever the code is, so
							// errors reach the user through this toast.
							if (!"".equals(msg)) {
								Toast.makeText(LoginActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
							if ("ok".equals(code)) {
								String member_id = jsonObject
										.getString("member_id");
								String member_access = jsonObject
										.getString("member_access");
								// A password login stores only the id, the access value and the
								// flag, then closes the screen without fetching the profile.
								editor.putString("member_id", member_id);
								editor.putString("member_access", member_access);
								editor.putBoolean("isLogin", true);
								editor.commit();
								onBackPressed();

							} else if ("error".equals(code)) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						Toast.makeText(LoginActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private void PhoneLogin() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		// Uses the number captured when the code was requested, so editing the phone field
		// afterwards has no effect here.
		pHashMap.put("member_mobile", phString);
		pHashMap.put("verification", et_code.getText().toString());
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		System.out.println(gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		finalHttp.post("https://api.members.example/MemberInfo/MemberInfo.asmx/PhoneLogin", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							if (!"".equals(msg)) {
								Toast.makeText(LoginActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
							if ("ok".equals(code)) {
								String member_id = jsonObject
										.getString("member_id");
								String member_access = jsonObject
										.getString("member_access");
								editor.putString("member_id", member_id);
								editor.putString("member_access", member_access);
								editor.putBoolean("isLogin", true);
								// The commit must come before GetMemberInfoByid, because that
								// method reads member_id back from the preferences rather than
								// taking it as an argument.
								editor.commit();
								GetMemberInfoByid();

							} else if ("error".equals(code)) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						Toast.makeText(LoginActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	private void GetSendCodeJson() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("member_mobile", phString);
		pHashMap.put("piccode", et_imgcode.getText().toString());
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		System.out.println(gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		// Sends the same session cookies as the login, because the picture code entered here is
		// also checked.
		finalHttp.configCookieStore(cookieStore);
		finalHttp.post("https://api.members.example/MemberInfo/MemberInfo.asmx/GetSendCodeJson", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							if (!"".equals(msg)) {
								Toast.makeText(LoginActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
							if ("ok".equals(code)) {
								// An "ok" reply shows two toasts one after the other, the second
								// naming the number the code was sent to.
								Toast.makeText(LoginActivity.this, "验证码已经发送",
										Toast.LENGTH_SHORT).show();
								Toast.makeText(LoginActivity.this, "请输入手机号"+phString+"收到的短信效验码",
										Toast.LENGTH_SHORT).show();
							} else if ("error".equals(code)) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						Toast.makeText(LoginActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});


	}

	/**
	 * A countdown bound to the get_code button: each tick keeps it disabled and gray, and the
	 * finish restores it. Starting the timer again restarts the full 60 seconds.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时结束
			// When the countdown ends, the button becomes clickable again and turns back to red.
			get_code.setText("重新获取");
			get_code.setClickable(true);
			get_code.setBackgroundResource(R.drawable.r_o_red);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			get_code.setBackgroundResource(R.drawable.r_o_gray);// 防止重复点击
			get_code.setClickable(false);
			// Integer division floors the time left, so 59 400 ms left shows as "59秒后重发".
			get_code.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	private void GetimgcodeJson() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		finalHttp.post("https://api.members.example/MemberInfo/MemberInfo.asmx/GetPicCode", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						// keep the session cookie so the picture code can be checked later
						DefaultHttpClient httpClient = (DefaultHttpClient) finalHttp
								.getHttpClient();
						// The cookie store is taken before the reply is parsed. Any successful
						// HTTP response therefore updates it, even one whose code is "error".
						cookieStore = httpClient.getCookieStore();
						Log.e("onSuccess", t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							if (!"".equals(msg)) {
								Toast.makeText(LoginActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
							if ("ok".equals(code)) {
								// On "ok", data carries the picture as a Base64 string, which is
								// decoded into the image view.
								String img = jsonObject.getString("data");
								get_imgcode2.setImageBitmap(stringtoBitmap(img));

							} else if ("error".equals(code)) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						Toast.makeText(LoginActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * Decodes a Base64 string into a Bitmap. It returns null if the Base64 decoding throws, and
	 * BitmapFactory also returns null when the bytes are not a readable image.
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// DEFAULT mode accepts standard Base64 and ignores line breaks in the input.
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the MD5 digest of the UTF-8 bytes of inStr as a lowercase hex string.
	 */
	public static String MD5Encrypt(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(inStr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			// Without MD5 the whole process is ended, not just this call.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = md5.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF makes each byte unsigned before it is turned into hex. For
			// example, -1 becomes ff and 10 becomes "a", which is padded to "0a" so that every
			// byte gives exactly two characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		// A 16-byte digest gives 32 hex characters.
		return md5StrBuff.toString();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void GetMemberInfoByid() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		// Reads the id that PhoneLogin has just committed. If no id is stored, the empty default
		// string is sent.
		pHashMap.put("member_id", MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		System.out.println(gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		finalHttp.post("https://api.members.example/MemberInfo/MemberInfo.asmx/GetMemberInfoByid", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							if (!"".equals(msg)) {
								Toast.makeText(LoginActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
							if ("ok".equals(code)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray(("data"));
								// Only the first element of data is used. An empty array throws
								// JSONException, so nothing is saved and the screen stays open.
								JSONObject temp = jsonArray.getJSONObject(0);
								// Every key below is required. If even one is missing, the whole
								// profile is left unsaved, while the id and isLogin from
								// PhoneLogin remain stored.
								String money = temp.getString("money");
								String member_pic = temp
										.getString("member_pic");
								String member_name = temp
										.getString("member_name");
								String member_access = temp
										.getString("member_access");
								String member_sex = temp
										.getString("member_sex");
								String member_qq = temp.getString("member_qq");
								String member_fax = temp.getString("member_fax");
								String member_email = temp
										.getString("member_email");
								String member_provice = temp
										.getString("member_provice");
								String member_city = temp
										.getString("member_city");
								String member_provice_id = temp
										.getString("member_provice_id");
								String member_city_id = temp
										.getString("member_city_id");
								String member_xian_id = temp
										.getString("member_xian_id");
								String member_xian = temp
										.getString("member_xian");
								String member_phone_1 = temp
										.getString("member_phone_1");
								String member_phone_2 = temp
										.getString("member_phone_2");
								String member_mobile = temp
										.getString("member_mobile");
								String member_type_id = temp
										.getString("member_type_id");
								String member_shop_smallname = temp
										.getString("member_shop_smallname");
								String member_address = temp
										.getString("member_address");
								String memberleveltext = temp
										.getString("memberleveltext");
								String memberlevel = temp
										.getString("memberlevel");
								String EmailAuthentication = temp
										.getString("EmailAuthentication");
								String MobileAuthentication = temp
										.getString("MobileAuthentication");
								String IdentityAuthentication = temp
										.getString("IdentityAuthentication");
								String BusinessAuthentication = temp
										.getString("BusinessAuthentication");
								editor.putString("money", money);
								editor.putString("member_pic", member_pic);
								editor.putString("member_name", member_name);
								// Replaces the member_access value saved by PhoneLogin with the
								// one from the profile.
								editor.putString("member_access", member_access);
								editor.putString("member_sex", member_sex);
								editor.putString("member_qq", member_qq);
								editor.putString("member_fax", member_fax);
								editor.putString("member_email", member_email);
								editor.putString("member_provice",
										member_provice);
								editor.putString("member_city", member_city);
								editor.putString("member_provice_id",
										member_provice_id);
								editor.putString("member_city_id",
										member_city_id);
								editor.putString("member_xian_id",
										member_xian_id);
								editor.putString("member_xian", member_xian);
								editor.putString("member_phone_1",
										member_phone_1);
								editor.putString("member_phone_2",
										member_phone_2);
								editor.putString("member_mobile",
										member_mobile);
								editor.putString("member_type_id",
										member_type_id);
								editor.putString("member_shop_smallname",
										member_shop_smallname);
								editor.putString("member_address",
										member_address);
								editor.putString("memberleveltext",
										memberleveltext);
								editor.putString("memberlevel", memberlevel);
								editor.putString("EmailAuthentication",
										EmailAuthentication);
								editor.putString("MobileAuthentication",
										MobileAuthentication);
								editor.putString("IdentityAuthentication",
										IdentityAuthentication);
								editor.putString("BusinessAuthentication",
										BusinessAuthentication);
								editor.putString("money",
										money);
								// All profile values are written in a single commit before the
								// screen closes.
								editor.commit();
								onBackPressed();
							} else if ("error".equals(code)) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						// A network or HTTP failure only shows a toast. The login flags committed
						// earlier by PhoneLogin stay in place.
						Toast.makeText(LoginActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}
}
