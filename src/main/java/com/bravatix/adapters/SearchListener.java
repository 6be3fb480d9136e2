/*
 * Callback that receives the string a user selected.
 */
package com.bravatix.adapters;

public interface SearchListener {

	void onSelected(final String string);

}
