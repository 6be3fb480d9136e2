package com.fenvarix;

import android.content.Context;
import android.widget.TextView;

import com.bravatix.models.Identity;
import com.bravatix.utils.AppUtils;

/**
 * One page of the identity pager (IVIEW_ID_HIGH_LEVEL_CONTACT_INFO): the identity's label and
 * share link, at least coverHeight px tall.
 */
public final class ContactHeaderView extends BaseViewHolder {
    public int coverHeight;
    public TextView labelView;
    public TextView linkView;

    public ContactHeaderView(Context context, int id, CardClickListener listener) {
        super(context, id, R.layout.plank_contact_header, listener);
    }

    @Override
    public void bindViews() {
        labelView = mView.findViewById(R.id.contact_header_label);
        linkView = mView.findViewById(R.id.contact_header_link);
    }

    @Override
    public void resetViews() {
    }

    @Override
    public void fillData(Object... data) {
        if (coverHeight > 0) {
            mView.setMinimumHeight(coverHeight);
        }
        for (Object item : data) {
            if (item instanceof Identity) {
                Identity identity = (Identity) item;
                AppUtils.setText(labelView, identity.getLabel());
                AppUtils.setText(linkView, identity.getShare_url());
            }
        }
    }
}
