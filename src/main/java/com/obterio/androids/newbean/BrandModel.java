/*
 * Holds a brand's id and name, read through getters only.
 */
package com.obterio.androids.newbean;

/**
 * 置顶可选的品牌：编号和名称
 */
public class BrandModel {

	private String brandid;
	private String brandname;

	public String getBrandid() {
		return brandid;
	}

	public String getBrandname() {
		return brandname;
	}
}
