/*
 * Shows the signed-in user's profile header and opens other screens from its entries, sending
 * users who are not logged in to LoginActivity first. The "isLogin" flag in MyApplication.Userinfo
 * decides which header is shown. When the flag is set, ChangeUi calls GetMemberInfoByid, which
 * posts to the member-info service, stores the returned fields in the same preferences through the
 * shared editor, and then fills the name, balance, avatar and certification badges from them.
 * ChangeUi runs in onCreate and again in every onResume, so the header follows a login state
 * changed elsewhere. Every transition animation is set on the activity returned by getParent, so
 * this screen has to run hosted inside a parent activity.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourthActivity extends Activity implements View.OnClickListener {

	private TextView tv_xiaoxi, tv_setting, tv_chongzhi, tv_NiName,
			tv_UserMoney, tv_UserLv;
	private LinearLayout ll_my_order, ll_record, ll_person_list, ll_my_act,
			ll_my_collect;
	/**
	 * Editor over MyApplication.Userinfo, created once in onCreate and reused by every member-info
	 * response; its writes reach the preferences only when commit is called.
	 */
	private SharedPreferences.Editor editor;
	private RelativeLayout rl_person_top_no_login, rl_person_top;
	/**
	 * The four iv_lv badges map, in order, to the email, mobile, identity and business
	 * certification flags, and isrenzheng shows or hides each one.
	 */
	private ImageView person_logo_no_login, person_logo, iv_lv1, iv_lv2,
			iv_lv3, iv_lv4;
	/**
	 * Image loader that downloads the member_pic URL into person_logo.
	 */
	private FinalBitmap fb;
	private TextView exit;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourth);
		fb = FinalBitmap.create(this);
		editor = MyApplication.Userinfo.edit();
		iv_lv1 = (ImageView) findViewById(R.id.iv_lv1);
		iv_lv2 = (ImageView) findViewById(R.id.iv_lv2);
		iv_lv3 = (ImageView) findViewById(R.id.iv_lv3);
		iv_lv4 = (ImageView) findViewById(R.id.iv_lv4);
		tv_UserLv = (TextView) findViewById(R.id.tv_UserLv);
		tv_xiaoxi = (TextView) findViewById(R.id.tv_xiaoxi);
		tv_setting = (TextView) findViewById(R.id.tv_setting);

		rl_person_top = (RelativeLayout) findViewById(R.id.rl_person_top);
		rl_person_top_no_login = (RelativeLayout) findViewById(R.id.rl_person_top_no_login);
		person_logo_no_login = (ImageView) findViewById(R.id.person_logo_no_login);
		person_logo = (ImageView) findViewById(R.id.person_logo);
		tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
		tv_NiName = (TextView) findViewById(R.id.tv_NiName);
		tv_UserMoney = (TextView) findViewById(R.id.tv_UserMoney);
		ll_my_order = (LinearLayout) findViewById(R.id.ll_my_order);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		ll_person_list = (LinearLayout) findViewById(R.id.ll_person_list);
		ll_my_act = (LinearLayout) findViewById(R.id.ll_my_act);
		ll_my_collect = (LinearLayout) findViewById(R.id.ll_my_collect);

		// Runs only after every view is looked up, because it toggles the header layouts and may
		// start the request whose callback writes into these views.
		ChangeUi();
		tv_xiaoxi.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		tv_chongzhi.setOnClickListener(this);

		rl_person_top_no_login.setOnClickListener(this);
		ll_my_order.setOnClickListener(this);
		ll_record.setOnClickListener(this);
		ll_person_list.setOnClickListener(this);
		ll_my_act.setOnClickListener(this);
		ll_my_collect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This entry is checked before the login test, so it opens even when no user is logged in.
		if (v.getId() == R.id.ll_my_collect) {// 寻车
			Intent toLookingForListActivity = new Intent(
					FourthActivity.this, LookingForListActivity.class);
			startActivity(toLookingForListActivity);
			FourthActivity.this.getParent().overridePendingTransition(
					R.anim.slide_in_left, R.anim.slide_out_right);
			return;
		}
		// With "isLogin" false or absent, any other tapped view starts LoginActivity for a result
		// with request code 4, and the tapped screen is not opened.
		if (!MyApplication.Userinfo.getBoolean("isLogin", false)
				&& v.getId() != R.id.ll_my_collect) {
			Intent toLoginActivity = new Intent(FourthActivity.this,
					LoginActivity.class);
			startActivityForResult(toLoginActivity, 4);
			// The login screen uses the bottom slide pair, while every other target uses the
			// left/right slide pair.
			FourthActivity.this.getParent().overridePendingTransition(
					R.anim.slide_bottom_in, R.anim.slide_bottom_out);
		} else {
			// This is reached only when logged in, and each case opens one screen with no extras.
			switch (v.getId()) {
			case R.id.tv_xiaoxi:
				Intent toMessageListActivity = new Intent(
						FourthActivity.this, MessageListActivity.class);
				startActivity(toMessageListActivity);
				FourthActivity.this.getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);

				break;
			case R.id.tv_setting:
				Intent toSettingActivity = new Intent(FourthActivity.this,
						SettingActivity.class);
				startActivity(toSettingActivity);
				FourthActivity.this.getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
				break;

			case R.id.tv_chongzhi:
				Intent toChongzhiActivity = new Intent(FourthActivity.this,
						ChongzhiActivity.class);
				startActivity(toChongzhiActivity);
				FourthActivity.this.getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
				break;

			case R.id.ll_my_order:// 我的收藏
				Intent toMyCollectListActivity = new Intent(
						FourthActivity.this, MyCollectListActivity2.class);
				startActivity(toMyCollectListActivity);
				FourthActivity.this.getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.ll_record:// 买车记录
				Intent toMyBuyCarListActivity = new Intent(
						FourthActivity.this, MyBuyCarListActivity.class);
				startActivity(toMyBuyCarListActivity);
				FourthActivity.this.getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.ll_person_list:// 卖车记录
				Intent toMySaleCarListActivity = new Intent(
						FourthActivity.this, MySaleCarListActivity.class);
				startActivity(toMySaleCarListActivity);
				FourthActivity.this.getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
				break;

			case R.id.ll_my_act:// 活动记录
				Intent toCoinHistroryListActivity = new Intent(
						FourthActivity.this, CoinHistroryListActivity.class);
				startActivity(toCoinHistroryListActivity);
				FourthActivity.this.getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.ll_my_collect:// 寻车
				Intent toLookingForListActivity = new Intent(
						FourthActivity.this, LookingForListActivity.class);
				startActivity(toLookingForListActivity);
				FourthActivity.this.getParent().overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			}
		}
	}

	/**
	 * Runs the same login redirect as onClick, but only when the flag is false; for a logged-in
	 * user it does nothing.
	 */
	private void Login() {
		if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
			Intent toLoginActivity = new Intent(FourthActivity.this,
					LoginActivity.class);
			startActivityForResult(toLoginActivity, 4);
			FourthActivity.this.getParent().overridePendingTransition(
					R.anim.slide_bottom_in, R.anim.slide_bottom_out);
		}
	}

	@Override
	protected void onResume() {
		// Rebuilds the header on each return to this screen, so a login or logout made on another
		// screen shows here.
		ChangeUi();
		super.onResume();
	}

	private void ChangeUi() {
		// A missing flag counts as logged out, so the no-login header is shown and no request is
		// sent.
		if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
			rl_person_top_no_login.setVisibility(View.VISIBLE);
			rl_person_top.setVisibility(View.GONE);
		} else {
			rl_person_top_no_login.setVisibility(View.GONE);
			rl_person_top.setVisibility(View.VISIBLE);
			// The visible header keeps whatever texts it had until the response arrives and
			// overwrites them.
			GetMemberInfoByid();
		}
	}

	/**
	 * The request body is a single form field, sJson, holding the JSON of member_id and token. For
	 * example, member_id "42" and token "t" give {"member_id":"42","token":"t"}, with key order
	 * left to the HashMap. A missing member_id is sent as "".
	 */
	private void GetMemberInfoByid() {
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<>();
		pHashMap.put("member_id",
				MyApplication.Userinfo.getString("member_id", ""));
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		finalHttp.post("https://api.example/MemberInfo/MemberInfo.asmx/GetMemberInfoByid", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// getString throws JSONException when a key is absent, and the catch
							// below then only prints the trace, so the UI does not change.
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							if (!"".equals(msg)) {

							}

							// Only a code of "ok" updates anything, and only the first element of
							// data is used.
							if ("ok".equals(code)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								JSONObject memberObject = jsonArray
										.getJSONObject(0);
								// Every field is read before any value is put, so a single missing
								// key aborts the update before the editor gets a value and the
								// saved profile stays as it was.
								String money = memberObject
										.getString("money");// 余额
								String member_pic = memberObject
										.getString("member_pic");// 图片
								String member_name = memberObject
										.getString("member_name");// 昵称
								String member_access = memberObject
										.getString("member_access");// 昵称
								String member_sex = memberObject
										.getString("member_sex");// 性别
								String member_qq = memberObject
										.getString("member_qq");// QQ
								String member_fax = memberObject
										.getString("member_fax");// 固定电话
								String member_email = memberObject
										.getString("member_email");// 邮箱
								String member_provice = memberObject
										.getString("member_provice");// 地区
								String member_city = memberObject
										.getString("member_city");// 地区
								String member_provice_id = memberObject
										.getString("member_provice_id");// 地区
								String member_city_id = memberObject
										.getString("member_city_id");// 地区
								String member_xian_id = memberObject
										.getString("member_xian_id");// 县id
								String member_xian = memberObject
										.getString("member_xian");// 县
								String member_phone_1 = memberObject
										.getString("member_phone_1");// 手机号1
								String member_phone_2 = memberObject
										.getString("member_phone_2");// 手机号2
								String member_mobile = memberObject
										.getString("member_mobile");// 手机号3
								String member_type_id = memberObject
										.getString("member_type_id");// 行业idstr
								String member_shop_smallname = memberObject
										.getString("member_shop_smallname");// 商家名称
								String member_address = memberObject
										.getString("member_address");// 详细地址
								String memberleveltext = memberObject
										.getString("memberleveltext");// 等级
								String memberlevel = memberObject
										.getString("memberlevel");// 等级级别
								String EmailAuthentication = memberObject
										.getString("EmailAuthentication");// 是否邮箱认证
								String MobileAuthentication = memberObject
										.getString("MobileAuthentication");// 手机认证
								String IdentityAuthentication = memberObject
										.getString("IdentityAuthentication");// 实名认证
								String BusinessAuthentication = memberObject
										.getString("BusinessAuthentication");// 企业认证
								String member_wx = memberObject
										.getString("member_wx");// 微信

								editor.putString("member_wx", member_wx);

								editor.putString("money", money);
								editor.putString("member_pic", member_pic);
								editor.putString("member_name", member_name);
								editor.putString("member_access", member_access);
								editor.putString("member_sex", member_sex);
								editor.putString("member_qq", member_qq);
								editor.putString("member_fax", member_fax);
								editor.putString("member_email", member_email);
								editor.putString("member_provice", member_provice);
								editor.putString("member_city", member_city);
								editor.putString("member_provice_id", member_provice_id);
								editor.putString("member_city_id", member_city_id);
								editor.putString("member_xian_id", member_xian_id);
								editor.putString("member_xian", member_xian);
								editor.putString("member_phone_1", member_phone_1);
								editor.putString("member_phone_2", member_phone_2);
								editor.putString("member_mobile", member_mobile);
								editor.putString("member_type_id", member_type_id);
								editor.putString("member_shop_smallname", member_shop_smallname);
								editor.putString("member_address", member_address);
								editor.putString("memberleveltext", memberleveltext);
								editor.putString("memberlevel", memberlevel);
								editor.putString("EmailAuthentication", EmailAuthentication);
								editor.putString("MobileAuthentication", MobileAuthentication);
								editor.putString("IdentityAuthentication", IdentityAuthentication);
								editor.putString("BusinessAuthentication", BusinessAuthentication);
								editor.putString("money", money);

								// commit writes synchronously, so the Userinfo reads just below
								// already see the new values.
								editor.commit();
								// The name label is filled from member_access, and shows "" if
								// that key was never stored.
								tv_NiName.setText(MyApplication.Userinfo
										.getString("member_access", ""));
								tv_UserMoney.setText(MyApplication.Userinfo
										.getString("money", ""));
								fb.display(person_logo,
										MyApplication.Userinfo.getString(
												"member_pic", ""));
								// Each flag equal to "1" shows its badge; any other value, such as
								// "0", removes the badge with GONE.
								isrenzheng(EmailAuthentication, iv_lv1);
								isrenzheng(MobileAuthentication, iv_lv2);
								isrenzheng(IdentityAuthentication, iv_lv3);
								isrenzheng(BusinessAuthentication, iv_lv4);

								// hidden only when no authentication is present
								if (!EmailAuthentication.equals("1") & !MobileAuthentication.equals("1")
										& !IdentityAuthentication.equals("1")
										& !BusinessAuthentication.equals("1")) {
									// INVISIBLE keeps the label's space in the layout, whereas the
									// badges use GONE and give their space up.
									tv_UserLv.setVisibility(View.INVISIBLE);
								} else {
									tv_UserLv.setVisibility(View.VISIBLE);
								}
							} else if ("error".equals(code)) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The parent callback runs after the handling, including when parsing
						// failed.
						super.onSuccess(t);
					}

					// A failed request leaves the header showing whatever it showed before.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * The match on "1" is exact, so "true" or " 1" hides the badge. The strings come from
	 * JSONObject.getString, which throws rather than returning null, so str is not null on this
	 * path.
	 */
	private void isrenzheng(String str, ImageView img) {
		if (str.equals("1")) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
	}

}
