/*
 * Lists tags in a RecyclerView. Positions 0 to 4 read the items list by the same index, and later
 * positions read the lazily loaded dataSource, offset by the size of items. Each row shows the tag
 * name, highlighted when it matches selectedName ignoring case. Its click container carries the
 * TagDb as a tag, so the shared itemClickListener can tell which tag was tapped.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.activities.ContactListClickListener;
import com.bravatix.models.TagDb;
import com.bravatix.utils.AppLogger;

import de.greenrobot.dao.query.LazyList;
import ui.DialogUtils;

import java.util.ArrayList;

public final class TagListAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final LazyList dataSource;
    public final ArrayList items = new ArrayList<>();
    public final View.OnClickListener itemClickListener;
    public final String selectedName;

    public TagListAdapter(Activity context, LazyList dataSource, String selectedName, ContactListClickListener contactListClickListener) {
        this.context = context;
        this.dataSource = dataSource;
        this.itemClickListener = contactListClickListener;
        this.selectedName = selectedName;
    }

    @Override
    public final int getItemCount() {
        // Count covers both sources together.
        return items.size() + dataSource.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows shift.
        return position;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TagViewHolder tagViewHolder = (TagViewHolder)viewHolder;
        TagDb tagDb;

        // The icon is reset to hidden with no background on every bind, because holders are
        // recycled.
        ImageView imageView = tagViewHolder.iconView;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            imageView.setBackground(null);
        }
        // With five entries in items, position 7 reads dataSource row 7 - 5 = 2.
        if (i == 1) {
            tagDb = (TagDb) this.items.get(1);
        } else if (i == 2) {
            tagDb = (TagDb) this.items.get(2);
        } else if (i == 3) {
            tagDb = (TagDb) this.items.get(3);
        } else if (i == 0) {
            tagDb = (TagDb) this.items.get(0);
        } else if (i == 4) {
            tagDb = (TagDb) this.items.get(4);
        } else {
            tagDb = (TagDb) this.dataSource.get(i - this.items.size());
        }
        String name = tagDb.getName();

        // Only dataSource rows are formatted through the contacts_count_parantheses string.
        if (i != 1 && i != 2 && i != 3 && i != 4 && i != 0) {
            name = this.context.getString(R.string.contacts_count_parantheses, name);
        }
        // Only position 0 shows the icon.
        if (i == 0) {
            imageView.setVisibility(View.VISIBLE);
        }

        String selName = this.selectedName;

        AppLogger.debug("selName: " + selName + " lisstName: " + name);

        TextView titleText = tagViewHolder.titleText;
        // For dataSource rows the comparison uses the formatted name, not the raw tag name.
        if(selName != null && selName.equalsIgnoreCase(name)) {
            titleText.setText(DialogUtils.highlightText(name, null));
        } else {
            titleText.setText(name);
        }
        LinearLayout linearLayout = tagViewHolder.clickContainer;
        linearLayout.setOnClickListener(this.itemClickListener);
        linearLayout.setTag(tagDb);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View d = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tag_list_row, viewGroup, false);
        TagViewHolder tagViewHolder = new TagViewHolder(d);
        tagViewHolder.titleText = (TextView) d.findViewById(R.id.titleText);
        tagViewHolder.iconView = (ImageView) d.findViewById(R.id.iconView);
        tagViewHolder.clickContainer = (LinearLayout) d.findViewById(R.id.clickContainer);
        ImageView imageView = tagViewHolder.iconView;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        return tagViewHolder;
    }
}
