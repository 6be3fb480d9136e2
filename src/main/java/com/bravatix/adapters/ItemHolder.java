package com.bravatix.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for holders that bind themselves from an adapter position.
 */
public abstract class ItemHolder extends RecyclerView.ViewHolder{


	public ItemHolder(View v) {
		super(v);
	}

	/**
	 * Binds data to the view for the given position.
	 */
	public abstract void bindPosition(int position);
	
}
