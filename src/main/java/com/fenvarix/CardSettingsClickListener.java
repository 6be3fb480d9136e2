/*
 * Click handler for the card edit screen, with its behaviour chosen by type: 0 opens the keyboard
 * on the name field, 1 copies the form into the card's settings and reports the click, and any
 * other value reports the click without saving anything. In both reporting branches the clicked
 * view is tagged with the card before CardEditView's handler receives it.
 */
package com.fenvarix;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bravatix.utils.AppUtils;

import net.BravaTix.BravaTix;

public final class CardSettingsClickListener implements View.OnClickListener {
    public final int type;
    public final CardEditView view;

    public CardSettingsClickListener(CardEditView cardEditView, int i) {
        this.type = i;
        this.view = cardEditView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CardEditView view2 = this.view;
                AppUtils.showKeyboard(BravaTix.instance, view2.nameInput);
                return;
            case 1:
                CardEditView view3 = this.view;
                EditText simpleEditText = view3.descriptionInput;
                EditText simpleEditText2 = view3.nameInput;
                try {
                    RadioGroup radioGroup = view3.visibilityGroup;
                    // The checked button's tag carries the value; with nothing checked the id is
                    // -1, findViewById returns null and that setting is left unchanged.
                    View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    if (!(radioButton == null || radioButton.getTag() == null)) {
                        // Visibility tags must be numeric strings, e.g. tag "2" stores 2; a
                        // non-numeric or non-String tag throws, the catch below swallows it and
                        // the click is not reported.
                        view3.card.getmCardSettings().setVisibility(Integer.parseInt((String) radioButton.getTag()));
                    }
                    RadioGroup radioGroup2 = view3.whoCanPostGroup;
                    View radioButton2 = radioGroup2.findViewById(radioGroup2.getCheckedRadioButtonId());
                    if (!(radioButton2 == null || radioButton2.getTag() == null)) {
                        view3.card.getmCardSettings().setWhoCanPost(radioButton2.getTag().toString());
                    }
                    RadioGroup radioGroup3 = view3.notifyGroup;
                    View radioButton3 = radioGroup3.findViewById(radioGroup3.getCheckedRadioButtonId());
                    if (!(radioButton3 == null || radioButton3.getTag() == null)) {
                        view3.card.getmCardSettings().setNotify(radioButton3.getTag().toString());
                    }
                    // Name and description are trimmed, so "  Team  " is saved as "Team".
                    if (simpleEditText2.getText() != null) {
                        view3.card.getmCardSettings().setName(simpleEditText2.getText().toString().trim());
                    }
                    if (simpleEditText.getText() != null) {
                        view3.card.getmCardSettings().setDesc(simpleEditText.getText().toString().trim());
                    }
                    // The handler reads the card from the clicked view's tag.
                    view.setTag(this.view.card);
                    this.view.handler.onViewClick(this.view, view);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                CardEditView view4 = this.view;
                view.setTag(view4.card);
                this.view.handler.onViewClick(this.view, view);
                return;
        }
    }
}
