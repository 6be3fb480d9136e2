/*
 * Read-only result of an iid update: whether it was updated, plus a status text and a message.
 */
package com.bravatix.models;

public class IidUpdateResponse {

	private boolean updated;
	private String status;
	private String message;

	public boolean isUpdated() {
		return updated;
	}

	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}

}
