/*
 * Adapts the caller's list of message maps to list_item_message rows showing title, contents and
 * addtime. A row whose hrefurl is non-empty gets a click listener that opens the address with an
 * ACTION_VIEW intent. The adapter reads the caller's list directly, so changes show only after
 * notifyDataSetChanged.
 */
package com.obterio.androids.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obterio.androids.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息列表：标题、内容、时间；有链接（hrefurl）的消息点击后用浏览器打开
 */
public class MessageAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<HashMap<String, Object>> data = null;

	public MessageAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		this.context = context;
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
		// Positions double as ids, so a row's id shifts when earlier rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so a row can never
		// keep a link listener set for an earlier message.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.list_item_message, null);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_contents = (TextView) convertView
				.findViewById(R.id.tv_contents);
		TextView tv_addtime = (TextView) convertView
				.findViewById(R.id.tv_addtime);
		// Every map needs the title, contents, addtime and hrefurl keys; a missing key yields null
		// and toString throws.
		tv_title.setText(data.get(position).get("title").toString());
		tv_contents.setText(data.get(position).get("contents").toString());
		tv_addtime.setText(data.get(position).get("addtime").toString());
		final String hrefurl = data.get(position).get("hrefurl").toString();
		// With an empty hrefurl no listener is set, and the row is plain text.
		if (!TextUtils.isEmpty(hrefurl)) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(hrefurl));
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
