/*
 * Request body for a text search that Gson serializes under the key in each @SerializedName. text
 * and page choose what to find and which page to fetch, and the include_ flags widen what the
 * search covers.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchInput {
	@Expose
	@SerializedName("text") private String text;

	@Expose
	@SerializedName("page") private int page;

	/**
	 * Defaults to true, so shared items are included unless setInclude_shared(false) is called
	 * before serializing; the other flags start false.
	 */
	@Expose
	@SerializedName("include_shared") private boolean include_shared = true;

	@Expose
	@SerializedName("include_self") private boolean include_self;

	@Expose
	@SerializedName("include_users") private boolean include_users;

	@Expose
	@SerializedName("dummy") private boolean dummy;

	public int getPage() {
		return page;
	}

	public String getText() {
		return text;
	}

	public boolean isDummy() {
		return dummy;
	}

	public boolean isInclude_self() {
		return include_self;
	}

	public boolean isInclude_shared() {
		return include_shared;
	}

	public boolean isInclude_users() {
		return include_users;
	}

	public void setDummy(boolean dummy) {
		this.dummy = dummy;
	}

	public void setInclude_self(boolean include_self) {
		this.include_self = include_self;
	}

	public void setInclude_shared(boolean include_shared) {
		this.include_shared = include_shared;
	}

	public void setInclude_users(boolean include_users) {
		this.include_users = include_users;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setText(String text) {
		this.text = text;
	}

}
