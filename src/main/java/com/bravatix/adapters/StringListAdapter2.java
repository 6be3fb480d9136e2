/*
 * RecyclerView adapter that shows each string in items as a row_tag_collection_item row. The
 * holder's title and divider views are looked up once in onCreateViewHolder. Each bind attaches a
 * ClickDispatcher built with code 5, this adapter and the row's string.
 */
package com.bravatix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ClickDispatcher;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

public final class StringListAdapter2 extends RecyclerView.Adapter
{
	public final Context context;

	public final ArrayList items;

	public final SearchListener listener;

	@Override public final int getItemCount() {
		return AppUtils.isEmpty(items)? 0 : items.size();
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
	{
		// The row is inflated with the stored activity context rather than the parent's context.
		View view = LayoutInflater.from(context).inflate(R.layout.row_tag_collection_item, parent, false);

		TagItemViewHolder holder = new TagItemViewHolder(view);

		holder.titleView = (TextView) view.findViewById(R.id.tv_tile_title);

		holder.dividerView = view.findViewById(R.id.v_divider_h_top);

		return holder;
	}

	@Override
	public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

		TagItemViewHolder itemViewHolder = (TagItemViewHolder) holder;

		String TAG = AppLogger.TAG;

		// Only the row at position 0 shows its top divider, so the list gets a single top line.
		itemViewHolder.dividerView.setVisibility((position == 0)? View.VISIBLE : View.GONE);

		// A position outside the list hides the row instead of throwing.
		if (AppUtils.isValidIndex(items, position)) {

			final String item = (String) items.get(position);

			final String tag = (String) items.get(position);

			itemViewHolder.titleView.setText(tag);

			// A new dispatcher is attached on each bind, so a click on a recycled row carries that
			// row's current string.
			itemViewHolder.itemView.setOnClickListener(new ClickDispatcher(5, this, tag));

		} else {

			itemViewHolder.itemView.setVisibility(View.GONE);
		}
	}

	public StringListAdapter2(@NonNull Activity activity, final ArrayList items, final SearchListener listener)
	{
		String TAG = AppLogger.TAG;

		this.context = activity;

		this.items = items;

		this.listener = listener;
	}
}
