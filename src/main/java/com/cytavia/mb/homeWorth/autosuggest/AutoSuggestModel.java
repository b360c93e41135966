/*
 * Serializable record of one auto-suggest result that Gson fills from the JSON keys id, name,
 * propType and psmid. psmid has a getter but no setter, so outside deserialization it stays as
 * parsed.
 */
package com.cytavia.mb.homeWorth.autosuggest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AutoSuggestModel implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("propType")
	private String propType;
	@SerializedName("psmid")
	private String psmid;

	public AutoSuggestModel() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPropType() {
		return propType;
	}

	public String getPsmid() {
		return psmid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPropType(String propType) {
		this.propType = propType;
	}

}
