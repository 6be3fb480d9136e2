/*
 * Holds a final reference to one HomeScreenFragment and nothing else.
 */
package com.bravatix.fragments.homescreenv2.fragments;

public final class HomeScreenHolder {
    public final HomeScreenFragment fragment;
    public HomeScreenHolder(HomeScreenFragment fragment) { this.fragment = fragment; }
}
