/*
 * Shows one news item in a WebView. The id from the launching Intent's "id" extra is appended to
 * the newsinfo.aspx address, and a click on the back image closes the screen.
 */
package com.obterio.androids.mycarport;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obterio.androids.R;

public class DetailsActivity1 extends Activity implements View.OnClickListener {

    WebView webView;
    String appurl = "", msg = "没有开通车库!";
    boolean getdata;
    String id = "";
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details1);
        // getStringExtra returns null when no extra was sent, and string concatenation then puts
        // the text "null" into the query.
        id = getIntent().getStringExtra("id");
        webView = (WebView) findViewById(R.id.details_webview1);
        back = (ImageView) findViewById(R.id.details_back1);
        back.setOnClickListener(this);
        initwebview();
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://api.carport.example/CarPort/newsinfo.aspx?id=" + id);
    }

    private void initwebview() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);// 启用缩放
        webSettings.setSupportZoom(true);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener, so any click here means back.
        onBackPressed();
    }
}
