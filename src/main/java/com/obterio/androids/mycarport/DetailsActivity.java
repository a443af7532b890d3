/*
 * Loads the garage page for the member whose id is held in Main2Activity.car_send_id. initData
 * posts that id with Data.token to GetCarPortInfo, and when the code is "ok" the returned appurl
 * is loaded into the WebView, while any other code shows the msg toast. The share button hands
 * appurl to OnekeyShare, and the home image goes back.
 */
package com.obterio.androids.mycarport;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.obterio.androids.R;
import com.obterio.androids.application.Data;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends Activity implements View.OnClickListener {

    WebView webView;
    /**
     * appurl stays empty until a successful response sets it, and msg is the toast text for a code
     * other than "ok".
     */
    String appurl = "", msg = "没有开通车库!";
    boolean getdata;
    private ImageView home;
    private TextView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        webView = (WebView) findViewById(R.id.details_webview);
        home = (ImageView) findViewById(R.id.main2_home2);
        share = (TextView) findViewById(R.id.main2_share);
        share.setOnClickListener(this);
        home.setOnClickListener(this);
        // The settings are applied and a plain WebViewClient is installed before initData, so
        // links followed inside the page load in this WebView instead of an outside browser.
        initwebview();
        webView.setWebViewClient(new WebViewClient());
        initData();
    }

    private void initwebview() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is switched on so the loaded garage page can run its scripts, and zoom is
        // both supported and given built-in controls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);// 启用缩放
        webSettings.setSupportZoom(true);
    }

    private void initData() {
        getdata = false;
        FinalHttp f = new FinalHttp(); // 使用afinal向网络请求数据
        AjaxParams p = new AjaxParams();
        // The parameters travel as one JSON string in the form field sJson, so a member id of 12
        // is sent as "member_id":"12" next to the token, not as separate form fields.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", Main2Activity.car_send_id);
        map.put("token", Data.token);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        p.put("sJson", json);
        f.addHeader("Content-Type", "application/x-www-form-urlencoded");
        f.post("https://api.carport.example/CarPort/carport.asmx/GetCarPortInfo", p, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                Log.e("jsonObject", t.toString());
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    // getString throws JSONException if code or appurl is missing; the catch below
                    // only prints it, so the page stays blank and no toast is shown.
                    String code = jsonObject.getString("code");
                    Log.e("jsonObject", code);
                    if ("ok".equals(code)) {
                        appurl = jsonObject.getString("appurl");
                        Log.e("jsonObject", appurl);
                        webView.loadUrl(appurl);
                    } else {
                        Toast.makeText(DetailsActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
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
        getdata = true;
    }

    /**
     * This runs on every tap of share, and if no successful response has arrived yet, appurl is
     * empty and the shared text and links carry no address.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(appurl);
        // text是分享文本
        oks.setText("我在优选车行的私人车库，快来看看吧" + appurl);
        oks.setUrl(appurl);
        // comment是我对这条分享的评论
        oks.setComment("我在优选车行的私人车库，快来看看吧" + appurl);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(appurl);

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main2_share: {
                showShare();
            }
            break;
            case R.id.main2_home2: {
                onBackPressed();
            }
            break;
        }
    }
}
