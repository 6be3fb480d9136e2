/*
 * Runnable that tells the contacts list's recycler view adapter that its data has changed. The
 * action code given at construction picks how. Action 0 notifies the adapter directly. Any other
 * value first checks that the view and adapter exist, casts the adapter to ContactListAdapter3,
 * and logs and reports any exception instead of letting it escape run.
 */
package com.bravatix.fragments;

import com.bravatix.adapters.ContactListAdapter3;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public final class AdapterRefreshRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 for the direct notify, any other value for the guarded one.
     */
    public final int action;
    public final ContactsListDataListener holder;

    public AdapterRefreshRunnable(ContactsListDataListener holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void run() {
        int i = action;
        ContactsListDataListener holder = this.holder;
        switch (i) {
            case 0:
                holder.fragment.recyclerView.getAdapter().notifyDataSetChanged();
                break;
            default:
                ContactListFragment2 fragment = holder.fragment;

                try {
                    SuperRecyclerView superRecyclerView = fragment.recyclerView;
                    // When the view or its adapter is not yet set up, nothing is notified and
                    // nothing is reported.
                    if (superRecyclerView != null && superRecyclerView.getAdapter() != null) {
                        ((ContactListAdapter3) fragment.recyclerView.getAdapter()).notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    AppLogger.logError("IContactslistFragmentApi : onDataReceived : Error : " + ex.getMessage());
                    AppUtils.reportException(ex, null, "Exception while updating adapter");
                }
                break;
        }
    }
}
