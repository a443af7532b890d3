/*
 * Settings menu whose onClick routes each row either to another in-app screen, with a slide
 * animation, or to a web page opened through an ACTION_VIEW intent. The exit row marks the user as
 * logged out in MyApplication.Userinfo, keeping the other stored fields only when the remember
 * flag is set, and then leaves. Back from the toolbar or the system button closes the screen with
 * the same slide animation.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.androids.application.MyApplication;

public class SettingActivity extends Activity implements View.OnClickListener{
	private ImageView btn_back;
	private TextView exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		LinearLayout ll_set_profile = (LinearLayout) findViewById(R.id.ll_set_profile);
		LinearLayout ll_set_profile2 = (LinearLayout) findViewById(R.id.ll_set_profile2);
		LinearLayout ll_set_profile3 = (LinearLayout) findViewById(R.id.ll_set_profile3);
		LinearLayout ll_set_profile4 = (LinearLayout) findViewById(R.id.ll_set_profile4);
		LinearLayout ll_set_password = (LinearLayout) findViewById(R.id.ll_set_password);
		LinearLayout ll_set_usermess = (LinearLayout) findViewById(R.id.ll_set_usermess);
		exit = (TextView) findViewById(R.id.exit);
		btn_back.setOnClickListener(this);
		ll_set_password.setOnClickListener(this);
		ll_set_profile.setOnClickListener(this);
		ll_set_profile2.setOnClickListener(this);
		ll_set_profile3.setOnClickListener(this);
		ll_set_profile4.setOnClickListener(this);
		ll_set_usermess.setOnClickListener(this);
		exit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		// Opens the profile editor; it has no result to return, so a plain startActivity is
		// enough.
		case R.id.ll_set_usermess:
			Intent toSetUserActivity = new Intent(this,SetUserActivity.class);
			startActivity(toSetUserActivity);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		// The three web rows hand their address to whichever app handles ACTION_VIEW; with none
		// installed, startActivity throws.
		case R.id.ll_set_profile:
			Intent intent = new  Intent();        
			 intent.setAction(Intent.ACTION_VIEW);    
			 Uri content_url = Uri.parse("http://portal.carsite.example");   
			 intent.setData(content_url);  
			 startActivity(intent);  
			break;
		case R.id.ll_set_profile2:
			Intent intent1 = new  Intent();        
			 intent1.setAction(Intent.ACTION_VIEW);    
			 Uri content_url1 = Uri.parse("http://partner.carsite.example");   
			 intent1.setData(content_url1);  
			 startActivity(intent1);  
			break;
		case R.id.ll_set_profile3:
			Intent intent2 = new  Intent();        
			 intent2.setAction(Intent.ACTION_VIEW);    
			 Uri content_url2 = Uri.parse("http://www.carsite.example/pinggushi.html");   
			 intent2.setData(content_url2);  
			 startActivity(intent2);  
			break;
		case R.id.ll_set_profile4:
			Intent toAboutActivity = new Intent(this,AboutActivity.class);
			startActivity(toAboutActivity);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.ll_set_password:
			Intent toSetPasswordActivity = new Intent(this,SetPasswordActivity.class);
			startActivity(toSetPasswordActivity);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.exit:
			SharedPreferences.Editor editor = MyApplication.Userinfo.edit();
			// With the remember flag set, only the login flag is cleared, so saved credentials and
			// profile values stay for the next launch.
			if (MyApplication.Userinfo.getBoolean("isRember", false)) {	
				editor.putBoolean("isLogin", false);
				editor.commit();
				onBackPressed();
			} else {
				editor.putBoolean("isLogin", false);
				// The editor applies clear() before any puts when committing, so every key is
				// removed except isLogin, which is written back as false.
				editor.clear();
				editor.commit();				
				onBackPressed();
				}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {		
		// Shared by the toolbar back button and the exit row, so every exit from this screen gets
		// the same animation.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
