/*
 * Card for one identity that shows its share URL, plus a badge when the identity is the default
 * one. bindViews looks up the views, points the inherited shareIcon at the URL text, and tints the
 * badge and edit drawables with one fixed color. It also attaches ClickForwarder instances with
 * kinds 0, 1 and 2 to the container, badge and edit icon, so each of those clicks reaches the card
 * click listener with this card. fillData then sets the badge visibility and the URL for each
 * Identity it is given.
 */
package com.fenvarix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import net.BravaTix.BravaTix;

public final class IdentityCardView extends IdentityView {

    public TextView shareUrlText;
    public ImageView defaultBadge;
    public ImageView editIcon;
    public View clickTarget;

    public IdentityCardView(Context context, int layoutId, int badgeId, CardClickListener onViewClickListener) {
        super(context, layoutId, badgeId, onViewClickListener);
    }

    @Override
    public final void bindViews() {
        shareUrlText = mView.findViewById(R.id.tv_share_url);
        defaultBadge = mView.findViewById(R.id.iv_default_badge);
        editIcon = mView.findViewById(R.id.iv_edit_icon);
        clickTarget = mView.findViewById(R.id.container);
        // shareIcon is inherited, and here it points at the URL text view rather than an image.
        shareIcon = shareUrlText;
        clickTarget.setOnClickListener(new ClickForwarder(this, 0));
        // The drawable is loaded through the app-wide instance rather than mView's context, and it
        // is tinted before it is set on the badge.
        Drawable badgeDrawable = ContextCompat.getDrawable(BravaTix.instance, R.drawable.ic_card_badge_fill);
        AppUtils.tintDrawable(badgeDrawable, Color.parseColor("#7F6000"));
        defaultBadge.setImageDrawable(badgeDrawable);
        defaultBadge.setOnClickListener(new ClickForwarder(this, 1));

        Drawable editDrawable = ContextCompat.getDrawable(BravaTix.instance, R.drawable.ic_card_edit);
        AppUtils.tintDrawable(editDrawable, Color.parseColor("#7F6000"));
        editIcon.setImageDrawable(editDrawable);
        editIcon.setOnClickListener(new ClickForwarder(this, 2));
    }

    @Override
    public final void fillData(Object... o) {
        for (Object object : o) {
            if (object instanceof Identity) {
                Identity identity = (Identity) object;
                // Non-default identities hide the badge; the default identity shows it.
                if (!identity.isDefault()) {
                    defaultBadge.setVisibility(View.GONE);
                } else {
                    defaultBadge.setVisibility(View.VISIBLE);
                }
                shareUrlText.setText(identity.getShare_url());
            } else {
                // Any argument that is not an Identity is only logged, and the views keep their
                // earlier values.
                AppLogger.error("not instance of identity");
            }
        }
    }

    @Override
    public final void resetViews() {

    }
}
