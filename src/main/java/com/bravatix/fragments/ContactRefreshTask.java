/*
 * Runs one of two jobs for a ContactsListFragment. Mode 0 only redraws the fragment's adapter if
 * it exists. Any other mode builds a fresh contact list from cached user info, clears the
 * fragment's fetching flag and hands the list to a TaskRunnable posted through the fragment's main
 * handler. Both paths swallow their exceptions, printing or logging them.
 */
package com.bravatix.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.models.IContact;

import java.util.ArrayList;
import java.util.List;

import app.feed.query.UserInfoCache;
import app.videocompression.ErrorLogger;

/**
 * Mode 0 refreshes the fragment's adapter; any other mode reloads
 * contacts from the user info cache and posts them to the main handler.
 */
public final class ContactRefreshTask implements Runnable {
    public final int mode;
    public final ContactsListFragment fragment;
    public ContactRefreshTask(ContactsListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public void run() {
        switch (mode){
            case 0:
                // adapter6 may be null before the list is set up, and then the redraw is skipped.
                RecyclerView.Adapter adapter = this.fragment.adapter6;
                if(adapter !=null){
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            default: {
                ContactsListFragment fragment = this.fragment;
                try {
                    // A page size of Integer.MAX_VALUE from offset 0 asks the DAO for a single
                    // page holding as many cached persons as it returns.
                    List<UserInfoCache> cacheList = fragment.dao.getPersonPage(Integer.MAX_VALUE, 0);
                    List<IContact> icontacts = new ArrayList<>();
                    for (UserInfoCache userInfoCache : cacheList) {
                        // The user's own record wins. The shared record is used only when there is
                        // no own record or it converts to null, and entries with neither are
                        // dropped.
                        IContact contact = null;
                        if (userInfoCache.myIc != null) {
                            contact = userInfoCache.myIc.toIContact();
                        }
                        if (contact == null && userInfoCache.sharedIc != null) {
                            contact = userInfoCache.sharedIc.toIContact();
                        }
                        if (contact != null) icontacts.add(contact);
                    }
                    // fetching is cleared only on success. If the DAO or a conversion throws, the
                    // exception is logged, fetching keeps its value and nothing is posted.
                    fragment.fetching = false;
                    // TaskRunnable mode 1 receives the converted list and runs on the thread of
                    // fragment.mainHandler.
                    fragment.mainHandler.post(new TaskRunnable(1, fragment, icontacts));
                } catch (Exception e) {
                    ErrorLogger.logException(e, "fetchData exception in user info cache: ");
                }
                return;
            }
        }
    }

}
