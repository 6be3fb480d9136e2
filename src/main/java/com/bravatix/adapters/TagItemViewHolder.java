/*
 * Holder whose title and divider fields are left null by the constructor and filled by
 * StringListAdapter2 right after creation.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class TagItemViewHolder extends RecyclerView.ViewHolder
{
	public TextView titleView;

	public View dividerView;

	public TagItemViewHolder(@NonNull View itemView)
	{
		super(itemView);
	}
}
