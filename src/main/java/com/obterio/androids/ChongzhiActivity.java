/*
 * Top-up screen that shows the stored money entry of Userinfo, defaulting to "0.00". The pay
 * button hands the typed amount to Alipay.pay, then shows a toast with the outcome. The screen
 * closes only when the payment succeeds.
 */
package com.obterio.androids;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.Alipay;
import com.obterio.androids.application.MyApplication;

/**
 * 充值：显示余额，输入金额后用支付宝支付
 */
public class ChongzhiActivity extends Activity implements View.OnClickListener {
	private EditText et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.bt_pay).setOnClickListener(this);
		et_money = (EditText) findViewById(R.id.et_money);
		((TextView) findViewById(R.id.tv_money)).setText(MyApplication.Userinfo.getString("money", "0.00"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The amount text is passed exactly as typed; a false result keeps this screen open so the
		// user can try again.
		case R.id.bt_pay:
			// 余额由服务器在支付宝到账后增加，回到“我的”页时重新读取
			if (Alipay.pay(this, "中国二手车城余额充值", et_money.getText().toString())) {
				Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "支付未完成，充值失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
