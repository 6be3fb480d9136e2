/*
 * RecyclerView adapter for a checkable contact list. Selection is kept in selectedContacts, apart
 * from the row views. Two contacts count as the same when their mci values match ignoring case,
 * not by object equality. isContactSelected scans the set for such a match, setChecked adds or
 * removes contacts by that rule and then redraws the whole list, and onBindViewHolder sets each
 * check mark from the set.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This adapter sets up a recycler view so that contact checkbox can remain checked.
 */
public class ContactSelectionAdapter extends RecyclerView.Adapter
{
	public final Context context;

	/**
	 * Lookups iterate this set and compare mci values instead of calling contains, so membership
	 * follows mci and not the set's own equality.
	 */
	public final HashSet selectedContacts = new HashSet();

	public final ArrayList contacts;

	/**
	 * The scan is linear in the set size. If the argument or its mci is null, the first comparison
	 * throws; the exception is logged and the result is false.
	 */
	public final boolean isContactSelected(final IContact iContact)
	{
		try {

			for (IContact iContact1 : (HashSet<IContact>) selectedContacts) {

				if (iContact.getMci().equalsIgnoreCase(iContact1.getMci())) {

					return true;
				}
			}
		}
		catch (NullPointerException nullPointerException) {

			AppLogger.log("Exception::Can't find mci of a user IContact");
		}

		return false;
	}

	public ContactViewHolder3 createContactHolder(final ViewGroup parent, final int viewType) {

		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_info_contact, parent, false);

		return new ContactViewHolder3(view);
	}

	@Override public final int getItemCount()
	{
		return contacts == null? 0 : contacts.size();
	}

	public final void setChecked(final int position, final boolean checked)
	{
		// A null list or position -1 (RecyclerView.NO_POSITION) is ignored, and any other position
		// outside the list throws from get.
		if (contacts == null) { return ; }

		if (position == -1) { return ; }

		final IContact iContact = (IContact) this.contacts.get(position);

		if (iContact != null) {

			if (checked) {

				// A contact is added only when no entry shares its mci, so checking it twice never
				// stores it twice.
				if (!isContactSelected(iContact)) {
					selectedContacts.add(iContact);
				}

			} else {

				if (isContactSelected(iContact)) {

					try {

						Iterator iterator = selectedContacts.iterator();

						// Only the first contact with a matching mci is removed
						while (iterator.hasNext()) {

							// A null mci on the argument throws here, and the outer catch logs the
							// exception, leaving the set unchanged.
							if (iContact.getMci().equalsIgnoreCase(((IContact) iterator.next()).getMci())) {
								iterator.remove();
								break;
							}
						}
					}
					catch (Exception unused) {

						AppLogger.log("Exception:Can't find iContact to be unchecked");
					}
				}
			}

			// The whole list is redrawn even when the set did not change, so every check mark
			// follows the set.
			notifyDataSetChanged();
		}
	}

	@Override public void onBindViewHolder(final RecyclerView.ViewHolder holder2, final int position)
	{
		ContactViewHolder3 holder = (ContactViewHolder3) holder2;

		IContact iContact = (IContact) contacts.get(position);

		try {

			holder.avatarView.setIContact(iContact);
		}

		catch (Exception unused) {
			unused.printStackTrace();
		}

		Name name = iContact.getName();

		if (name != null) {

			String nameWithPrefix = name.getNameForDisplay();

			// Blank or missing names clear the text, so a recycled row never keeps the previous
			// contact's name.
			if (!AppUtils.isBlank(nameWithPrefix)) { holder.nameView.setText(nameWithPrefix); } else { holder.nameView.setText(null); }

		} else {

			holder.nameView.setText(null);
		}

		String iid = iContact.getIid();

		String org = iContact.getOrganizationName();

		String iidOrg;

		// The subtitle joins iid and organization with a bullet when both are non-blank; for
		// example "x1" and "Sales" give "x1 • Sales". Otherwise it shows whichever one is
		// non-blank, or clears the text when both are blank.
		if (!AppUtils.isBlank(iid) && !AppUtils.isBlank(org)) {
			iidOrg = (iid + " \u2022 " + org);
		} else if (!AppUtils.isBlank(iid)) {
			iidOrg = iid;
		} else if (!AppUtils.isBlank(org)) {
			iidOrg = org;
		} else {
			iidOrg = null;
		}

		holder.subtitleView.setText(iidOrg);

		if (holder.checkMark != null) {

			if (isContactSelected(iContact)) {
				holder.checkMark.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the check mark's space, so names line up in every row.
				holder.checkMark.setVisibility(View.INVISIBLE);
			}
		}

		// The divider is hidden in every row of this list.
		if (holder.divider != null) {
			holder.divider.setVisibility(View.GONE);
		}
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
	{
		return createContactHolder(parent, viewType);
	}

	public ContactSelectionAdapter(final Activity context, final ArrayList contacts)
	{
		this.context = context;

		this.contacts = contacts;
	}
}
