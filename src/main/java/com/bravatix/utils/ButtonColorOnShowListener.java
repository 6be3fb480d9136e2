/*
 * Recolors an AlertDialog's negative button to the text_brand color when the dialog is shown, the
 * point at which its buttons can be fetched.
 */
package com.bravatix.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bravatix.R;

public final class ButtonColorOnShowListener implements DialogInterface.OnShowListener {
    /**
     * Both switch branches in onShow apply the same color, so every value gives the same result.
     */
    public final int variant;
    public final AlertDialog dialog;
    public final Context context;
    public ButtonColorOnShowListener(AlertDialog dialog, Context context, int variant) {
        this.variant = variant;
        this.dialog = dialog;
        this.context = context;
    }
    /**
     * Ignores the passed-in dialog and acts on the one stored at construction, resolving the color
     * through the stored context.
     */
    public void onShow(DialogInterface dialog) {
        switch(variant) {
            case 0:
                this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.text_brand));
                break;
            default:
                this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.text_brand));
                break;
        }
    }
}
