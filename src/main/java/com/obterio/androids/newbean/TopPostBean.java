/*
 * Mutable parameters for a top-placement post: the vehicle (car_sell_id), the sender
 * (car_send_id), and the chosen vehicle type, brand and region, each as an id and name pair. Every
 * field starts as an empty string rather than null. clear resets only the six type, brand and
 * region fields; car_sell_id, car_send_id, vanum and typemode keep their values. vanum and
 * typemode have getters but no setters here.
 */
package com.obterio.androids.newbean;

/**
 * 置顶提交的参数：车源、发布人和投放的车型、品牌或地区
 */
public class TopPostBean {

	/**
	 * With empty-string defaults, a getter returns null only after a setter has been given null.
	 */
	private String car_sell_id = "";
	private String car_send_id = "";
	private String cartypeid = "";
	private String cartypename = "";
	private String brandid = "";
	private String brandname = "";
	private String regionid = "";
	private String regionname = "";
	private String vanum = "";
	private String typemode = "";

	/**
	 * 清空所选的投放车型、品牌和地区（发布人不变）
	 */
	public void clear() {
		cartypeid = "";
		cartypename = "";
		brandid = "";
		brandname = "";
		regionid = "";
		regionname = "";
	}

	public String getCar_sell_id() {
		return car_sell_id;
	}

	public void setCar_sell_id(String car_sell_id) {
		this.car_sell_id = car_sell_id;
	}

	public String getCar_send_id() {
		return car_send_id;
	}

	public void setCar_send_id(String car_send_id) {
		this.car_send_id = car_send_id;
	}

	public String getCartypeid() {
		return cartypeid;
	}

	public void setCartypeid(String cartypeid) {
		this.cartypeid = cartypeid;
	}

	public String getCartypename() {
		return cartypename;
	}

	public void setCartypename(String cartypename) {
		this.cartypename = cartypename;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getRegionid() {
		return regionid;
	}

	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}

	public String getRegionname() {
		return regionname;
	}

	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

	public String getVanum() {
		return vanum;
	}

	public String getTypemode() {
		return typemode;
	}
}
