package com.fenvarix;

import android.content.Context;

/**
 * A member row of the contact-list sections (IVIEW_ID_CONTACT_PLANK): the contact plank.
 */
public final class ContactView extends ContactCardView {
    public ContactView(Context context, CardClickListener listener, int id) {
        super(context, listener, id, null);
    }
}
