/*
 * Model of a news list response: a data list, empty by default, of entries with string id, title
 * and time.
 */
package com.obterio.androids.mycarport.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 车库资讯列表（GetNewsList 的返回）
 */
public class NewBean {

	private List<DataBean> data = new ArrayList<DataBean>();

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String title;
		private String time;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getTime() {
			return time;
		}
	}
}
