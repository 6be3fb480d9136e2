/*
 * Holds one final reference to a ContactsListFragment and has no behavior of its own.
 */
package com.bravatix.fragments;

public final class FragmentRef {

    public final ContactsListFragment fragment;

    public FragmentRef(ContactsListFragment fragment) {
        this.fragment = fragment;
    }
}
