package com.bravatix.activities;

/** The tabs of the home screen pager. */
public enum HomeTab {
    CALLS_TAB,
    FEED_TAB,
    SPACES_TAB,
    CONTACTS_TAB
}
