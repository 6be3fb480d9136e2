package com.eltavik.matchfinder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** The list of matched contacts: one name per row (the row layout is a TextView). */
public class CustomArrayAdapter extends ArrayAdapter<MatchedContactsItem> {

	public CustomArrayAdapter(Context context, int resource, List<MatchedContactsItem> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
