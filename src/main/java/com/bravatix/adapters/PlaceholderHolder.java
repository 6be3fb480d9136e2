/*
 * Holder for rows that carry no data; binding a position leaves the view untouched.
 */
package com.bravatix.adapters;

import android.view.View;

public final class PlaceholderHolder extends ItemHolder {


	public PlaceholderHolder(View v){
		super(v);
	}

	@Override
	public final void bindPosition(int position) {
		// Do nothing
	}

}
