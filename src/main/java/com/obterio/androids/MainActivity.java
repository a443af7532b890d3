/*
 * Hosts the app's four main screens as tabs of a TabActivity, switched by a RadioGroup whose
 * button ids map to tab tags 1 to 4. Choosing the fourth tab while the stored login flag is false
 * also starts the login screen for a result. The back key is intercepted to ask for confirmation
 * before leaving. tabHost and radioGroup are static so toSec can switch tabs from other classes,
 * which requires onCreate to have run first.
 */
package com.obterio.androids;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.obterio.androids.application.MyApplication;
import com.zf.iosdialog.widget.AlertDialog;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener
{
	/**
	 * Static so toSec can reach it; set in onCreate.
	 */
	private static TabHost tabHost;
	
	private static RadioGroup radioGroup;
	
    private SharedPreferences.Editor e;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		tabHost=getTabHost();
		
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(this, FirstActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(this, SecondActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3")
				.setContent(new Intent(this, AssessmentActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator("4")
				.setContent(new Intent(this, FourthActivity.class)));
		
		radioGroup=(RadioGroup)findViewById(R.id.rg_tab);
		
		// The listener is attached before check, so the initial selection goes through
		// onCheckedChanged and shows tab 1.
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.check(R.id.tab_a);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		switch (checkedId) 
		{
		case R.id.tab_a:
			tabHost.setCurrentTabByTag("1");
			break;
		case R.id.tab_b:
			tabHost.setCurrentTabByTag("2");
			break; 
		case R.id.tab_c:
			tabHost.setCurrentTabByTag("3");
			break; 
		case R.id.tab_d:
			tabHost.setCurrentTabByTag("4");
			// The tab switches before the login check, so tab 4 is already showing behind the
			// login screen; request code 4 identifies the result.
			if (!MyApplication.Userinfo.getBoolean("isLogin", false))
			{
				Intent toLoginActivity = new Intent(this,LoginActivity.class);
				startActivityForResult(toLoginActivity, 4);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			}
			break; 
		}
	}

	public static void toSec()
	{
		tabHost.setCurrentTabByTag("2");
		// check fires onCheckedChanged, which selects tag 2 again and keeps the radio buttons
		// matching the shown tab.
		radioGroup.check(R.id.tab_b);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Only the back key's down event opens the dialog, and it returns false without calling
		// super; every other event, including the back key's up event, goes to the default
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			new AlertDialog(this).builder()
         	.setTitle("提示").setMsg("您是否要退出中国二手车城？")
         	.setPositiveButton("确认退出", new View.OnClickListener()
         	{
             @Override
             public void onClick(View v) 
             {
             	// Above ECLAIR_MR1, the home screen is brought forward and the process exits;
             	// older versions use restartPackage instead.
             	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ECLAIR_MR1){
                     Intent startMain = new Intent(Intent.ACTION_MAIN);
                     startMain.addCategory(Intent.CATEGORY_HOME);
                     startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     startActivity(startMain);
                     System.exit(0);
               }else{
                   ActivityManager am=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
                   am.restartPackage(getPackageName());
               }
             }
         }).setNegativeButton("取消", new View.OnClickListener()
         {
             @Override
             public void onClick(View v) 
             {
            	 
             }
         }).show();
			
		}else{
			return super.dispatchKeyEvent(event);
		}
		return false;
	}
	
}
