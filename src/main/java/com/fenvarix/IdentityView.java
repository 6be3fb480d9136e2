package com.fenvarix;

import android.content.Context;
import android.view.View;

/**
 * An identity plank (IVIEW_ID_IDENTITY_VIEW / IVIEW_ID_SHARE_IDENTITY): its share view's clicks
 * reach the card's listener with the share text as a tag (ClickDispatcher type 1); holderMode is
 * the identity pager's display mode.
 */
public abstract class IdentityView extends BaseViewHolder {
    public View shareIcon;
    public int holderMode;

    public IdentityView(Context context, int id, int resourceId, CardClickListener listener) {
        super(context, id, resourceId, listener);
    }
}
