package com.bravatix.activities;

import android.content.DialogInterface;

/**
 * Answers a choice dialog of an activity. Kind 10: the "add field" list of BaseEditActivity
 * (R.array.options, in the field codes' order) adds the chosen field.
 */
public final class ActivityChoiceListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int kind;

    public ActivityChoiceListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((BaseEditActivity) target).addField(which);
    }
}
