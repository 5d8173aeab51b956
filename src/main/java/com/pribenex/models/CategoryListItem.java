/*
 * One category as listed: a name, an icon resource id, a description and an id, all set once; only
 * the name and the id can be read back.
 */
package com.pribenex.models;

public class CategoryListItem {

	private String name;
	private int icon;
	private String description;
	private String id;

	public CategoryListItem(String name, int icon, String description, String id) {
		this.name = name;
		this.icon = icon;
		this.description = description;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
