package com.bravatix.fragments;

/**
 * A page of the home screen pager that can reload what it shows, e.g. after a contact was deleted.
 */
public interface HomeTabFragment {
    void refresh(Object reason, boolean force);
}
