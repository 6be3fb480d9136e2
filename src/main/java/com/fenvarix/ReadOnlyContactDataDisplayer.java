package com.fenvarix;

import android.content.Context;
import android.widget.TextView;

import com.bravatix.utils.AppUtils;

/**
 * The payment card's read-only terms plank (IVIEW_ID_INSTAMOJO_TOC_PLANK): the payment terms
 * text; a String given to fillData replaces it.
 */
public final class ReadOnlyContactDataDisplayer extends BaseViewHolder {
    public TextView textView;

    public ReadOnlyContactDataDisplayer(Context context, int id, CardClickListener listener) {
        super(context, id, R.layout.plank_readonly_terms, listener);
    }

    @Override
    public void bindViews() {
        textView = mView.findViewById(R.id.readonly_terms_text);
    }

    @Override
    public void resetViews() {
    }

    @Override
    public void fillData(Object... data) {
        for (Object item : data) {
            if (item instanceof String) {
                AppUtils.setText(textView, (String) item);
            }
        }
    }
}
