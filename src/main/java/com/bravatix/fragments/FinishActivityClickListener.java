/*
 * Dialog button handler that closes the activity hosting the given fragment.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * A {@link DialogInterface.OnClickListener} that finishes the activity hosting the fragment.
 */

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {

    public final Fragment fragment;

    public FinishActivityClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = fragment.getActivity();
        // getActivity returns null once the fragment is detached, and in that case the click does
        // nothing.
        if (null != activity) {
            activity.finish();
        }
    }
}
