/*
 * Binds a list of balance-change records to list rows and colours each amount by its sign and
 * description. Each record is a map read through the keys "change_desc", "change_time" and
 * "user_money". The list is held by reference. notify replaces the whole list and asks the
 * attached view to redraw.
 */
package com.obterio.androids.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obterio.androids.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ResourceAsColor")
public class CoinHistoryAdapter extends BaseAdapter {
	private static final String TAG = "DemoAdapter";
	private Context context = null;
	/**
	 * Every row map must hold all three keys: getView calls toString on each value, so a missing
	 * key throws NullPointerException while the row is being bound.
	 */
	private ArrayList<HashMap<String, Object>> data = null;

	private FinalBitmap fb;

	public CoinHistoryAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		this.context = context;

		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the passed-in convertView is discarded, so no
		// row views are shared between positions.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.list_item_coins_history, null);

		TextView tv_change_desc = (TextView) convertView
				.findViewById(R.id.tv_change_desc);
		TextView tv_change_time = (TextView) convertView
				.findViewById(R.id.tv_change_time);
		TextView tv_user_money = (TextView) convertView
				.findViewById(R.id.tv_user_money);

		tv_change_desc.setText(data.get(position).get("change_desc").toString());
		tv_change_time.setText(data.get(position).get("change_time").toString());
		tv_user_money.setText(data.get(position).get("user_money").toString());

		// Positive Alipay top-ups are shown in green, everything else in red
		if (!data.get(position).get("user_money").toString().startsWith("-")
				&& data.get(position).get("change_desc").toString()
						.contains("支付宝")) {

			tv_user_money.setTextColor(Color.GREEN);
		} else {

			// The sign test looks only for a leading minus. "-30" is red whatever the description.
			// "0" or "15" is red unless the description contains the Alipay text.
			tv_user_money.setTextColor(Color.RED);
		}
		return convertView;
	}

	/**
	 * Swaps in the caller's list and triggers a redraw. The previous list is dropped, so callers
	 * may build a new list rather than mutate the old one.
	 */
	public void notify(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
