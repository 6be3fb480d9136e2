/*
 * Bridges contact-list callbacks to ContactSearchFragment. execute() starts a SearchCursorTask
 * with mode 1 and an empty query string. select() logs the chosen contact and its id, then opens
 * that contact's details through ContactSearchFragment2 using the owner's activity.
 */
package com.bravatix.fragments;

import com.bravatix.adapters.homescreenv2.adapters.ActionCallback;
import com.bravatix.adapters.homescreenv2.adapters.ContactSelectListener;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;

public final class ContactActionsListener implements ContactSelectListener, ActionCallback {
    public final ContactSearchFragment owner;

    public ContactActionsListener(ContactSearchFragment owner) {
        this.owner = owner;
    }

    @Override 
    public void execute() { new SearchCursorTask(this, 1).execute(new String[]{""}); }

    @Override
    public void select(IContact icontact, String icid) {
        AppLogger.debug("icontact: " + icontact + " icid: " + icid);
        ContactSearchFragment2.openContactDetails(owner.mActivity, icontact, icid);
    }
}
