/*
 * Gson model for the reply to a single-contact sync, giving count and the resulting iContact list;
 * iContacts stays null when results is absent.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SingleContactSyncResponse {
	@Expose
	@SerializedName("count") private int count;

	@Expose
	@SerializedName("results") private ArrayList<IContact> iContacts;


	
	//Getter
	public int getCount() {
		return count;
	}

	public ArrayList<IContact> getIContacts() {
		return iContacts;
	}
}
