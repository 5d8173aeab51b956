/*
 * Holds one profile attribute. The name, description and value come from the constructor, and the
 * value is rewritten by the profile detail list's fields. The id stays null until setId is called.
 */
package com.pribenex.models;

/**
 * One attribute of a user profile. Only the item named "profileName" carries the profile's id.
 */
public class UserProfileDetailListItem {

	private String id;
	private String name;
	private String description;
	private String value;

	public UserProfileDetailListItem(String name, String description, String value) {
		this.name = name;
		this.description = description;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
