/*
 * Click listener that keeps a row position and hands the click, the clicked view and that position
 * to RecentSearchCursorAdapter's static onRecentSearchPlankClick for the given adapter.
 */
package com.bravatix.adapters;

import android.view.View;

public final class RecentSearchClickListener implements View.OnClickListener
{
	public final RecentSearchCursorAdapter adapter;

	public final int position;

	@Override public final void onClick(final View view)
	{
		RecentSearchCursorAdapter.onRecentSearchPlankClick(adapter, view, position);
	}

	public RecentSearchClickListener(final RecentSearchCursorAdapter adapter, final int position)
	{
		this.adapter = adapter;

		this.position = position;
	}
}
