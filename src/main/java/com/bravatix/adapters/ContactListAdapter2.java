/*
 * Binds contact cards in a RecyclerView from an untyped list of IContact items. Each card gets a
 * header label, display name, organization and avatar, and a message button wired to the
 * activity's click listener with the contact as its tag. The listener and context are fields set
 * in the constructor; a null listener hides both buttons.
 */
package com.bravatix.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.activities.ActivityClickListener;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

public final class ContactListAdapter2 extends BaseContactAdapter {

	public ContactListAdapter2(Activity context,
			ActivityClickListener clickListener, ArrayList contacts) {

		// The header label comes from the empty string resource, and rows show it only when it is
		// not empty.
		String label = context.getString(R.string.empty);
		
		this.context = context;
		this.items = contacts;
		itemClickListener = clickListener;
		this.label = label;

	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

		// The holder must be a ContactCardHolder and the item at i an IContact, or the casts fail.
		ContactCardHolder holder = (ContactCardHolder) viewHolder;
		IContact contact = (IContact) items.get(i);
		String tag = AppLogger.TAG;

		if (contact != null) {
			String displayName = contact.getNameForDisplay();
			String organizationName = contact.getOrganizationName();

			// Reset the view.
			holder.rowView.setVisibility(View.GONE);
			holder.callButton.setVisibility(View.GONE);
			holder.messageButton.setVisibility(View.GONE);

			// Show the label in the header view, if there is one
			TextView headerView = holder.nameView;
			if (headerView != null){
				headerView.setVisibility(View.GONE);
				if (!AppUtils.isEmpty(label)){
					headerView.setVisibility(View.VISIBLE);
					headerView.setText(label);
				} else {
					headerView.setVisibility(View.GONE);
				}
			}

			// Make sure that data is not empty
			if (!AppUtils.isEmpty(displayName)){
				TextView titleView = holder.subtitleView;
				if (titleView != null){
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(displayName);
				}
			} else {
				holder.subtitleView.setVisibility(View.GONE);
			}

			if (!AppUtils.isEmpty(organizationName)){
				TextView subtitleView = holder.valueView;
				if (subtitleView != null){
					subtitleView.setVisibility(View.VISIBLE);
					subtitleView.setText(organizationName);
				}
			} else {
				holder.valueView.setVisibility(View.GONE);
			}

			holder.avatarView.setIContact(contact);

			Button callButton = holder.callButton;
			if (itemClickListener != null){
				callButton.setVisibility(View.VISIBLE);
				callButton.setText(context.getString((R.string.call_title)));
				callButton.setTag(contact);
				callButton.setOnClickListener(itemClickListener);
			} else {
				callButton.setVisibility(View.GONE);
			}
		}// end if(contact != null)

		// Runs even for a null item. The call button ends hidden in both branches, so the message
		// button, tagged with the raw item, is the only button that can be left visible.
		if (itemClickListener != null){
			holder.callButton.setVisibility(View.GONE);

			View messageButton = holder.messageButton;
			messageButton.setVisibility(View.VISIBLE);
			messageButton.setTag(items.get(i));
			messageButton.setOnClickListener(itemClickListener);
		} else {
			holder.callButton.setVisibility(View.GONE);
			holder.messageButton.setVisibility(View.GONE);
		}

	}
}
