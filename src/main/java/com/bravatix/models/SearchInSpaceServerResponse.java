/*
 * Holds one page of search results as Gson parses it from JSON, with each field bound to the key
 * named in its @SerializedName. A caller reads results for the matched notifications, count for
 * how many are in this page and total_count for the whole match. It uses last_page and last_index
 * to decide whether to ask for another page, and from where.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchInSpaceServerResponse {
	@Expose
	@SerializedName("last_page")
	private boolean mIsLastPage;

	@Expose
	@SerializedName("results")
	private ArrayList<Notification> mResult;

	@Expose
	@SerializedName("count")
	private int mCount;

	@Expose
	@SerializedName("total_count")
	private int mTotalCount;

	@Expose
	@SerializedName("text")
	private String mSearchText;

	@Expose
	@SerializedName("last_index")
	private int mLastIndex;

	public int getCount() {
		return mCount;
	}

	public int getLastIndex() {
		return mLastIndex;
	}

	public ArrayList<Notification> getResult() {
		// Null when the JSON has no results key, because Gson leaves fields without a matching key
		// at their defaults.
		return mResult;
	}

	public String getSearchText() {
		return mSearchText;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public boolean isLastPage() {
		return mIsLastPage;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public void setIsLastPage(boolean isLastPage) {
		this.mIsLastPage = isLastPage;
	}

	public void setLastIndex(int lastIndex) {
		this.mLastIndex = lastIndex;
	}

	public void setResult(ArrayList<Notification> result) {
		this.mResult = result;
	}

	public void setSearchText(String searchText) {
		this.mSearchText = searchText;
	}

	public void setTotalCount(int totalCount) {
		this.mTotalCount = totalCount;
	}

}
