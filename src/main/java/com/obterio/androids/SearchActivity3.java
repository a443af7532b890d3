/*
 * Takes a search keyword and opens LookingForListActivity1 with it as the q extra. This screen
 * stays underneath the results, and back closes it with the same slide pair used for opening.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 求购搜索：输入关键字，搜索结果在 LookingForListActivity1 中显示
 */
public class SearchActivity3 extends Activity implements View.OnClickListener {

	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search3);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_search:
			Intent toLookingForListActivity1 = new Intent(this, LookingForListActivity1.class);
			// The text is sent as typed, so an empty field sends an empty q and no check is made
			// here.
			toLookingForListActivity1.putExtra("q", et_search.getText().toString());
			startActivity(toLookingForListActivity1);
			// The same slide_in_left/slide_out_right pair is used both when going forward to the
			// results and when going back in onBackPressed.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
