package com.bravatix.fragments;

import androidx.fragment.app.Fragment;

/**
 * Reference to the fragment that a loader or a settings screen reports back to.
 */
public final class FragmentHolder<T extends Fragment> {
    public final T fragment;

    public FragmentHolder(T fragment) {
        this.fragment = fragment;
    }
}
