/*
 * Shows the app's label and its version name, both read through the PackageManager, and closes
 * with a slide animation when the back button or the system back key is used.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关于我们：显示应用名称和版本号
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		btn_back.setOnClickListener(this);
		PackageManager pm = getPackageManager();
		tv_app_name.setText(getApplicationInfo().loadLabel(pm));
		try {
			// The version comes from this package's own PackageInfo; a NameNotFoundException only
			// prints its trace and leaves the version view with its layout text.
			tv_version.setText("版本 " + pm.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition has to follow finish() to replace the default close animation;
		// the later super call finds the activity already finishing.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
