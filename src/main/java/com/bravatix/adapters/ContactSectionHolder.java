/*
 * Adds nothing to ContactViewHolder2; its constructor only passes the row view up.
 */
package com.bravatix.adapters;

import android.view.View;

public final class ContactSectionHolder extends ContactViewHolder2 {

	public ContactSectionHolder(View v){

		super(v);

	}

}
