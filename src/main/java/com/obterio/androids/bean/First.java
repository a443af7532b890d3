/*
 * Getters only: nothing here assigns id, name or pic, so they stay null or 0 unless filled
 * reflectively.
 */
package com.obterio.androids.bean;

/**
 * 首页车型：车型编号、名称和图片
 */
public class First {

	private String id;
	private String name;
	private int pic;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPic() {
		return pic;
	}
}
