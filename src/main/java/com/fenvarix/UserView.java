package com.fenvarix;

import android.content.Context;

/**
 * A user row of the contact-list sections (IVIEW_ID_CONTACT_PLANK_SHOWING_USERNAME): the contact
 * plank of an app user.
 */
public final class UserView extends ContactCardView {
    public UserView(Context context, CardClickListener listener, int id) {
        super(context, listener, id, null);
    }
}
