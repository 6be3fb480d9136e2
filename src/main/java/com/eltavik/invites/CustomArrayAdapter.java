package com.eltavik.invites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

import net.BravaTix.R;

/**
 * The invite list: a check box per contact; ticking it marks the contact to invite. Contacts
 * invited already are shown ticked and can't be changed.
 */
public class CustomArrayAdapter extends ArrayAdapter<InviteeListItem> {
	private final int mResource;

	public CustomArrayAdapter(Context context, int resource, List<InviteeListItem> items) {
		super(context, resource, items);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		final InviteeListItem item = getItem(position);
		CheckBox box = view.findViewById(R.id.invitee_check);
		box.setOnCheckedChangeListener(null);
		box.setText(item.toString());
		box.setChecked(item.isInvited() || item.isChecked());
		box.setEnabled(!item.isInvited());
		box.setOnCheckedChangeListener((buttonView, isChecked) -> item.setChecked(isChecked));
		return view;
	}
}
