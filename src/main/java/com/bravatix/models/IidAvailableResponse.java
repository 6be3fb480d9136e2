/*
 * Read-only result of an iid availability check: an availability flag, a status text and the iid.
 */
package com.bravatix.models;

public class IidAvailableResponse {

	private boolean available;
	private String status;
	private String iid;
	
	public boolean isAvailable() {
		return available;
	}
	public String getStatus() {
		return status;
	}
	public String getIid() {
		return iid;
	}

}
