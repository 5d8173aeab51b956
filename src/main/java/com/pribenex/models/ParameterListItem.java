/*
 * Holds one parameter of a document. No splitting is done here: the caller passes the raw
 * description with its hint and type already separated. Only the value changes afterwards, through
 * the edit fields of ParameterExpandableListAdapter. The type has no getter.
 */
package com.pribenex.models;

/**
 * One parameter of a document: its id, the raw description ("hint:::type"), the hint shown
 * beside the field, the group it belongs to and the value filled in.
 */
public class ParameterListItem {

	private String paramId;
	private String description;
	private String hint;
	private String paramType;
	private String value;

	public ParameterListItem(String paramId, String description, String hint, String paramType, String value) {
		this.paramId = paramId;
		this.description = description;
		this.hint = hint;
		this.paramType = paramType;
		this.value = value;
	}

	public String getParamId() {
		return paramId;
	}

	public String getDescription() {
		return description;
	}

	public String getHint() {
		return hint;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
