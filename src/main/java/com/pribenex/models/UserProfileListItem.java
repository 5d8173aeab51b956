/*
 * One profile in a list: an id, a name and a selection flag, all set once; the flag has no getter.
 */
package com.pribenex.models;

public class UserProfileListItem {

	private String id;
	private String name;
	private boolean select;

	public UserProfileListItem(String id, String name, boolean select) {
		this.id = id;
		this.name = name;
		this.select = select;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
