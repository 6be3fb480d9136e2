/*
 * Holder whose three text fields the constructor leaves null; whoever creates it must assign them
 * before use.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ContactRowHolder extends RecyclerView.ViewHolder {
	public TextView nameView;
	public TextView subtitleView;
	public TextView organizationView;

	public ContactRowHolder(View view) {
		super(view);
	}

}
