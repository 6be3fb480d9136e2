package com.bravatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bravatix.R;
import com.bravatix.models.SidePaneItem;

import java.util.List;
import java.util.TreeMap;

/**
 * Adapter of the contacts side pane (ContactListFragment): the fixed header rows (all contacts,
 * favourites, contacts with accounts, recently added, lists) followed by the user's lists. Filled
 * by SidePaneLoadTask, which swaps {@link #items} on each reload. The list position of a row is
 * the filter the fragment applies.
 */
@SuppressWarnings("unchecked")
public final class SidePaneAdapter extends ArrayAdapter {

    /** Click listener of the rows (ClickDispatcher kind 19). */
    public View.OnClickListener clickListener;

    /** Receives the clicks on a row's options button (list menu). May be null. */
    public View.OnClickListener hostFragment;

    public List<SidePaneItem> items;

    /** Inflater of the rows, built once by {@link #buildState()}. */
    public LayoutInflater state;

    /**
     * List positions of section rows that hold no item; the pane shows items only, so it stays
     * null and every position is an item.
     */
    public TreeMap<Integer, String> sections;

    public SidePaneAdapter(Context context, int resId, List items) {
        super(context, resId, items);
        this.items = items;
    }

    public LayoutInflater buildState() {
        return LayoutInflater.from(getContext());
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /** The item at that position, null outside the list. */
    @Override
    public SidePaneItem getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /** The row that shows the given filter; filters are list positions. */
    public int getPositionForFilter(int filter) {
        return filter;
    }

    /** The position of a list (tag) row, -1 for a header row or no row. */
    public int getTagPosition(int position) {
        SidePaneItem item = getItem(position);
        return item != null && isTag(item) ? position : -1;
    }

    private static boolean isTag(SidePaneItem item) {
        return SidePaneItem.TYPE_SUBHEADER.equals(item.getType())
                || SidePaneItem.TYPE_SHARED_TAG.equals(item.getType());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (state == null) {
            state = buildState();
        }
        SidePaneViewHolder holder;
        if (convertView == null) {
            convertView = state.inflate(R.layout.side_pane_item, parent, false);
            holder = new SidePaneViewHolder(convertView);
            convertView.setTag(holder);
            holder.optionsView.setTag(holder);
            holder.optionsView.setOnClickListener(v -> {
                if (hostFragment != null) {
                    hostFragment.onClick(v);
                }
            });
        } else {
            holder = (SidePaneViewHolder) convertView.getTag();
        }
        SidePaneItem item = getItem(position);
        holder.item = item;
        holder.position = position;
        boolean tag = isTag(item);
        holder.rowType = tag ? SidePaneItem.HEADER_TAGS : item.getHeaderType();

        holder.titleView.setText(item.getTitle());
        holder.iconView.setImageDrawable(item.getIcon());
        holder.iconView.setVisibility(item.getIcon() != null ? View.VISIBLE : View.GONE);
        if (item.getBackgroundDrawable() != -1) {
            convertView.setBackgroundResource(item.getBackgroundDrawable());
        } else {
            convertView.setBackground(null);
        }
        // The lists heading has no count; it offers to create a list instead.
        boolean listsHeading = !tag && item.getHeaderType() == SidePaneItem.HEADER_TAGS;
        holder.createLabelView.setVisibility(listsHeading ? View.VISIBLE : View.GONE);
        holder.countView.setVisibility(listsHeading ? View.GONE : View.VISIBLE);
        holder.countView.setText(String.valueOf(item.getCount()));
        // The all-contacts row and the list rows have an options menu.
        holder.optionsView.setVisibility(
                holder.rowType == SidePaneItem.HEADER_ALL_CONTACTS || tag ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
