/*
 * Section-aware contact adapter that adds check handling on top of its base class's getView. For a
 * row whose view type is not 0, it maps the list position to an index into items. For view types 1
 * and 2, it marks the row checked in the SectionPinner parent and binds that contact to the row
 * again.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravatix.models.IContact;
import com.bravatix.views.SectionPinner;

import java.util.List;

public final class SectionedContactAdapter extends SectionedContactAdapter2 {

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final View localView = super.getView(position, convertView, parent);

		// toDataPosition converts the list position into the index used with items; a null items
		// list yields a null contact.
		if (getItemViewType(position) != 0) {

			int index = toDataPosition(position);

			IContact iContact;

			if (items == null) { iContact = null; } else { iContact = (IContact) items.get(index); }

			final boolean checkable, checked;

			if (getItemViewType(position) == 1) { checkable = true; } else { checkable = (getItemViewType(position) == 2); }

			if (checkable) {

				// The parent must be a SectionPinner, or this cast throws.
				checked = true;
				((SectionPinner) parent).setItemChecked(position, checked);

				this.bindView(parent, localView, position, iContact);

			}
		}

		return localView;
	}

	public SectionedContactAdapter(final Context context, final int resource, final List items) {

		super(context, resource, items);
	}
}
