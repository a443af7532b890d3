/*
 * Drives the member screens: SMS and password login, settings with logout, profile editing, the
 * password change and the message list. Outcomes are read from the MyApplication.Userinfo
 * preferences, from toasts and from started intents. SMS codes come from MemberApi.smsCode once
 * the sent toast shows. sendSms is shared by the SMS login and the password change, and in both it
 * runs after the phone and picture code are entered.
 */
package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;

import com.obterio.androids.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MemberApi;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /** Asks for the SMS code (the resend timer starts) and returns the code the server sent. */
    private static String sendSms(Activity a, String phone) {
        Ui.tap(a.findViewById(R.id.get_code2));
        Button get = a.findViewById(R.id.get_code2);
        // Either 60 or 59 is allowed, since one tick may pass between the tap and this check, and
        // the button stays unclickable while it counts down.
        assertTrue(get.getText().toString(), get.getText().toString().matches("(60|59)秒后重发"));
        assertFalse(get.isClickable());
        Ui.waitUntil("the SMS code", () -> ShadowToast.showedToast("验证码已经发送"));
        // The code is read only after the sent toast, so it is the code issued for this request.
        return MemberApi.smsCode(phone);
    }

    @Test
    public void smsLoginStoresTheProfileAndAWrongCodeShowsTheMessage() {
        LoginActivity a = Ui.start(LoginActivity.class);
        Ui.type(a, R.id.et_phone, "13800000001");
        Ui.typePicCode(a, () -> a.cookieStore);
        String code = sendSms(a, "13800000001");
        // Builds a wrong code of the same length by raising the first digit by one modulo 10:
        // "4821" becomes "5821", and "9821" becomes "0821". The code must start with a digit.
        Ui.type(a, R.id.et_code, (code.charAt(0) - '0' + 1) % 10 + code.substring(1));
        Ui.tap(a.findViewById(R.id.login));
        Ui.waitUntil("the error", () -> ShadowToast.showedToast("短信验证码错误"));
        // A failed login must not set isLogin.
        assertFalse(MyApplication.Userinfo.getBoolean("isLogin", false));

        // The same screen retries with the right code. Finishing marks success, and the profile
        // fields below come from member 1's record.
        Ui.type(a, R.id.et_code, code);
        Ui.tap(a.findViewById(R.id.login));
        Ui.waitUntil("the profile", a::isFinishing);
        SharedPreferences u = MyApplication.Userinfo;
        assertTrue(u.getBoolean("isLogin", false));
        assertEquals("1", u.getString("member_id", ""));
        assertEquals("老张", u.getString("member_access", ""));
        assertEquals("13800000001", u.getString("member_mobile", ""));
        assertEquals("石家庄", u.getString("member_city", ""));
        assertEquals("1", u.getString("IdentityAuthentication", ""));
    }

    @Test
    public void passwordLoginAndAWrongPasswordShowsTheMessage() {
        // A wrong password must keep the screen open and leave isLogin false.
        LoginActivity wrong = Ui.passwordLogin(Ui.start(LoginActivity.class), "小李", "123456");
        Ui.waitUntil("the error", () -> ShadowToast.showedToast("用户名或密码错误"));
        assertFalse(wrong.isFinishing());
        assertFalse(MyApplication.Userinfo.getBoolean("isLogin", false));

        LoginActivity a = Ui.passwordLogin(Ui.start(LoginActivity.class), "小李", "654321");
        Ui.waitUntil("the login", a::isFinishing);
        assertTrue(MyApplication.Userinfo.getBoolean("isLogin", false));
        assertEquals("2", MyApplication.Userinfo.getString("member_id", ""));
    }

    @Test
    public void settingsOpenTheLinksAndAboutAndLogOutClearsThePrefs() {
        Ui.login("1");
        SettingActivity a = Ui.start(SettingActivity.class);
        String[][] links = {{"网站首页", "http://portal.carsite.example"}, {"合作加盟", "http://partner.carsite.example"},
                {"评估师介绍", "http://www.carsite.example/pinggushi.html"}};
        // Each pair is a row's label and the exact data string that the row's ACTION_VIEW intent
        // must carry.
        for (String[] link : links) {
            Ui.tapText(a, link[0]);
            Intent view = Ui.started(a);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
        Ui.tapText(a, "关于我们");
        Ui.started(a, AboutActivity.class);
        // The started intent is checked only for its target, and AboutActivity is then started on
        // its own so its texts can be checked.
        AboutActivity about = Ui.start(AboutActivity.class);
        assertNotNull(Ui.findText(about, "二手车城"));
        assertNotNull(Ui.findText(about, "版本 1.0"));

        // Logout must finish the screen and remove member_id, not just turn isLogin off.
        Ui.tapText(a, "退出登录");
        assertTrue(a.isFinishing());
        assertFalse(MyApplication.Userinfo.getBoolean("isLogin", false));
        assertFalse(MyApplication.Userinfo.contains("member_id"));
    }

    @Test
    public void profileEditsAreSavedAndShownOnTheNextLoad() {
        Ui.login("2");
        SetUserActivity a = Ui.start(SetUserActivity.class);
        Ui.waitUntil("the profile", () -> Ui.findText(a, "小李") != null);
        assertEquals("13800000002", Ui.text(a, R.id.gudingdianhua));
        assertEquals("李经理", Ui.text(a, R.id.lianxiren));

        Ui.tap(a.findViewById(R.id.re_souzaidi));
        Intent pick = Ui.started(a, ChooseAreaActivity2.class);
        // The area picker's answer is given by hand, with result code 2 and the province and city
        // extras. The save then stores the city id "32", and the reloaded screen shows province
        // and city joined as "山东青岛".
        Ui.answer(a, pick, 2, new Intent().putExtra("area_prov", "山东").putExtra("area_prov_id", "3")
                .putExtra("area_city", "青岛").putExtra("area_city_id", "32"));
        Ui.type(a, R.id.lianxiren, "李建国");
        Ui.type(a, R.id.lianxidizhi, "青岛市市南区香港中路10号");
        Ui.type(a, R.id.weixin, "li_qd");
        Ui.tap(a.findViewById(R.id.xiugai));
        Ui.waitUntil("the save", a::isFinishing);
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals("32", MyApplication.Userinfo.getString("member_city_id", ""));

        SetUserActivity b = Ui.start(SetUserActivity.class);
        Ui.waitUntil("the new profile", () -> Ui.findText(b, "山东青岛") != null);
        assertEquals("李建国", Ui.text(b, R.id.lianxiren));
        assertEquals("青岛市市南区香港中路10号", Ui.text(b, R.id.lianxidizhi));
        assertEquals("li_qd", Ui.text(b, R.id.weixin));
    }

    @Test
    public void passwordChangedBySmsLogsInWithTheNewPassword() {
        Ui.login("3");
        SetPasswordActivity a = Ui.start(SetPasswordActivity.class);
        Ui.typePicCode(a, () -> a.cookieStore);
        Ui.type(a, R.id.et_code, sendSms(a, "13800000003"));
        Ui.type(a, R.id.et_passward, "abc123");
        Ui.type(a, R.id.et_re_passward, "abc123");
        Ui.tap(a.findViewById(R.id.save));
        Ui.waitUntil("the change", a::isFinishing);

        // All prefs are cleared so that the next login starts logged out. The new password, with
        // the phone number, must then log member "3" in.
        MyApplication.Userinfo.edit().clear().commit();
        LoginActivity b = Ui.passwordLogin(Ui.start(LoginActivity.class), "13800000003", "abc123");
        Ui.waitUntil("the login", b::isFinishing);
        assertEquals("3", MyApplication.Userinfo.getString("member_id", ""));
    }

    @Test
    public void messagesLoadPageByPageAndALinkOpens() {
        MessageListActivity a = Ui.start(MessageListActivity.class);
        ListView list = a.findViewById(R.id.xlistView);
        // The count is ten messages plus two rows that are not messages. Page 2 brings the
        // messages to fifteen.
        Ui.waitUntil("page 1", () -> list.getCount() == 10 + 2);
        Ui.layout(list);
        // Child 0 is not a message, so child 1 is the first message.
        assertEquals("新版二手车城上线", Ui.text(list.getChildAt(1), R.id.tv_title));
        Ui.tapText(a, "查看更多");
        Ui.waitUntil("page 2", () -> list.getCount() == 15 + 2);

        Ui.layout(list);
        Ui.tapText(a, "实名认证提醒");
        // A message without a link starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        Ui.tapText(a, "新版二手车城上线");
        Intent view = Ui.started(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.carsite.example/news/1.html", view.getDataString());
    }
}
