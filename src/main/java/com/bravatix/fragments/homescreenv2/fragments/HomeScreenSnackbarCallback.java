package com.bravatix.fragments.homescreenv2.fragments;


import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;


public final class HomeScreenSnackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    public final HomeScreenFragment fragment;
    public HomeScreenSnackbarCallback(HomeScreenFragment fragment) { this.fragment = fragment; }
    /**
     * Event 2 is Snackbar's timeout dismissal, so the soft-deleted logs are deleted for good only
     * when the snackbar expires unattended. The work runs in the view model's scope, not the
     * fragment's.
     */
    @Override public final void onDismissed(Snackbar transientBottomBar, int i) { super.onDismissed(transientBottomBar, i); if (i == DISMISS_EVENT_TIMEOUT) { HomeScreenFragment.getViewModel(this.fragment).deleteSoftDeletedCallLogs(); } }
}
