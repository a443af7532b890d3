/*
 * Stand-in for the sort-list sample's GroupMemberBean (no registry serves it): one row of a
 * letter-indexed list (a brand): its name, id, logo and sort letter (the
 * server's letter, also passed as pm, is not kept).
 */
package com.example.sortlistview;

public class GroupMemberBean {

	private final String name;
	private final String id;
	private final String logo;
	private final String sortLetters;

	public GroupMemberBean(String name, String id, String pm, String logo, String sortLetters) {
		this.name = name;
		this.id = id;
		this.logo = logo;
		this.sortLetters = sortLetters;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
