package com.fenvarix;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;

/**
 * One of the user's identities as a page of the identity pager (IVIEW_ID_IDENTITY_VIEW): its name
 * and share link, and the edit (tagged with the identity), switch (tagged with its iuid) and QR-code
 * buttons, each tagged under its own id; the card's listener tells them apart by view id.
 */
public final class IdentityFullView extends IdentityView {

    public TextView nameText;
    public TextView shareUrlText;
    public View editButton;
    public View switchButton;
    public View qrCodeButton;

    public IdentityFullView(Context context, int id, int resourceId, CardClickListener listener) {
        super(context, id, resourceId, listener);
    }

    @Override
    public final void bindViews() {
        nameText = mView.findViewById(R.id.tv_identity_name);
        shareUrlText = mView.findViewById(R.id.tv_share_url);
        editButton = mView.findViewById(R.id.imageview_edit_identity_full_view);
        switchButton = mView.findViewById(R.id.textview_switch_button);
        qrCodeButton = mView.findViewById(R.id.imageview_show_qr_code);
        shareIcon = shareUrlText;
        // The listener is read at click time: the base constructor assigns it after bindViews.
        View.OnClickListener click = view -> mOnViewClickListener.onViewClick(this, view);
        editButton.setOnClickListener(click);
        switchButton.setOnClickListener(click);
        qrCodeButton.setOnClickListener(click);
    }

    @Override
    public final void fillData(Object... data) {
        for (Object object : data) {
            if (object instanceof Identity) {
                Identity identity = (Identity) object;
                nameText.setText(identity.getNameForDisplay());
                shareUrlText.setText(identity.getShare_url());
                editButton.setTag(editButton.getId(), identity);
                switchButton.setTag(switchButton.getId(), identity.getIuid());
            } else {
                AppLogger.error("not instance of identity");
            }
        }
    }

    @Override
    public final void resetViews() {
    }
}
