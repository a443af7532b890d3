/*
 * Holds a car type's id and display text as two strings, both starting empty rather than null,
 * with plain getters and setters.
 */
package com.obterio.androids.bean;

public class CartypeBean {

	private String CarTypeID="";
	private String CarTypeText="";
	public String getCarTypeID() {
		return CarTypeID;
	}
	public void setCarTypeID(String carTypeID) {
		CarTypeID = carTypeID;
	}
	public String getCarTypeText() {
		return CarTypeText;
	}
	public void setCarTypeText(String carTypeText) {
		CarTypeText = carTypeText;
	}
	
	
}
