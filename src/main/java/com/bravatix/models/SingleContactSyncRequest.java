/*
 * Request body that sends one iContact under the data key, along with a source string, for Gson to
 * serialize.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SingleContactSyncRequest {
	@Expose
	@SerializedName("data")
	private IContact iContact;
	
	@Expose
	@SerializedName("source")
	private String source;

	
	
	// Methods
	public String getSource() {
		return source;
	}

	public IContact getiContact() {
		return iContact;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setiContact(IContact iContact) {
		this.iContact = iContact;
	}
}
