/*
 * Pairs a sort option's id with its name; the id getter is spelled getID.
 */
package com.obterio.androids.bean;

/**
 * 排序方式：编号和名称
 */
public class SortList {

	private String id;
	private String name;

	public SortList(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
