/*
 * Handles clicks for two controls of ContactSearchFragment2; the mode given at construction picks
 * the action. Mode 0 starts a speech-input activity, and its result returns to the fragment under
 * request code 123. Any other mode clears the fragment's results.
 */
package com.bravatix.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.bravatix.utils.AppUtils;

public final class ActionClickListener2 implements View.OnClickListener {

    public final int mode;
    public final ContactSearchFragment2 fragment;

    public ActionClickListener2(ContactSearchFragment2 contactSearchFragment2, int i) {
        this.mode = i;
        this.fragment = contactSearchFragment2;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // Only mode 0 starts speech input; every other value, not just 1, falls through to
        // clearing.
        switch (this.mode) {
            case 0:
                ContactSearchFragment2 contactSearchFragment2 = this.fragment;
                intent = AppUtils.createSpeechInputIntent(contactSearchFragment2.getString(R.string.speech_prompt));
                try {
                    // 123 is the request code of the speech input result
                    contactSearchFragment2.startActivityForResult(intent, 123);
                    return;
                } catch (ActivityNotFoundException e) {
                    AppUtils.showSnackbar(contactSearchFragment2.mActivity.getWindow().getDecorView().getRootView(), contactSearchFragment2.mActivity.getString(R.string.speech_not_supported));
                    return;
                }
            default:
                this.fragment.clearAllResults();
                return;
        }
    }
}
