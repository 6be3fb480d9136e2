/*
 * Carries how many contacts are still remaining, which defaults to 0.
 */
package com.bravatix.models;

public class ProcessedContactsStatusResponse {

	int remaining;

	public int getRemaining() {
		return remaining;
	}

	public void setRemaining(int remaining) {
		this.remaining = remaining;
	}

}
