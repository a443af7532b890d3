/*
 * Shows a screen with a name input field, a back image and a confirm text. Both clickable views go
 * through onClick, and each one calls onBackPressed to close the screen.
 */
package com.obterio.androids.mycarport;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obterio.androids.R;
import com.neopixl.pixlui.components.textview.TextView;

public class ChooseCarname extends Activity implements View.OnClickListener{
	ImageView btn_back;
	EditText modifyname_mingzi;
	TextView sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_carname);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		modifyname_mingzi = (EditText) findViewById(R.id.modifyname_mingzi);
		sure = (TextView) findViewById(R.id.sure);

		btn_back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Both cases take the same path, so confirming leaves the screen exactly as back does.
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.sure:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
