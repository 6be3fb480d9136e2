/*
 * Forwards dialog button clicks to one of two HomeScreenFragment handlers, picked by the action
 * fixed at construction.
 */
package com.bravatix.fragments.homescreenv2.fragments;

import android.content.DialogInterface;

public final class HomeScreenDialogClickListener implements DialogInterface.OnClickListener {
    public final int action; public final HomeScreenFragment fragment;
    public HomeScreenDialogClickListener(HomeScreenFragment fragment, int i) { this.action = i; this.fragment = fragment; }
    /**
     * Action 0 confirms log reporting and any other value opens call-log settings; the dialog and
     * button index pass through unchanged.
     */
    @Override public final void onClick(DialogInterface dialogInterface, int i) { switch (action) { case 0: HomeScreenFragment.onReportLogsConfirmed(fragment, dialogInterface, i); break; default: HomeScreenFragment.onCallLogSettingsClick(fragment, dialogInterface, i); break; } }
}
