/*
 * Clickable text span that shows a help dialog when tapped and then forwards the click to an
 * optional listener. Mode 0 selects the call-actions help text, and any other mode selects the
 * search-context-actions help text. Both modes draw the same underlined blue link.
 */
package com.bravatix.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bravatix.R;

public final class ActionClickableSpan extends ClickableSpan {
    public final Context context;
    public final View.OnClickListener listener;
    public final int mode;

    /**
     * The Activity is kept as a plain Context, used for the dialogs, the strings and the color
     * lookup.
     */
    public ActionClickableSpan(Activity context, View.OnClickListener listener, int mode) {
        this.mode = mode;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onClick(@NonNull View v) {
        // The dialog is shown before the listener runs; a null listener only skips the forwarding.
        switch (mode) {
            case 0: {
                AppUtils.showAlertDialog(context, null, context.getString(R.string.onboarding_call_actions_help), null, true);
                if (listener != null) {
                    listener.onClick(v);
                }
                return;
            }
            default: {
                AppUtils.showAlertDialog(context, null, context.getString(R.string.search_context_actions_help), null, true);
                if (listener != null) {
                    listener.onClick(v);
                }
                return;
            }
        }
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        switch (mode) {
            case 0: {
                super.updateDrawState(ds);
                // Underline and color are set after super.updateDrawState, so they replace the
                // defaults it applies from the paint's link color.
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(context, R.color.blue_primary));
                return;
            }
            default: {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(context, R.color.blue_primary));
                return;
            }
        }
    }
}
