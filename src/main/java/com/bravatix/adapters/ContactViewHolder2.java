package com.bravatix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.views.BaseBravaTixAvatarImageView;

/**
 * Views of a contact row in SectionedContactAdapter2's list, kept as the row's tag. The planks
 * and placeholder rows set titleView and detailView themselves.
 */
public class ContactViewHolder2 {
    public BaseBravaTixAvatarImageView avatarView;
    public TextView titleView;
    public TextView detailView;
    public ImageView checkView;

    public ContactViewHolder2(View view) {
        avatarView = view.findViewById(R.id.contact_list_row_basic_avatar);
        titleView = view.findViewById(R.id.contact_list_row_basic_title);
        detailView = view.findViewById(R.id.contact_list_row_basic_details);
        checkView = view.findViewById(R.id.contact_list_row_basic_check);
    }
}
