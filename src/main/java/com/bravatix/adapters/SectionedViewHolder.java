package com.bravatix.adapters;

import android.view.View;

import app.search.ContactDocument;

/**
 * Holder of SectionedListAdapter. isHeader 1: the String title row at the top, a tap on it goes
 * to the adapter's second listener (the dialer's add-contact action). isHeader 0: a search result
 * (an app.search.ContactDocument, its stored fields read from the adapter's index reader on first
 * bind); the row carries the document as its tag, which the first listener (open contact) reads.
 */
public final class SectionedViewHolder extends ContactViewHolder {

    public final int isHeader;

    public SectionedViewHolder(SectionedListAdapter adapter, View view, int isHeader) {
        super(adapter, view);
        this.isHeader = isHeader;
    }

    @Override
    public void bind(int position) {
        if (adapter.items == null || position < 0 || position >= adapter.items.size()) {
            return;
        }
        Object item = adapter.items.get(position);
        if (item instanceof ContactDocument) {
            ContactDocument document = (ContactDocument) item;
            document.loadFields(adapter.directoryReader);
            String name = document.nameNotT9;
            String number = document.number1;
            if (titleView != null) {
                titleView.setText(name != null && !name.isEmpty() ? name : number);
            }
            if (subtitleView != null) {
                subtitleView.setText(number);
                subtitleView.setVisibility(number == null || number.isEmpty() ? View.GONE : View.VISIBLE);
            }
            if (avatarView != null) {
                avatarView.setImageUrl(document.photoUri);
            }
            itemView.setTag(document);
            itemView.setOnClickListener(adapter.clickListener);
        } else {
            if (titleView != null) {
                titleView.setText(item == null ? null : item.toString());
            }
            itemView.setTag(item);
            itemView.setOnClickListener(isHeader == 1 ? adapter.longClickListener : null);
        }
    }
}
