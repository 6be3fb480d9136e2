/*
 * Card that shows one string in a single text view. bindViews finds the view, and fillData writes
 * every String argument into it, so the last String passed wins and other argument types are
 * ignored.
 */
package com.fenvarix;

import android.content.Context;
import android.widget.TextView;

import com.bravatix.utils.AppUtils;

public final class TextCardView extends BaseViewHolder {
    public TextView textView;

    public TextCardView(Context context, int layoutId, int badgeId, CardClickListener onViewClickListener) {
        super(context, layoutId, badgeId, onViewClickListener);
    }

    @Override public final void bindViews() {
        textView = mView.findViewById(R.id.text_card_view);
    }

    @Override public final void fillData(Object... viewModel) {
        try {
            for(Object object: viewModel){
                if(object instanceof String){
                    AppUtils.setText(textView,(String) object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is cleared here, so the old text stays until the next String arrives.
     */
    @Override public final void resetViews() {

    }
}
