/*
 * Reacts to home-screen events. An undo-delete event shows a snackbar for its soft-deleted
 * call-log ids, and a refresh event reloads logs and frequents.
 */
package com.bravatix.fragments.homescreenv2.fragments;

public final class HomeScreenObserver implements androidx.lifecycle.Observer<HomeScreenEvent> {
    public final HomeScreenFragment fragment;
    public HomeScreenObserver(HomeScreenFragment fragment) { this.fragment = fragment; }
    /**
     * Any other HomeScreenEvent subclass is ignored without effect.
     */
    @Override public final void onChanged(HomeScreenEvent homeScreenEventV2) { HomeScreenFragment fragment = this.fragment; if (homeScreenEventV2 instanceof UndoDeleteCallLogsEvent) { HomeScreenFragment.showUndoSnackBar(fragment, ((UndoDeleteCallLogsEvent)homeScreenEventV2).getSoftDeletedCallLogIds()); } else { if (homeScreenEventV2 instanceof LogsRefreshEvent) { fragment.getLogsAndFrequents(); } } }
}
