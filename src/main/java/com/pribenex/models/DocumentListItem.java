/*
 * One document in a list, with its id, name and description set once. The category is attached
 * later with setCategory, and getCategoryListItem returns null before that.
 */
package com.pribenex.models;

public class DocumentListItem {

	private String id;
	private String name;
	private String description;
	private CategoryListItem categoryListItem;

	public DocumentListItem(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CategoryListItem getCategoryListItem() {
		return categoryListItem;
	}

	public void setCategory(CategoryListItem categoryListItem) {
		this.categoryListItem = categoryListItem;
	}
}
