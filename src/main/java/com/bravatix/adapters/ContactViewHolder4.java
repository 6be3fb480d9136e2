package com.bravatix.adapters;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.ContactDb;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.views.BaseBravaTixAvatarImageView;

import app.callbacks.ClickDispatcher;
import app.ui.listeners.ItemLongClickListener;

/**
 * Contact row of ContactListAdapter (contact_list_row_basic): avatar, name and organisation, and
 * a check mark while the contact is picked. The row's tag is the contact's uid; a tap opens or
 * picks it (ClickDispatcher 17), a long press starts picking (ItemLongClickListener 2).
 */
public final class ContactViewHolder4 extends BaseViewHolder2 {
    public final ContactListAdapter adapter;
    public final BaseBravaTixAvatarImageView avatarView;
    public final TextView titleView;
    public final TextView detailsView;
    public final View checkView;

    public ContactViewHolder4(ContactListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        avatarView = itemView.findViewById(R.id.contact_list_row_basic_avatar);
        titleView = itemView.findViewById(R.id.contact_list_row_basic_title);
        detailsView = itemView.findViewById(R.id.contact_list_row_basic_details);
        checkView = itemView.findViewById(R.id.contact_list_row_basic_check);
        itemView.setOnClickListener(new ClickDispatcher(this, 17));
        itemView.setOnLongClickListener(new ItemLongClickListener(this, 2));
    }

    @Override
    public void bind(int position) {
        Cursor cursor = adapter.mCursor;
        if (cursor == null || !cursor.moveToPosition(position)) {
            AppLogger.logDebug("ContactViewHolder4: no row at " + position);
            return;
        }
        IContact contact = ContactDb.readEntity(cursor).toIContact();
        String uid = contact.getIcontact_id();
        itemView.setTag(uid);
        titleView.setText(contact.getNameForDisplay(adapter.lastNameFirst));
        String company = contact.getOrganization() != null ? contact.getOrganization().getCompany() : null;
        detailsView.setText(company);
        detailsView.setVisibility(company == null || company.isEmpty() ? View.GONE : View.VISIBLE);
        checkView.setVisibility(uid != null && adapter.selectedIds.contains(uid) ? View.VISIBLE : View.GONE);
        avatarView.setIContact(contact);
    }
}
