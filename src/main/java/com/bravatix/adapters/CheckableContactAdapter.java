/*
 * Shows a cursor of contacts as a sectioned list in which each contact row can be checked, with
 * the selection kept as a set of contact row ids. getView moves the shared cursor to the row,
 * copies the set into the parent SectionPinner's checked state, and then passes to the superclass
 * for the row view. newContactView and bindContactRow supply the contact row layout and fill it.
 * bindContactRow reads whatever row the cursor is on, so the cursor must already be moved there.
 */
package com.bravatix.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.ContactDb;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.BaseBravaTixAvatarImageView;
import com.bravatix.views.SectionPinner;
import ui.DialogUtils;

import java.util.HashSet;

public final class CheckableContactAdapter extends ContactCursorAdapter {

	/**
	 * Row ids of checked contacts, keyed by ContactDb.getRowId; getView and bindContactRow both
	 * test membership here, so this set is the only selection state this class keeps.
	 */
	public HashSet<Long> checkedIds = new HashSet<Long>();

	public CheckableContactAdapter(Activity parentActivity, Cursor cursor) {
		super(parentActivity, cursor);
		this.mCursor = cursor;
		buildSections(cursor);
	}

	@Override
	public final void bindContactView(int partition, View view) {
		final Cursor cursor = getCursor();

		final Object holder = view.getTag();
		// Only plain contact rows are filled; a tag that is a DetailViewHolder2, or of any other
		// type, leaves the view unbound.
		final boolean isContact = holder instanceof ContactRowViews
				&& !(holder instanceof DetailViewHolder2);

		if (isContact) {
			bindContactRow(view, cursor, partition);
		}
	}

	@Override
	public final int getItemViewType(int position) {
		if (isSectionHeader(position)){
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Type 0 is a section header, which needs no cursor row; every other position is first
		// mapped to a cursor position.
		boolean isHeaderRow = getItemViewType(position) == 0;
		final Cursor cursor = getCursor();
		if (!isHeaderRow){
			int cursorPosition = getCursorPosition(position);

			// With invalid data an empty placeholder View is returned without touching the cursor.
			if (!mDataValid){
				return new View(parent.getContext());
			}

			// A position at or past the cursor's count skips the move and leaves the cursor where
			// it was; a failed move inside the count is treated as a broken state.
			if (cursorPosition < mCursor.getCount()){
				if (!cursor.moveToPosition(cursorPosition)){
					throw new IllegalStateException("couldn't move cursor to position " + cursorPosition);
				}
			}
		}

		// getItemViewType here only returns 0 or 1, so every non-header row takes this branch and
		// reads the id from the cursor row moved to above.
		boolean isContact = getItemViewType(position) == 1 || getItemViewType(position) == 2;

		if (isContact){
			Long contactId = ContactDb.getRowId(cursor);
			if (checkedIds.contains(contactId)) {
				((SectionPinner)parent).setItemChecked(position, true);
			}else{
				((SectionPinner)parent).setItemChecked(position, false);
			}
		}

		// The checked state is set on the parent before the superclass builds the row; the cast
		// requires the parent to be a SectionPinner.
		return super.getView(position, convertView, parent);
	}

	@Override
	public final void bindContactRow(View view, Cursor cursor, int i) {
		final ContactRowViews detailView = (ContactRowViews) view.getTag();

		ContactDb contact = ContactDb.readEntity(cursor);

		TextView jobView = detailView.subtitleView;
		// For example, company "Acme" with title "Engineer" gives "Acme • Engineer"; a title with
		// no company gives null, which clears the subtitle.
		String displayName = contact.getCompany();
		String jobTitle = contact.getJob_title();
		// Company and job title joined by a bullet; nothing without a company
		if (!AppUtils.isEmpty(displayName)) {
			if (!AppUtils.isEmpty(jobTitle)) {
				displayName = (displayName + " \u2022 " + jobTitle);
			}
		} else {
			displayName = null;
		}
		jobView.setText(displayName);

		contact.getPrimary_iraw_id();

		String firstName = contact.getName_given();
		String lastName = contact.getName_family();

		TextView nameView = detailView.nameView;
		nameView.setText(DialogUtils.getFullName(firstName, lastName));

		// The name formatted from all name parts replaces the given-plus-family name set just
		// above, so it is the name the row finally shows.
		CharSequence formattedName = AppUtils.formatName(
				contact.getName_prefix(), 
				contact.getName_given(), 
				null,
				contact.getName_middle(), 
				contact.getName_family(), 
				contact.getName_suffix(), 
				contact.getName_nickname()
				);
		nameView.setText(formattedName);

		// Any failure building the contact with its raw contacts is printed and skipped, and the
		// avatar is then not updated for this row.
		try {
			IContact iContact = contact.toIContactWithRawContacts();
			detailView.avatarView.setIContact(iContact);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The check mark uses INVISIBLE rather than GONE, so an unchecked row keeps the mark's
		// space in the layout.
		boolean isActivated = false;
		Long contactId = ContactDb.getRowId(cursor);
		
		if (checkedIds.contains(contactId))
		{
			isActivated = true;
		}
		if (isActivated)
		{
			detailView.checkView.setVisibility(View.VISIBLE);
		} else
		{
			detailView.checkView.setVisibility(View.INVISIBLE);
		}
		detailView.dividerView.setVisibility(View.GONE);
	}

	@Override
	public final View newContactView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with no parent, so the root's layout_ attributes get no parent LayoutParams at
		// this point.
		final View view = inflater.inflate(R.layout.invite_list_item, null, false);

		// The holder caches the row's child views in the tag that bindContactView checks to decide
		// whether a view is a contact row.
		final ContactRowViews holder = new ContactRowViews();
		holder.nameView = (TextView) view.findViewById(R.id.row_name_text);
		holder.subtitleView = (TextView) view.findViewById(R.id.subtitle_text);
		holder.avatarView = (BaseBravaTixAvatarImageView) view.findViewById(R.id.contact_image);
		holder.dividerView = view.findViewById(R.id.divider);
		holder.checkView = (ImageView) view.findViewById(R.id.row_check);

		view.setTag(holder);
		view.setTag(holder);
		
		return view;
	}

	@Override
	public final int getViewTypeCount() {
		// Two types, matching getItemViewType: 0 for section headers and 1 for contacts.
		return 2;
	}
}
