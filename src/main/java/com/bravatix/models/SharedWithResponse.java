/*
 * Gson model for the list of access entries a contact is shared with, plus a factory that parses a
 * Retrofit response body into it.
 */
package com.bravatix.models;

import com.bravatix.utils.AppLogger;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

import retrofit.client.Response;

public class SharedWithResponse {
	@Expose
	@SerializedName("results")
	private ArrayList<ShareWith> results = new ArrayList<ShareWith>();

	@Expose
	@SerializedName("count")
	private Integer count;

	public Integer getCount() {
		return count;
	}

	public ArrayList<ShareWith> getResults() {
		return results;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setResults(ArrayList<ShareWith> results) {
		this.results = results;
	}

	public static SharedWithResponse toShareWithResponse(
			Response response) {
		if (response == null) {
			return null;
		}

		// Stays null when parsing fails, because the exception is only printed. Callers therefore
		// get null both for a null response and for data that cannot be parsed.
		SharedWithResponse toReturn = null;
		String data = AppUtils.responseToString(response);
		AppLogger.log("Data: " + data);
		try {
			toReturn = (SharedWithResponse) new Gson().fromJson(data, SharedWithResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return toReturn;
	}

}
