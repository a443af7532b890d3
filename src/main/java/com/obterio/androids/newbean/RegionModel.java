/*
 * Holds a region's id and name, read through getters only.
 */
package com.obterio.androids.newbean;

/**
 * 置顶可选的投放地区：编号和名称
 */
public class RegionModel {

	private String regionid;
	private String regionname;

	public String getRegionid() {
		return regionid;
	}

	public String getRegionname() {
		return regionname;
	}
}
