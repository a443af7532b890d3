/*
 * Holds a vehicle type's id and name, read through getters only.
 */
package com.obterio.androids.newbean;

/**
 * 置顶可选的车源类型：编号和名称
 */
public class CarTypeModel {

	private String cartypeid;
	private String cartypename;

	public String getCartypeid() {
		return cartypeid;
	}

	public String getCartypename() {
		return cartypename;
	}
}
