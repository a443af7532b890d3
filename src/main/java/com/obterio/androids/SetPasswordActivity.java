/*
 * Lets a user set a new password by proving control of the mobile number stored under
 * member_mobile in MyApplication.Userinfo. onCreate loads a picture code from the service and
 * keeps the HTTP client's cookie store from that reply. Asking for an SMS code then posts the
 * typed picture code with that same cookie store, so both requests share one session. Saving
 * checks the form locally, posts the SMS code and new password, and goes back on an ok reply.
 * TimeCount locks the SMS button for 60 seconds after each request, and each call sends Data.token
 * inside one JSON string in the sJson field.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
	private EditText et_imgcode, et_code, et_passward, et_re_passward, et_phone;
	/**
	 * phString is the stored mobile number, read once in onCreate with an empty default. An empty
	 * value blocks the SMS request in onClick.
	 */
	private String phString, login_way = "1";
	private LinearLayout ll_code, ll_password;
	private TextView login01, login02;
	private ImageView get_imgcode2;
	private TimeCount codeTimer;
	private Button get_code;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		phString = MyApplication.Userinfo.getString("member_mobile", "");
		// 60000 ms in total with a tick every 1000 ms. The same timer is restarted on each SMS
		// request.
		codeTimer = new TimeCount(60000, 1000);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		ll_code = (LinearLayout) findViewById(R.id.ll_code);
		get_code = (Button) findViewById(R.id.get_code2);
		get_imgcode2 = (ImageView) findViewById(R.id.get_imgcode2);
		et_code = (EditText) findViewById(R.id.et_code);
		et_passward = (EditText) findViewById(R.id.et_passward);
		et_re_passward = (EditText) findViewById(R.id.et_re_passward);
		et_imgcode = (EditText) findViewById(R.id.et_imgcode);
		TextView save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(this);
		get_code.setOnClickListener(this);
		get_imgcode2.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		GetimgcodeJson();
	}

	/**
	 * Session cookies captured from the last successful picture-code request. The value is null
	 * until that reply arrives and is replaced each time the picture is reloaded.
	 */
	CookieStore cookieStore = null;

	/**
	 * Sends the stored number, the SMS code and the new password. It sets no cookie store and
	 * sends no picture code; the picture code is required only by the onClick check and by
	 * GetSendCodeJson.
	 */
	private void ChangePasswordbyPhone() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		Gson gson = new Gson();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("member_mobile", phString);
		paramMap.put("verification", et_code.getText().toString());
		paramMap.put("newpassword", et_passward.getText().toString());
		paramMap.put("token", Data.token);
		params.put("sJson", gson.toJson(paramMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.carmarket.example/MemberInfo/MemberInfo.asmx/ChangePasswordbyPhone", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object response) {
						System.out.println(response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							// The server's msg is shown whenever it is non-empty, for ok and error
							// replies alike.
							if (!"".equals(msg)) {
								Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							// Both ok and OK count as success, and leaving through onBackPressed
							// finishes the screen.
							if ("ok".equals(code) || "OK".equals(code)) {
								onBackPressed();
							} else if ("error".equals(code)){

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(response);
					}

					@Override
					public void onFailure(Throwable error, int errorNo, String strMsg) {
						// A network failure only shows a toast. The typed fields are kept, so the
						// user can press save again.
						Toast.makeText(SetPasswordActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(error, errorNo, strMsg);
					}
				});
	}

	private void GetSendCodeJson() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("member_mobile", phString);
		paramMap.put("token", Data.token);
		paramMap.put("piccode", et_imgcode.getText().toString());
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(paramMap));
		System.out.println(gson.toJson(paramMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		// Reuses the cookies from the picture-code request, so this post carries the same session
		// as the picture. This depends on GetimgcodeJson having succeeded first.
		finalHttp.configCookieStore(cookieStore);
		finalHttp.post("https://api.carmarket.example/MemberInfo/MemberInfo.asmx/GetSendCodeJson", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object response) {
				System.out.println(response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {
						Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					// On ok, two fixed toasts follow the msg toast. The countdown was already
					// started in onClick, whatever this reply says.
					if ("ok".equals(code)) {
						Toast.makeText(SetPasswordActivity.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
						Toast.makeText(SetPasswordActivity.this, "请输入手机号" + phString + "收到的短信效验码", Toast.LENGTH_SHORT).show();
					} else if ("error".equals(code)) {

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, int errorNo, String strMsg) {
				Toast.makeText(SetPasswordActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(error, errorNo, strMsg);
			}
		});
	}

	private void GetimgcodeJson() {
		// Declared final so the callback can reach this instance's HTTP client after the reply.
		final FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(paramMap));
		finalHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		finalHttp.post("https://api.carmarket.example/MemberInfo/MemberInfo.asmx/GetPicCode", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object response) {
				Log.e("onSuccess", response.toString());
				// The cast expects FinalHttp's client to be a DefaultHttpClient. Its cookie store
				// is kept even when the reply's code is not ok or the JSON fails to parse.
				DefaultHttpClient client = (DefaultHttpClient) finalHttp.getHttpClient();
				cookieStore = client.getCookieStore();
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if (!"".equals(msg)) {
						Toast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					if ("ok".equals(code)) {
						// On ok, data holds the picture as Base64 text, which stringtoBitmap
						// decodes.
						String img = jsonObject.getString("data");
						get_imgcode2.setImageBitmap(stringtoBitmap(img));
					} else if ("error".equals(code)) {

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, int errorNo, String strMsg) {
				Toast.makeText(SetPasswordActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(error, errorNo, strMsg);
			}
		});
	}

	// 把字符串转为bitmap
	// 1.把字符串转码成字节流  再通过BitmapFactory 来解码成bitmap
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		// A bad Base64 string throws IllegalArgumentException, and bytes that are not an image
		// make decodeByteArray return null. Both cases end with a null result.
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);  //把字符串转换成数组
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);  //把数组解码成bitmap
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			Log.e("onSuccess", bitmap.getHeight() + "");
			Log.e("onSuccess", bitmap.getWidth() + "");
		}
		return bitmap;
	}

	/**
	 * Same digest routine as in SearchActivity: MD5 of the UTF-8 bytes, returned as 32 lowercase
	 * hex characters with each byte zero-padded, so 0x05 becomes 05.
	 */
	public static String MD5Encrypt(String inStr) {
		byte[] byteArray = null;
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(inStr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}

	@Override
	public void onBackPressed() {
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
			case R.id.save:
				// The mismatch check runs only when a password was typed; an empty password skips
				// it and is caught by the empty-field check below. Example: an empty password with
				// re-entry abc passes here, then fails the third check.
				if (!TextUtils.isEmpty(et_passward.getText().toString())) {
					if (!et_re_passward.getText().toString().equals(et_passward.getText().toString())) {
						Toast.makeText(SetPasswordActivity.this, "两次密码输入不同，请重新检查", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The picture code is required before saving even though ChangePasswordbyPhone
				// does not send it.
				if (TextUtils.isEmpty(et_imgcode.getText().toString())) {
					Toast.makeText(SetPasswordActivity.this, "图片验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(et_code.getText().toString()) || TextUtils.isEmpty(et_passward.getText().toString()) || TextUtils.isEmpty(et_re_passward.getText().toString())) {
					Toast.makeText(SetPasswordActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				ChangePasswordbyPhone();
				break;
			case R.id.get_imgcode2:
				GetimgcodeJson();
				break;
			case R.id.get_code2:
				// The countdown starts before the SMS request and runs whatever the reply says.
				// With no stored number, neither the countdown nor the request happens.
				if (!TextUtils.isEmpty(phString)) {
					codeTimer.start();
					GetSendCodeJson();
				} else {
					Toast.makeText(SetPasswordActivity.this, "电话不能为空", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button so another SMS code can be requested.
			get_code.setText("重新获取");
			get_code.setClickable(true);
			get_code.setBackgroundResource(R.drawable.r_o_red);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Locks the button on each tick. Integer division shows whole seconds, so 42500 ms
			// left shows 42.
			get_code.setBackgroundResource(R.drawable.r_o_gray);
			get_code.setClickable(false);
			get_code.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
