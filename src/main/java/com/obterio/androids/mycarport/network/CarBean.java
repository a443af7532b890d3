/*
 * Model of a vehicle list response: a data list of DataBean entries carrying car_sell_id,
 * car_more, car_year, car_licheng, car_money and car_pic_1 as strings.
 */
package com.obterio.androids.mycarport.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 车库车辆列表（GetCarList 的返回）
 */
public class CarBean {

	/**
	 * Starts as an empty list, so getData is not null when a response has no data member.
	 */
	private List<DataBean> data = new ArrayList<DataBean>();

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String car_sell_id;
		private String car_more;
		private String car_year;
		private String car_licheng;
		private String car_money;
		private String car_pic_1;

		public String getCar_sell_id() {
			return car_sell_id;
		}

		public String getCar_more() {
			return car_more;
		}

		public String getCar_year() {
			return car_year;
		}

		public String getCar_licheng() {
			return car_licheng;
		}

		public String getCar_money() {
			return car_money;
		}

		public String getCar_pic_1() {
			return car_pic_1;
		}
	}
}
