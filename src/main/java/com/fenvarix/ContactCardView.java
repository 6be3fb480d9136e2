package com.fenvarix;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.jalvirix.ContactNavigator;

import com.bravatix.models.IContact;
import com.bravatix.models.IGroupContact;
import com.bravatix.utils.AppUtils;

/**
 * The contact plank: a contact's name and number. A click goes to the card's listener first; when
 * it does not consume it, the contact's details screen opens.
 */
public class ContactCardView extends BaseViewHolder {
    public final Context context;
    public final String source;
    public IContact contact;
    public TextView nameView;
    public TextView numberView;
    public TextView roleView;

    public ContactCardView(Context context, CardClickListener listener, int id, String source) {
        super(context, id, R.layout.plank_contact_card, listener);
        this.context = context;
        this.source = source;
        mView.setOnClickListener(this::handleClick);
    }

    @Override
    public void bindViews() {
        nameView = mView.findViewById(R.id.contact_card_name);
        numberView = mView.findViewById(R.id.contact_card_number);
        roleView = mView.findViewById(R.id.plank_role);
        // The role and the request buttons report to the card's listener (the list section), which
        // tells them apart by id; a section shows the buttons it handles.
        roleView.setOnClickListener(this::forwardClick);
        mView.findViewById(R.id.btn_accept_request).setOnClickListener(this::forwardClick);
        mView.findViewById(R.id.btn_reject_request).setOnClickListener(this::forwardClick);
    }

    @Override
    public void resetViews() {
        contact = null;
        nameView.setText(null);
        numberView.setText(null);
    }

    /** Takes the contact (IContact or IGroupContact); other arguments, such as the header flag, are ignored. */
    @Override
    public void fillData(Object... data) {
        for (Object item : data) {
            if (item instanceof IContact) {
                contact = (IContact) item;
                AppUtils.setText(nameView, contact.getNameForDisplay());
                AppUtils.setTextAndVisibility(numberView, contact.getPhoneNumberForSendingSms());
                AppUtils.setTextAndVisibility(roleView,
                        item instanceof IGroupContact ? ((IGroupContact) item).getRoleForDisplay() : null);
            }
        }
    }

    private void forwardClick(View view) {
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onViewClick(this, view);
        }
    }

    public void handleClick(View view) {
        if (mOnViewClickListener != null && mOnViewClickListener.onViewClick(this, view)) {
            return;
        }
        if (context instanceof Activity && contact != null) {
            ContactNavigator.openContactSimple(context, contact, false);
        }
    }
}
