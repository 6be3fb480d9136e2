/*
 * Card view holder that shows a permission request. bindViews looks up an icon, a message text and
 * an action button in the inflated view, and makes the button report clicks to the card click
 * listener with this holder as the source. fillData then copies the icon resource, rationale
 * message and button label of each AskPermissionCard it is given into those views and keeps the
 * card in card. bindViews must run first, since fillData writes through the fields it sets.
 */
package com.fenvarix;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravatix.models.AskPermissionCard;

public final class AskPermissionCardView extends BaseViewHolder {

    public ImageView iconView;
    public TextView messageText;
    public Button actionButton;

    public AskPermissionCard card;
    public Activity activity;
    public Fragment fragment;

    public AskPermissionCardView(Context context, int layoutId, int padding, CardClickListener onViewClickListener) {
        super(context, layoutId, padding, onViewClickListener);
    }

    @Override public final void bindViews() {
        iconView = mView.findViewById(R.id.iv_icon);
        messageText = mView.findViewById(R.id.tv_rational_message);
        actionButton = mView.findViewById(R.id.btn_ask_permission);
        // The listener field is read when the click happens, so the receiver gets this holder and
        // can reach card through it.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnViewClickListener.onViewClick(AskPermissionCardView.this,view);
            }
        });
    }

    @Override public final void fillData(Object... viewModel) {
        try {
            // When several AskPermissionCard objects are passed, each overwrites the views in turn
            // and the last one wins; other argument types are skipped.
            for (Object object : viewModel) {
                if (object instanceof AskPermissionCard) {
                    this.card = (AskPermissionCard) object;
                    iconView.setImageResource(card.resourceId);
                    messageText.setText(card.rationalMessageToShow);
                    actionButton.setText(card.buttonText);
                }

            }

        }catch (Exception e){
            // Any failure while filling, for example a view field still null because bindViews has
            // not run, is printed and swallowed, which can leave the views partly filled.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is cleared here, so a reused holder shows the previous card until fillData
     * overwrites it.
     */
    @Override public final void resetViews() {

    }

}
