package com.bravatix.adapters;

/**
 * Describes an entry in the service action list.
 */
public final class ListEntry {


	public final String label;
	public final int value; // Index of the action, used as the row's tag
	/**
	 * In ServiceActionAdapter, false selects the inactive layout and attaches the click listener.
	 */
	public final boolean clickable;

	public ListEntry(String label, boolean clickable, int value) {
		this.clickable = clickable;
		this.label = label;
		this.value = value;
	}
}
