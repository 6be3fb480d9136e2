package com.bravatix.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.fragments.SharingFragment;
import com.bravatix.models.IContact;
import com.bravatix.models.ShareWith;

import java.util.ArrayList;

/**
 * The contacts a card is shared with, each with its sharing mode; a tap on the mode opens the
 * sharing options dialog for that contact.
 */
public final class ShareWithAdapter extends ContactSelectionAdapter {
    public PresenterHolder callback;
    public String searchQuery;
    public String sourceTag;
    public SharingFragment fragment;
    /** Sharing mode of each contact, by position. */
    public ArrayList shareModes;

    public ShareWithAdapter(Activity context, ArrayList contacts) {
        super(context, contacts);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView modeView = holder.itemView.findViewById(R.id.share_mode);
        String mode = shareModes != null && position < shareModes.size() ? (String) shareModes.get(position) : null;
        modeView.setVisibility(View.VISIBLE);
        modeView.setText(ShareWith.getUserReadableMode(context, mode));
        // SharingOptionsClickListener reads the current mode back from this tag.
        modeView.setTag(R.string.tag_key_sharing_mode, mode);
        modeView.setOnClickListener(new SharingOptionsClickListener(this, (IContact) contacts.get(position), position, 0));
    }
}
