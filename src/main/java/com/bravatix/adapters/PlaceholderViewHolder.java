/*
 * Bare RecyclerView holder that wraps a view and adds no fields or binding of its own.
 */
package com.bravatix.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder
{
	public PlaceholderViewHolder(@NonNull View view) { super(view); }
}
