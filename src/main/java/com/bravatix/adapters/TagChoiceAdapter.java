/*
 * ArrayAdapter for a multiple-choice ListView of TagDb entries, using the platform
 * simple_list_item_multiple_choice layout. getView puts each tag's name through the end_session
 * string resource into text1. It then sets the ListView's checked state for that row from whether
 * the tag's id is in selectedIds, which callers can fill or replace.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravatix.R;
import com.bravatix.models.TagDb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TagChoiceAdapter extends ArrayAdapter
{
	public final int layoutId;

	public final ArrayList tags;

	/**
	 * Ids of the tags to show as checked. It starts empty, and each tag's Long id is matched with
	 * contains.
	 */
	public Set selectedIds;

	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	@Override public final int getCount()
	{
		return tags == null ? 0 : tags.size();
	}

	@Override public final Object getItem(final int position)
	{
		return tags == null ? null : (TagDb) tags.get(position);
	}

	@Override public final View getView(final int position, final View view, ViewGroup parent)
	{
		final TagDb tag = tags == null ? null : ((TagDb)tags.get(position));

		final Long id = tag.getId();
		final String name = tag.getName();

		View localView = view;

		// A recycled row view is reused, and a new row is inflated only when none is supplied.
		if (localView == null) { localView = LayoutInflater.from(getContext()).inflate(this.layoutId, parent, false); }

		((TextView) localView.findViewById(android.R.id.text1)).setText(getContext().getString(R.string.end_session, name));

		// The checked state is stored in the parent ListView rather than in the row view, so the
		// parent must be a ListView.
		if (selectedIds.contains(id)) {

			((ListView) parent).setItemChecked(position, true);

		} else {

			((ListView) parent).setItemChecked(position, false);
		}

		return localView;
	}

	public TagChoiceAdapter(final FragmentActivity activity, final List tags)
	{
		super(activity, android.R.layout.simple_list_item_multiple_choice, tags);

		this.layoutId = android.R.layout.simple_list_item_multiple_choice;
		// The cast requires the list passed in to be an ArrayList.
		this.tags = (ArrayList) tags;

		selectedIds = new HashSet();
	}
}
