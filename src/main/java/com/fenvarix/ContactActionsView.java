package com.fenvarix;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import net.BravaTix.R;

/**
 * A section footer row: the title and count of a TextPairRow plus one action button.
 */
public class ContactActionsView extends TextPairRow {
    public Button actionButton;

    public ContactActionsView(Context context, int id, CardClickListener listener) {
        super(context, id, listener);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        actionButton = mView.findViewById(R.id.section_action_button);
    }

    /** texts holds the title, the count and the button's label; the listener takes the button's clicks. */
    public void bindActions(String[] texts, View.OnClickListener listener) {
        fillData((Object) new String[]{texts[0], texts[1]});
        actionButton.setText(texts[2]);
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(View.VISIBLE);
    }
}
