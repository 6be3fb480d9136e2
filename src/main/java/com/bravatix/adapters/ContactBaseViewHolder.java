package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.views.BaseBravaTixAvatarImageView;

/** Views of a contact row in ContactCursorAdapter's list (the row's tag), and its list position. */
public class ContactBaseViewHolder {
    public TextView nameView;
    public TextView subtitleView;
    public BaseBravaTixAvatarImageView avatarView;
    public int position;

    public ContactBaseViewHolder(View view) {
        nameView = view.findViewById(R.id.contact_row_name);
        subtitleView = view.findViewById(R.id.contact_row_subtitle);
        avatarView = view.findViewById(R.id.contact_row_avatar);
    }
}
