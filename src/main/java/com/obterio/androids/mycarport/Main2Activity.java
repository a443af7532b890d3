/*
 * Hosts a shop's three tabs in a TabHost, with a RadioGroup as the visible tab bar. onCreate
 * copies title, address and car_send_id from the intent into static fields for the tabs. It then
 * adds tabs tagged 1, 2 and 3 for FirstActivity1, DetailsActivity and NewActivity. The static
 * fields are overwritten on every creation, so they always hold the shop opened most recently.
 */
package com.obterio.androids.mycarport;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.obterio.androids.R;

/**
 * 车库（商家店铺）：车辆、车库页、资讯三个标签页。
 * 标签页从这里的静态字段读取店铺名称、地址和商家 id。
 */
@SuppressWarnings("deprecation")
public class Main2Activity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	public static String title = "";
	public static String address = "";
	public static String car_send_id = "";

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		// An absent extra stores null here, replacing the empty-string default.
		title = getIntent().getStringExtra("title");
		address = getIntent().getStringExtra("address");
		car_send_id = getIntent().getStringExtra("car_send_id");

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(this, FirstActivity1.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(this, DetailsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3")
				.setContent(new Intent(this, NewActivity.class)));

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_tab2);
		radioGroup.setOnCheckedChangeListener(this);
		// The listener is set before this check, so checking tab_car fires onCheckedChanged and
		// shows tab 1 by the same path as a user tap.
		radioGroup.check(R.id.tab_car);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_car:
			tabHost.setCurrentTabByTag("1");
			break;
		case R.id.tab_port:
			tabHost.setCurrentTabByTag("2");
			break;
		case R.id.tab_news:
			tabHost.setCurrentTabByTag("3");
			break;
		}
	}
}
