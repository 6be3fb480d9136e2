package com.bravatix.fragments;

import android.view.View;

/**
 * Clicks of ShareContactsFragment's views; kind 0 is the share button, which runs performShare.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final ShareContactsFragment fragment;
    public final int kind;

    public FragmentClickListener(ShareContactsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0 && fragment.isAdded()) {
            fragment.performShare();
        }
    }
}
