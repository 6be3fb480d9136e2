package com.eltavik.contactbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The contact book list: section titles (item type "section_header") and contacts (name and
 * number).
 */
public class ContactsArrayAdapter extends ArrayAdapter<ContactItem> {

	public ContactsArrayAdapter(Context context, int resource, List<ContactItem> items) {
		super(context, resource, items);
	}

	private static boolean isHeader(ContactItem item) {
		return item != null && "section_header".equals(item.getItemType());
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(getItem(position)) ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItem item = getItem(position);
		boolean header = isHeader(item);
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(
				header ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2, parent, false);
		view.setTag(item);   // the screen's tap reads the row's contact from it
		((TextView) view.findViewById(android.R.id.text1)).setText(item == null ? null : item.getName());
		if (!header) {
			((TextView) view.findViewById(android.R.id.text2)).setText(item == null ? null : item.getNumber());
		}
		return view;
	}
}
