/*
 * Card that shows a permission prompt built from an EnablePermissionViewModel. The prompt has an
 * optional title, message, sub text and icon, one main button, an optional negative button and a
 * footer divider. bindViews finds every view and hides them all, and fillData then shows only the
 * parts the model supplies, so a view stays hidden whenever its model value is empty, -1 or null.
 * The model's already-enabled flag decides which of two buttons gets the main label and click
 * listener. resetViews hides everything again so a reused card starts blank.
 */
package com.fenvarix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.models.EnablePermissionViewModel;
import com.bravatix.utils.AppUtils;

public final class EnablePermissionView extends BaseViewHolder {

    public TextView titleText;

    public TextView messageText;

    public TextView subText;

    public ImageView iconView;

    public Button enabledButton;

    public Button positiveButton;

    public Button negativeButton;

    public View footerDivider;

    /**
     * The size, margin and clickability arguments and the parent group are passed straight to the
     * base holder.
     */
    public EnablePermissionView(Context context, int layoutId, int widthRes, int heightRes, int marginRes,boolean isClickable, CardClickListener
            onViewClickListener, ViewGroup parent) {
        super(context, layoutId, widthRes, heightRes, marginRes, isClickable, onViewClickListener, parent);
    }

    @Override public final void bindViews() {
        titleText = mView.findViewById(R.id.tv_title_text);
        messageText = mView.findViewById(R.id.tv_message_text);
        subText = mView.findViewById(R.id.tv_sub_text);
        iconView = mView.findViewById(R.id.iv_icon);
        enabledButton = mView.findViewById(R.id.enabledButton);
        positiveButton = mView.findViewById(R.id.btn_positive_button);
        negativeButton = (Button) mView.findViewById(R.id.btn_negative_button);
        footerDivider = mView.findViewById(R.id.divider_footer_section);
        // fillData depends on this all-hidden starting state, because apart from the footer
        // divider it only ever switches views to visible.
        titleText.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        subText.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        enabledButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        footerDivider.setVisibility(View.GONE);
    }

    @Override public final void fillData(Object... viewModel) {
        try {
            // Each model argument is applied in turn. Any other argument hides the whole card,
            // even when a model was applied before it or comes after it, because nothing here
            // makes the root visible again.
            for (Object object : viewModel) {
                if (object instanceof EnablePermissionViewModel) {
                    EnablePermissionViewModel model = (EnablePermissionViewModel) object;
                    String title = model.getTitleText();
                    // AppUtils.isEmpty decides whether a text is shown; an empty title leaves the
                    // view hidden and still holding any earlier text.
                    if (!AppUtils.isEmpty(title)) {
                        titleText.setText(title);
                        titleText.setVisibility(View.VISIBLE);
                    }
                    String message = model.getMessageText();
                    if (!AppUtils.isEmpty(message)) {
                        messageText.setText(message);
                        messageText.setVisibility(View.VISIBLE);
                    }
                    String sub = model.getSubText();
                    if (!AppUtils.isEmpty(sub)) {
                        subText.setText(sub);
                        subText.setVisibility(View.VISIBLE);
                    }
                    int iconId = model.getDrawableId();
                    // -1 means no icon. Any other value is loaded as a drawable resource through
                    // the card's own context.
                    if (iconId != -1) {
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageDrawable(ContextCompat.getDrawable(mView.getContext(), iconId));
                    }

                    // When the model reports the permission as already enabled, the label and
                    // listener go on the positive button; otherwise they go on enabledButton. The
                    // other button stays hidden from bindViews or resetViews.
                    if (model.getIsAlreadyEnabled()){
                        String buttonText = model.getButtonText();
                        if (!AppUtils.isEmpty(buttonText)) {
                            positiveButton.setText(buttonText);
                            positiveButton.setVisibility(View.VISIBLE);
                        }
                        // A null listener does not clear a listener set by an earlier bind, so
                        // that listener stays in place.
                        View.OnClickListener onClickListener = model.getmButtonClickListener();
                        if (onClickListener != null) {
                            positiveButton.setOnClickListener(onClickListener);
                        }
                    } else {
                        String buttonText = model.getButtonText();
                        if (!AppUtils.isEmpty(buttonText)) {
                            enabledButton.setText(buttonText);
                            enabledButton.setVisibility(View.VISIBLE);
                        }
                        View.OnClickListener onClickListener = model.getmButtonClickListener();
                        if (onClickListener != null) {
                            enabledButton.setOnClickListener(onClickListener);
                        }
                    }
                    // The negative button appears only when it has a listener. Its label is
                    // optional, and when the label is empty the button keeps its existing text.
                    View.OnClickListener negativeButtonClickListener = model.getNegativeButtonClickListener();
                    if (negativeButtonClickListener != null) {
                        negativeButton.setOnClickListener(negativeButtonClickListener);
                        negativeButton.setVisibility(View.VISIBLE);
                        String negativeText = model.getNegativeButtonText();
                        if (AppUtils.isNotEmpty(negativeText)) {
                            negativeButton.setText(negativeText);
                        }
                    }
                    // Unlike the other parts, the divider's visibility is set on every bind, both
                    // to visible and to gone.
                    footerDivider.setVisibility(model.isFooterDividerVisible() ? View.VISIBLE : View.GONE);
                } else {
                    mView.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            // Failures are printed and swallowed, so a partly filled card can stay on screen.
            e.printStackTrace();
        }

    }

    /**
     * Returns to the all-hidden state of bindViews. Texts, listeners and the root view's
     * visibility are left as they are.
     */
    @Override public final void resetViews() {
        titleText.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        subText.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        enabledButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        footerDivider.setVisibility(View.GONE);
    }
}
